/*
 * Answers location requests with the latest visit location when it is fresh enough, otherwise
 * starts one immediate localization and queues callers until a location arrives or a timeout
 * fires. requestLocation makes its decision inside a task given to eventBus.runWithCallback.
 * locationObserver, subscribed by register(), answers the queue with bestLocation, and the timeout
 * task answers it with onTimeout. Both paths clear pendingRequests and reset requestInProgress, so
 * only one localization is outstanding at a time. Every listener callback is posted to the main
 * thread through RequestPipeline.
 */
package com.alvotia.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalizationManager implements BitmapStore {

    public static final String TAG = BitmapStore.class.getSimpleName();
    /**
     * 30,000 ms default, replaced by the config value "localization_timeout" when present.
     */
    public static final long LOCALIZATION_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);

    private final EventHub eventBus;
    private final LocalizationListener locationProvider;
    private final Clock clock;
    private final ConfigStore config;
    private final TimeoutTaskFactory scheduler;
    /**
     * Mutable state shared by the request path, the observer and the timeout: bestLocation holds
     * the newest non-departure visit seen, pendingRequests the waiting callers, and
     * requestInProgress blocks a second localization.
     */
    public Subscription<VisitReadyEvent> locationObserver;
    public VisitEvent bestLocation;
    public List<LocalizationListenerMetadata> pendingRequests;
    public boolean requestInProgress;
    private DebouncedTimer timeoutTask;

    private LocalizationManager(Builder builder) {
        this.eventBus = Builder.getEventBus(builder);
        this.locationProvider = Builder.getLocationProvider(builder);
        this.clock = Builder.getClock(builder);
        this.config = Builder.getConfig(builder);
        // Only the scheduler has a default; every other builder value is used as given, even null.
        this.scheduler = Builder.getScheduler(builder) != null ? Builder.getScheduler(builder) : new TimeoutTaskFactory();
        this.pendingRequests = new ArrayList<>();
        // Unwraps each VisitReadyEvent and hands the visit to onLocationReceived.
        locationObserver = new Subscription<>(ConfigFlags.DEFAULT_PRIORITY, TAG, new ChangeCallback<VisitReadyEvent>() {
            @Override
            public void onChange(VisitReadyEvent event) {
                onLocationReceived(event.getEvent());
            }
        });
    }

    private long getTimeoutMillis() {
        // A value of 0 or less makes requestLocation answer onTimeout at once instead of queuing.
        return config.getLong("localization_timeout", LOCALIZATION_TIMEOUT_MS);
    }

    private void onLocationReceived(VisitEvent visitEvent) {
        // Departure visits are ignored completely: the timeout stays armed and the queue keeps
        // waiting.
        if (!"departure".equals(visitEvent.getEventType())) {
            if (timeoutTask != null) {
                timeoutTask.cancel();
            }

            // Keeps the later of the two by timestamp, and a tie goes to the new event: with the
            // best at 1000, a new visit at 900 is dropped and one at 1000 replaces it.
            bestLocation = bestLocation != null && visitEvent.getTimestamp() < bestLocation.getTimestamp() ? bestLocation : visitEvent;

            // Every queued caller gets bestLocation whatever its maxAge, and the posted task reads
            // the field when it runs on the main thread.
            for (final LocalizationListenerMetadata metadata : pendingRequests) {
                RequestPipeline.builder().setScheduler(Scheduler.mainThread()).setRequest(new VoidTask() {
                    @Override
                    public void doWork() {
                        BitmapCallback localizationListener = metadata.getLocalizationListener();
                        if (localizationListener != null) {
                            localizationListener.onLocation(bestLocation);
                        }
                    }
                }).submit();
            }

            // Safe to clear here because each posted task already captured its own metadata.
            pendingRequests.clear();
            requestInProgress = false;
        }
    }

    private void startRequest(String tag) {
        // While a localization is running, a new caller just waits on it, and its tag is not
        // passed on.
        if (!requestInProgress) {
            timeoutTask = scheduler.create(eventBus.fetchResult(TAG), new CancellableRunnable() {
                @Override
                public void execute() {
                    completePending();
                }
            }
            );
            // The timer is armed before the flag is set and the provider is asked for a location.
            timeoutTask.scheduleAfter(getTimeoutMillis());
            requestInProgress = true;
            locationProvider.requestLocalizationImmediately(tag);
        }
    }

    private boolean isWithinRange(LocalizationListenerMetadata metadata, VisitEvent location) {
        // Fresh when the absolute gap between request time and location time is at most maxAge:
        // request 10,000 and location 7,000 give a gap of 3,000, fresh for maxAge 5,000 but not
        // for 2,000.
        return location != null && metadata != null && Math.abs(metadata.getRequestTimestamp() - location.getTimestamp()) <= metadata.getMaxAge();
    }

    private void completePending() {
        // Cancels the timer in case this is not being run by the timer itself.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }

        for (final LocalizationListenerMetadata metadata : pendingRequests) {
            RequestPipeline.builder().setScheduler(Scheduler.mainThread()).setRequest(new VoidTask() {
                @Override
                public void doWork() {
                    BitmapCallback localizationListener = metadata.getLocalizationListener();
                    if (localizationListener != null) {
                        localizationListener.onTimeout();
                    }
                }
            }).submit();
        }
        pendingRequests.clear();
        requestInProgress = false;
    }

    @Override
    public void requestLocation(final String tag, final BitmapCallback listener, final long maxAge) {
        eventBus.runWithCallback(LocalizationManager.TAG, ConfigFlags.CALLBACK_THREAD, new Runnable() {
            @Override
            public void run() {
                // The request time comes from clock when the task runs, not when requestLocation
                // was called.
                final LocalizationListenerMetadata metadata = new LocalizationListenerMetadata(listener, maxAge, clock.getTimeMillis());
                if (isWithinRange(metadata, bestLocation)) {
                    RequestPipeline.builder().setScheduler(Scheduler.mainThread()).setRequest(new VoidTask() {
                        @Override
                        public void doWork() {
                            BitmapCallback localizationListener = metadata.getLocalizationListener();
                            if (localizationListener != null) {
                                localizationListener.onLocation(bestLocation);
                            }
                        }
                    }).submit();
                } else if (getTimeoutMillis() > 0) {
                    pendingRequests.add(metadata);
                    startRequest(tag);
                } else {
                    // With no usable timeout, the caller gets onTimeout immediately and nothing is
                    // queued.
                    RequestPipeline.builder().setScheduler(Scheduler.mainThread()).setRequest(new VoidTask() {
                        @Override
                        public void doWork() {
                            BitmapCallback localizationListener = metadata.getLocalizationListener();
                            if (localizationListener != null) {
                                localizationListener.onTimeout();
                            }
                        }
                    }).submit();
                }
            }
        });
    }

    @Override
    public void register() {
        // Until this runs, no location reaches onLocationReceived, so queued requests end only by
        // timeout.
        eventBus.subscribe(VisitReadyEvent.class, locationObserver);
    }

    /**
     * Chainable holder; build() performs no checks, and unset fields arrive in the manager as
     * null, apart from the scheduler.
     */
    public static class Builder {

        private EventHub eventBus;
        private LocalizationListener locationProvider;
        private Clock clock;
        private ConfigStore config;
        private TimeoutTaskFactory scheduler;

        public static EventHub getEventBus(Builder builder) {
            return builder.eventBus;
        }

        public static LocalizationListener getLocationProvider(Builder builder) {
            return builder.locationProvider;
        }

        public static Clock getClock(Builder builder) {
            return builder.clock;
        }

        public static ConfigStore getConfig(Builder builder) {
            return builder.config;
        }

        public static TimeoutTaskFactory getScheduler(Builder builder) {
            return builder.scheduler;
        }

        public Builder withLocationProvider(LocalizationListener locationProvider) {
            this.locationProvider = locationProvider;
            return this;
        }

        public Builder withConfig(ConfigStore config) {
            this.config = config;
            return this;
        }

        public Builder withClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public Builder withEventBus(EventHub eventBus) {
            this.eventBus = eventBus;
            return this;
        }

        public Builder withScheduler(TimeoutTaskFactory scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public LocalizationManager build() {
            return new LocalizationManager(this);
        }
    }
}
