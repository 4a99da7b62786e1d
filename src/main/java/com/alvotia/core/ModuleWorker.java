package com.alvotia.core;

import android.content.Context;

import java.util.List;

/**
 * Runs the localization modules on its own thread. Submitted work starts them first
 * (WorkerStartedEvent); a stop request (PlainMarker) or a disable (EmptyConfig) stops them
 * (WorkerStoppedEvent). While they run, the app coming to the foreground (DrmEvent) calls their
 * onForeground.
 */
public class ModuleWorker {
    private static final String NAME = ModuleWorker.class.getSimpleName();

    private final EventHub eventDispatcher;
    private final List<BaseModule> modules;
    /**
     * Volatile so that isRunning sees the latest value from threads other than the worker's.
     */
    private volatile boolean running;

    public ModuleWorker(Context context, EventHub eventDispatcher, List<BaseModule> modules) {
        this.eventDispatcher = eventDispatcher;
        this.modules = modules;
    }

    /**
     * Initializes the modules and listens for stop requests.
     */
    public void initialize() {
        Subscription<Marker> stop = new Subscription<>(ConfigFlags.LOCALIZATION_QUEUE, NAME,
                new ChangeCallback<Marker>() {
                    @Override
                    public void onChange(Marker event) {
                        stopModules();
                    }
                });
        // Both stop triggers share one subscription and lead to the same stop.
        eventDispatcher.subscribe(PlainMarker.class, stop);
        eventDispatcher.subscribe(EmptyConfig.class, stop);
        eventDispatcher.subscribe(DrmEvent.class, new Subscription<>(ConfigFlags.LOCALIZATION_QUEUE, NAME,
                new ChangeCallback<DrmEvent>() {
                    @Override
                    public void onChange(DrmEvent event) {
                        // Foreground events are ignored while the modules are stopped, so stopped
                        // modules never get onForeground.
                        if (running && "FOREGROUND".equals(event.getAppState())) {
                            for (BaseModule module : modules) {
                                module.onForeground();
                            }
                        }
                    }
                }));
        // onInit runs on the worker's queue, after the subscriptions above are in place.
        eventDispatcher.runWithCallback(NAME, ConfigFlags.LOCALIZATION_QUEUE, new Runnable() {
            @Override
            public void run() {
                for (BaseModule module : modules) {
                    module.onInit();
                }
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Resumes the running modules, or starts them when they are stopped.
     */
    public void restart() {
        eventDispatcher.runWithCallback(NAME, ConfigFlags.LOCALIZATION_QUEUE, new Runnable() {
            @Override
            public void run() {
                // Already running modules only get onResume. Stopped ones go through the full
                // start, including WorkerStartedEvent.
                if (running) {
                    for (BaseModule module : modules) {
                        module.onResume();
                    }
                } else {
                    startModules();
                }
            }
        });
    }

    /**
     * Runs the work on the worker's thread once the modules are started; null work only starts
     * them.
     */
    public void submit(final Runnable work) {
        eventDispatcher.runWithCallback(NAME, ConfigFlags.LOCALIZATION_QUEUE, new Runnable() {
            @Override
            public void run() {
                // Returns at once when the modules already run, so repeated submits start them
                // only once.
                startModules();
                if (work != null) {
                    work.run();
                }
            }
        });
    }

    private void startModules() {
        if (running) {
            return;
        }
        running = true;
        // Every module gets onStart before any gets onResume, and the started event goes out only
        // after both passes.
        for (BaseModule module : modules) {
            module.onStart();
        }
        for (BaseModule module : modules) {
            module.onResume();
        }
        eventDispatcher.register(new WorkerStartedEvent());
    }

    private void stopModules() {
        // Stop requests arrive from bus callbacks, so the stop is queued on the worker's queue
        // like every other transition.
        eventDispatcher.runWithCallback(NAME, ConfigFlags.LOCALIZATION_QUEUE, new Runnable() {
            @Override
            public void run() {
                // A second stop, or a stop before any start, does nothing and sends no event.
                if (!running) {
                    return;
                }
                for (BaseModule module : modules) {
                    // Each module is stopped and released before the next one. running turns false
                    // only after all of them are done.
                    module.onStop();
                    module.release();
                }
                running = false;
                eventDispatcher.register(new WorkerStoppedEvent());
            }
        });
    }
}
