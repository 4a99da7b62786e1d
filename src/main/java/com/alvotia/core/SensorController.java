/*
 * Fetches remote configuration on a retrying schedule. Each run of refreshTask asks the event bus
 * to refresh on the core executor, and the bus replies through listener with either config data or
 * a CoreException. Data marks the run as finished, and a non-null config is saved and then
 * announced as a RemoteConfigEvent. An error is handed to the runner as a failure.
 * getCurrentSession returns what was last saved, without fetching.
 */
package com.alvotia.core;

public class SensorController implements AnalysisResult {

    private static final String TAG = LogTags.forClass(AnalysisResult.class);
    private static final String CLASS_NAME = SensorController.class.getSimpleName();

    private final EventHub worker;
    private final RemoteConfigStore provider;
    private final EventBus registry;
    private final RetryingTaskRunner scanner;
    public RepeatableTask refreshTask;
    public EventHandler listener;

    private SensorController(Builder builder) {
        worker = builder.worker;
        provider = builder.provider;
        registry = builder.registry;
        scanner = builder.scanner;

        // Both replies are moved onto the core executor before the runner or store is touched.
        listener = new EventHandler() {
            @Override
            public void onEvent(RemoteConfigData config) {
                handleSession(config);
            }

            @Override
            public void onEvent(CoreException error) {
                handleScanEvent(error);
            }
        };

        refreshTask = new RepeatableTask() {
            @Override
            public void execute() {
                worker.runWithCallback(getLogTag(), AppExecutors.CORE, new Runnable() {
                    @Override
                    public void run() {
                        registry.refresh();
                    }
                });
            }
        };
    }

    private void handleSession(final RemoteConfigData remoteConfig) {
        worker.runWithCallback(CLASS_NAME, AppExecutors.CORE, new Runnable() {
            @Override
            public void run() {
                // The run is marked finished even when the reply holds no config, in which case
                // nothing is saved or announced.
                scanner.onTaskFinished();

                if (remoteConfig.getConfig() != null) {
                    // The config is saved before the event goes out, so handlers that call
                    // getCurrentSession see the new config.
                    provider.save(remoteConfig);
                    worker.register(new RemoteConfigEvent(remoteConfig));
                }
            }
        });
    }

    private void handleScanEvent(final CoreException scanEvent) {
        worker.runWithCallback(CLASS_NAME, AppExecutors.CORE, new Runnable() {
            @Override
            public void run() {
                // Failures go to the runner rather than being finished, so the runner decides
                // whether to retry.
                scanner.onFailure(scanEvent);
            }
        });
    }

    public static String getLogTag() {
        return CLASS_NAME;
    }

    @Override
    public void start() {
        // The task and the listener are both in place before the runner starts, so whatever it
        // runs has a listener for its reply.
        scanner.setTask(refreshTask);
        registry.addListener(listener);
        scanner.start();
    }

    @Override
    public void enable() {
        worker.runWithCallback(CLASS_NAME, AppExecutors.CORE, new Runnable() {
            @Override
            public void run() {
                // Scheduling runs on the core executor, the same one used by the reply handlers.
                scanner.schedule(true);
            }
        });
    }

    @Override
    public RemoteConfigData getCurrentSession() {
        // Returns whatever the store last held; it starts no fetch.
        return provider.load();
    }

    public static class Builder {

        private EventHub worker;
        private EventBus registry;
        private RetryingTaskRunner scanner;
        private RemoteConfigStore provider;

        public Builder withRegistry(EventBus registry) {
            this.registry = registry;
            return this;
        }

        public Builder withScanner(RetryingTaskRunner scanner) {
            this.scanner = scanner;
            return this;
        }

        public Builder withWorker(EventHub worker) {
            this.worker = worker;
            return this;
        }

        public Builder withProvider(RemoteConfigStore provider) {
            this.provider = provider;
            return this;
        }

        public SensorController build() {
            return new SensorController(this);
        }
    }
}
