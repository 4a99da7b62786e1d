package com.alvotia.core;

import java.util.Collection;

/**
 * A feature module on the event bus. Its worker calls the lifecycle hooks; the module is active
 * from onStart until release, and its listeners drop events while it is inactive.
 */
public abstract class BaseModule {

    protected final EventHub eventDispatcher;
    /**
     * Volatile: the worker's hooks write it, and listeners and scan callbacks read it from other
     * threads.
     */
    private volatile boolean active;

    public BaseModule(EventHub eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    /** Also the category of its subscriptions, so its work shares one dispatcher thread. */
    public String getName() {
        return getClass().getName();
    }

    public boolean isActive() {
        return active;
    }

    /** Whether a PriorityEvent is delivered while the module is inactive. */
    public boolean acceptsPriorityEvents() {
        return false;
    }

    public void onInit() {
    }

    public void onStart() {
        // A subclass overriding onStart must call super, or the module stays inactive and its
        // listeners drop every event.
        active = true;
    }

    public void onResume() {
    }

    public void onForeground() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Ends the active period; subclasses call it when they stop. */
    public void release() {
        active = false;
    }

    public void publish(Marker event) {
        eventDispatcher.register(event);
    }

    public void dispatchBatch(EventContext context, Collection<? extends Subscription> listeners) {
        eventDispatcher.dispatchBatch(context, listeners);
    }

    /** Runs on the module's dispatcher thread. */
    public void post(Runnable runnable) {
        // Queued under the module's name, so it runs on the same thread as the module's
        // subscriptions.
        eventDispatcher.runWithCallback(getName(), ConfigFlags.SERVICE_LOCATION, runnable);
    }

    public void runOnBackgroundThread(Runnable runnable) {
        // Unlike post, this is not tied to the module's dispatcher thread.
        RequestPipeline.builder().setRunnable(runnable).setExecutor(ConfigFlags.SERVICE_LOCATION).submit();
    }
}
