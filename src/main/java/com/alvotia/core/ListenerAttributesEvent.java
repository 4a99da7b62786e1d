/*
 * Event that carries one ServiceLocationListenerAttributes value and nothing else. Equality and
 * hash code depend only on that value: two events holding null are equal, and a null value hashes
 * to 0.
 */
package com.alvotia.core;

public class ListenerAttributesEvent implements Marker
{

    private ServiceLocationListenerAttributes<ListenerAttributes> listenerAttributes;

    public ListenerAttributesEvent(ServiceLocationListenerAttributes<ListenerAttributes> listenerAttributes)
    {
        this.listenerAttributes = listenerAttributes;
    }

    public ServiceLocationListenerAttributes<ListenerAttributes> getListenerAttributes()
    {
        return listenerAttributes;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals a plain ListenerAttributesEvent, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        ListenerAttributesEvent that = (ListenerAttributesEvent) o;

        return listenerAttributes != null ? listenerAttributes.equals(that.listenerAttributes) : that.listenerAttributes == null;

    }

    @Override
    public int hashCode()
    {
        return listenerAttributes != null ? listenerAttributes.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "ActivityRecognitionRequest{" +
               "listenerAttributes=" + listenerAttributes +
               '}';
    }
}
