package com.alvotia.core;

import java.util.Collection;

/**
 * Keeps the Wi-Fi networks of the latest scan published on the bus and when it arrived, until
 * stopped.
 */
public class WifiCollectorImpl implements Stoppable {
    private final EventHub eventDispatcher;
    private final Clock clock;
    private final Subscription<LocationUpdate> scanSubscription;
    /**
     * Volatile because it is written on the collection executor and read from other threads.
     */
    private volatile Collection<NetworkScanResult> lastScan;
    private volatile long lastScanTime;

    private WifiCollectorImpl(WifiCollectorBuilder builder) {
        eventDispatcher = builder.eventDispatcher;
        clock = builder.keyValueStore;
        // Subscribes as soon as it is built, so every instance must be stopped to leave the bus.
        scanSubscription = new Subscription<>(AppExecutors.COLLECTION, WifiCollectorImpl.class.getName(),
                new ChangeCallback<LocationUpdate>() {
                    @Override
                    public void onChange(LocationUpdate update) {
                        lastScan = update.getScanResults();
                        // The time comes from the builder's keyValueStore clock and is taken when
                        // the update is handled.
                        lastScanTime = clock.getTimeMillis();
                    }
                });
        eventDispatcher.subscribe(LocationUpdate.class, scanSubscription);
    }

    @Override
    public void stop() {
        eventDispatcher.unsubscribe(LocationUpdate.class, scanSubscription);
        // After unsubscribing, no update arrives, so lastScan stays null.
        lastScan = null;
    }

    public static class WifiCollectorBuilder {
        private EventHub eventDispatcher;
        /** Not read yet. */
        private StateProvider appInfo;
        private Clock keyValueStore;

        public WifiCollectorBuilder withEventDispatcher(EventHub eventDispatcher) {
            this.eventDispatcher = eventDispatcher;
            return this;
        }

        public WifiCollectorBuilder withAppInfo(StateProvider appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public WifiCollectorBuilder withKeyValueStore(Clock keyValueStore) {
            this.keyValueStore = keyValueStore;
            return this;
        }

        public WifiCollectorImpl build() {
            return new WifiCollectorImpl(this);
        }
    }
}
