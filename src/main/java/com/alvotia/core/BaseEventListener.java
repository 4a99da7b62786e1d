/*
 * Forwards events and error results to abstract hooks only while the module that owns the listener
 * is still reachable. The owner is held through a WeakReference, so the listener does not keep it
 * alive, and once it is collected every callback is dropped. An inactive owner still gets events
 * marked PriorityEvent if it accepts them, but it never gets results.
 */
package com.alvotia.core;

import java.lang.ref.WeakReference;

public abstract class BaseEventListener<T extends Marker> implements EventCallback<T, ErrorCodes> {

    public WeakReference<BaseModule> ownerRef;

    public BaseEventListener(BaseModule ownerModule) {
        this.ownerRef = new WeakReference<>(ownerModule);
    }

    private String getOwnerName() {
        BaseModule owner = ownerRef.get();

        return LogTags.forClass(owner != null ? owner.getName() : this.getClass().getName());
    }

    private <V extends Marker> boolean shouldDeliver(BaseModule owner, V event) {
        return owner.acceptsPriorityEvents() && event instanceof PriorityEvent;
    }

    @Override
    public void onChange(T event) {
        BaseModule owner = ownerRef.get();

        if (owner != null) {
            if (owner.isActive() || shouldDeliver(owner, event)) {
                processEvent(event);
            }
        }
    }

    @Override
    public void handle(ErrorCodes result) {
        BaseModule owner = ownerRef.get();

        if (owner != null) {
            if (owner.isActive()) {
                processResult(result);
            }
        }
    }

    public abstract void processEvent(T event);

    public abstract void processResult(ErrorCodes result);
}
