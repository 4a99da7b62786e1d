package com.alvotia.core;

/**
 * Callback of a bus subscription: the dispatcher calls onChange with each event of the
 * subscribed class, on the subscription's category thread.
 */
public interface ChangeCallback<T extends Marker> {

    /**
     * Runs on the category's thread; long work here delays that category's other events.
     */
    void onChange(T event);
}
