/*
 * An immutable message wrapping one ModeEvent listener, which PredictionScheduler.onResume
 * publishes with its attributeSubscriber. Two requests are equal when their listeners are equal or
 * both null.
 */
package com.alvotia.core;

public class VisitsModeRequest
        implements Marker
{

    private final ServiceLocationListenerAttributes<ModeEvent> listenerAttributes;

    public VisitsModeRequest(final ServiceLocationListenerAttributes<ModeEvent> listenerAttributes)
    {
        this.listenerAttributes = listenerAttributes;
    }

    public ServiceLocationListenerAttributes<ModeEvent> getListenerAttributes()
    {
        return listenerAttributes;
    }

    @Override
    public boolean equals(final Object o)
    {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;

        final VisitsModeRequest that = (VisitsModeRequest) o;

        // A null listener equals only another null listener, and hashCode returns 0 for it so that
        // equal requests hash alike.
        return listenerAttributes != null ?
                listenerAttributes.equals(that.listenerAttributes) :
                that.listenerAttributes == null;
    }

    @Override
    public int hashCode()
    {
        return listenerAttributes != null ? listenerAttributes.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "VisitsModeRequest{" +
                "listenerAttributes=" + listenerAttributes +
                '}';
    }
}
