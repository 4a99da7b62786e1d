package com.alvotia.core;

/**
 * A localization module that handles one event type from the bus while it is active, subscribed
 * from onStart until onStop.
 */
public abstract class ListeningModule<E extends Marker> extends BaseModule {
    private final Class<E> eventType;
    private final Subscription<E> subscription;

    ListeningModule(EventHub eventDispatcher, Class<E> eventType) {
        super(eventDispatcher);
        this.eventType = eventType;
        // One subscription per module, so onStop unsubscribes the same instance onStart
        // subscribed.
        subscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(), new ChangeCallback<E>() {
            @Override
            public void onChange(E event) {
                // Events delivered while inactive are dropped, not queued.
                if (isActive()) {
                    handle(event);
                }
            }
        });
    }

    /** Handles an event that arrives while the module is active. */
    abstract void handle(E event);

    @Override
    public void onStart() {
        super.onStart();
        eventDispatcher.subscribe(eventType, subscription);
    }

    @Override
    public void onStop() {
        // Unsubscribing before release keeps handle from running after release.
        eventDispatcher.unsubscribe(eventType, subscription);
        release();
    }
}
