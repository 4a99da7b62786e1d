package com.alvotia.core;

/**
 * A bus listener that only wants the values; results carrying error codes are dropped.
 */
public abstract class ValueCallback<T extends Marker> extends BaseEventListener<T> {

    public ValueCallback(BaseModule module) {
        super(module);
    }

    public abstract void onValue(T value);

    @Override
    public void processEvent(T event) {
        // Every event goes to onValue; error results arrive only through processResult, which
        // ignores them.
        onValue(event);
    }

    @Override
    public void processResult(ErrorCodes result) {
        // Nothing waits for an answer here, so an error result has no one to tell.
    }
}
