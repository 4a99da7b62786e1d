package com.alvotia.core;

import java.util.Collection;

/**
 * Central event hub: markers are registered and delivered to subscriptions keyed by marker class,
 * and results can be fetched by task id.
 */
public interface EventHub {
    /**
     * Looks up a result by its task id.
     */
    EventResult fetchResult(String taskId);

    void flush();

    /**
     * Delivers one event context to an explicit set of subscriptions instead of those registered
     * by type.
     */
    void dispatchBatch(EventContext pendingEvent, Collection<? extends Subscription> batch);

    void addDispatcherListener(DispatcherErrorReporter listener);

    /**
     * Delivers the marker to the subscriptions registered for its class.
     */
    void register(Marker event);

    void registerWithListeners(Marker event, Collection<? extends Subscription> listeners);

    void subscribe(Class<? extends Marker> type, Subscription listener);

    void runWithCallback(String eventName, Module module, Runnable onResponse);

    /**
     * Takes the same type and listener pair that was passed to subscribe.
     */
    void unsubscribe(Class<? extends Marker> type, Subscription listener);

    void removeEvent(String name);

    void clear();
}
