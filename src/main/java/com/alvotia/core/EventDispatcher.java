/*
 * Routes events to subscribed callbacks over a fixed pool of two EventResult queues, plus optional
 * queues reserved for a single key. Subscriptions live in listeners, keyed by exact event class,
 * and this class reads or changes that map only inside tasks posted to the first pool queue,
 * defaultThread. Each delivery is then posted to the queue that fetchResult picks for the
 * subscription's category. It is wrapped so that any Throwable becomes a CrashReport, which is
 * itself dispatched as an event. Queues are started with flush and stopped with clear, and
 * uncaught exceptions go to the one registered DispatcherErrorReporter.
 */
package com.alvotia.core;

import android.content.Context;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher implements EventHub, Thread.UncaughtExceptionHandler {

    /**
     * Size of the shared pool; fetchResult reduces stored counters modulo this value, so changing
     * it remaps every category.
     */
    private static final int THREAD_COUNT = 2;

    public static final String TAG = LogTags.forClass(EventDispatcher.class);

    /**
     * Queues created by removeEvent; fetchResult checks this map before the shared pool, so a key
     * found here never lands on a pooled queue.
     */
    public final ConcurrentHashMap<String, EventResult> exclusiveThreads;
    /**
     * Maps a category to the raw counter value it got on first lookup; the pool index is that
     * value modulo THREAD_COUNT.
     */
    public final ConcurrentHashMap<String, Integer> threadAssignments;
    public final EventResult[] threads;
    /**
     * Plain HashMap: within this class it is read and written only from tasks posted to
     * defaultThread, so any new access should be posted there too.
     */
    public final Map<Class<? extends Marker>, Set<Subscription>> listeners;

    /**
     * Counter guarded by fetchResult's lock; it keeps growing and is reduced modulo the pool size.
     */
    private int nextThreadIndex;
    private final EventResult defaultThread;
    /**
     * Holds at most one reporter; a later addDispatcherListener call replaces the earlier one.
     */
    private DispatcherErrorReporter exceptionHandler;

    /**
     * Initialize a new EventDispatcher.
     *
     * @param context The Context.
     */
    public EventDispatcher(Context context) {
        AppContext.setContext(context);

        //Initialize thread pool
        threads = new EventResult[THREAD_COUNT];
        for (int i = 0; i < THREAD_COUNT; i++) {
            threads[i] = new EventResult("EventStreamThread" + i, this);
        }

        // Bookkeeping and fan-out run on this queue, which is also the queue for every category
        // whose counter is even.
        defaultThread = threads[0];

        exclusiveThreads = new ConcurrentHashMap<>();

        threadAssignments = new ConcurrentHashMap<>();
        nextThreadIndex = 0;

        listeners = new HashMap<>();
    }

    private EventResult fetchResultFor(Subscription subscription) {
        return fetchResult(subscription.getCategory());
    }

    /**
     * Defers the callback to the target queue; a failure is not rethrown but turned into a
     * CrashReport naming the module and the thread it failed on, then sent through register.
     */
    private <T extends Marker, U extends com.alvotia.core.EventContext> Runnable wrapTask(
            final EventCallback<T, U> callback,
            final Module module,
            final U context) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    callback.handle(context);
                } catch (Throwable e) {
                    register(new CrashReport(Thread.currentThread(), e, module));
                }
            }
        };
    }

    /**
     * Same wrapping for ChangeCallback, which receives the event object itself rather than a
     * context.
     */
    private <T extends Marker> Runnable wrapTask(
            final ChangeCallback<T> callback,
            final Module module,
            final T event) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onChange(event);
                } catch (Throwable e) {
                    register(new CrashReport(Thread.currentThread(), e, module));
                }
            }
        };

    }

    @Override
    public synchronized EventResult fetchResult(String category) {
        if (exclusiveThreads.containsKey(category)) {
            return exclusiveThreads.get(category);
        } else if (threadAssignments.containsKey(category)) {
            int index = threadAssignments.get(category) % THREAD_COUNT;
            return threads[index];
        }
        // The counter is stored before the increment, so each new category takes the next slot
        // round-robin.
        threadAssignments.put(category, nextThreadIndex);
        return threads[nextThreadIndex++ % THREAD_COUNT];
    }

    @Override
    public synchronized void flush() {
        EventResult[] queues = threads;
        for (EventResult queue : queues) {
            queue.start();
        }

        Collection<EventResult> exclusive = exclusiveThreads.values();
        for (EventResult queue : exclusive) {
            queue.start();
        }
    }

    @Override
    public void dispatchBatch(
            final com.alvotia.core.EventContext context,
            final Collection<? extends Subscription> listeners) {
        defaultThread.post(new Runnable() {
            @Override
            public void run() {
                for (final Subscription callback : listeners) {
                    if (callback != null) {
                        fetchResultFor(callback).post(
                                wrapTask(
                                        (EventCallback) callback.getCallback(),
                                        callback.getModule(),
                                        context));
                    }
                }
            }
        });
    }

    @Override
    public void addDispatcherListener(DispatcherErrorReporter exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void register(final Marker event) {
        defaultThread.post(new Runnable() {
            @Override
            public void run() {
                Class type = event.getClass();
                if (listeners.containsKey(type)) {
                    for (Subscription listener : listeners.get(type)) {
                        fetchResultFor(listener).post(wrapTask(
                                listener.getCallback(),
                                listener.getModule(), event));
                    }
                }
            }
        });
    }

    @Override
    public void registerWithListeners(
            final Marker event,
            final Collection<? extends Subscription> extraListeners) {
        defaultThread.post(new Runnable() {
            @Override
            public void run() {
                // The caller's collection is copied only when this task runs, and the HashSet
                // means a subscription that is both extra and registered is delivered once.
                Set<Subscription> callbacks = new HashSet<>(extraListeners);
                Class type = event.getClass();
                if (listeners.containsKey(type)) {
                    callbacks.addAll(listeners.get(type));
                }

                for (Subscription callback : callbacks) {
                    fetchResultFor(callback).post(wrapTask(
                            callback.getCallback(),
                            callback.getModule(), event));
                }
            }
        });
    }

    @Override
    public void subscribe(final Class<? extends Marker> eventClass, final Subscription subscription) {
        defaultThread.post(new Runnable() {
            @Override
            public void run() {
                Set<Subscription> callbacks = listeners.get(eventClass);
                if (callbacks == null) {
                    callbacks = new HashSet<>();
                    listeners.put(eventClass, callbacks);
                }

                callbacks.add(subscription);
            }
        });
    }

    @Override
    public void runWithCallback(String key, final Module module, final Runnable runnable) {
        fetchResult(key).post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        } catch (Throwable e) {
                            register(new CrashReport(Thread.currentThread(), e, module));
                        }
                    }
                });
    }

    @Override
    public void unsubscribe(final Class<? extends Marker> eventClass, final Subscription subscription) {
        defaultThread.post(new Runnable() {
            @Override
            public void run() {
                Collection<Subscription> callbacks = listeners.get(eventClass);
                if (callbacks == null) {
                    return;
                }

                callbacks.remove(subscription);
                // Empty sets are removed so that containsKey in register and registerWithListeners
                // stays true only for classes that have subscribers.
                if (callbacks.isEmpty()) {
                    listeners.remove(eventClass);
                }
            }
        });
    }

    @Override
    public synchronized void removeEvent(String key) {
        if (!exclusiveThreads.containsKey(key)) {
            EventResult newExclusiveThread = new EventResult("EventStreamExclusiveThread", this);
            newExclusiveThread.start();
            exclusiveThreads.put(key, newExclusiveThread);
        }
    }

    @Override
    public void clear() {
        EventResult[] queues = threads;
        for (EventResult queue : queues) {
            queue.stop();
        }

        Collection<EventResult> exclusive = exclusiveThreads.values();
        for (EventResult queue : exclusive) {
            queue.stop();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Reads the field once into a local; with no reporter set, the exception is dropped.
        DispatcherErrorReporter exceptionHandler = this.exceptionHandler;
        if (exceptionHandler != null) {
            exceptionHandler.report(TAG, e);
        }
    }
}
