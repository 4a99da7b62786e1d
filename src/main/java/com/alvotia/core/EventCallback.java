/*
 * Change callback that also accepts an event context of type U through handle.
 */
package com.alvotia.core;

public interface EventCallback<T extends Marker, U extends EventContext> extends ChangeCallback<T> {

    void handle(U eventContext);
}
