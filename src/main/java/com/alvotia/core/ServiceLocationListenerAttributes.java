/*
 * Subscribes a listener under ConfigFlags.SERVICE_LOCATION. It is named after the module its owner
 * reference returns, or after this class when that reference yields null.
 */
package com.alvotia.core;

public class ServiceLocationListenerAttributes<EventType extends Marker> extends Subscription<EventType> {

    public ServiceLocationListenerAttributes(BaseEventListener<EventType> listener) {
        super(ConfigFlags.SERVICE_LOCATION, resolveClassName(listener), listener);
    }

    private static String resolveClassName(BaseEventListener listener) {
        final BaseModule owner = (BaseModule) listener.ownerRef.get();
        if (owner != null) {
            return owner.getName();
        } else {
            return ServiceLocationListenerAttributes.class.getName();
        }
    }

    /**
     * Resolves the name again on each call, so it can differ from the constructor's name once the
     * owner reference returns null.
     */
    @Override
    public String toString() {
        return "ServiceLocationListenerAttributes{" +
                "class=" + resolveClassName((BaseEventListener) getCallback()) +
                '}';
    }
}
