/*
 * Adapts the generic event listener to attribute results: processEvent forwards each
 * ListenerAttributes to onAttributes and processResult forwards each error code to onError, so
 * subclasses implement only those two callbacks.
 */
package com.alvotia.core;

public abstract class AttributesListener extends BaseEventListener<ListenerAttributes> {

    public AttributesListener(BaseModule requesterModule) {
        super(requesterModule);
    }

    public abstract void onAttributes(final ListenerAttributes listenerAttributes);

    public abstract void onError(final ErrorCodes errorCode);

    @Override
    public void processEvent(final ListenerAttributes listenerAttributes) {
        onAttributes(listenerAttributes);
    }

    @Override
    public void processResult(final ErrorCodes errorCode) {
        onError(errorCode);
    }
}
