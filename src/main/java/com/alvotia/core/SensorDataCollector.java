package com.alvotia.core;

import java.util.concurrent.TimeUnit;

/**
 * Collects the location/Wi-Fi state and the installed-package set on start, and registers a
 * SensorDataEvent when either changed or is older than sensor_data_ttl (1 day); reset makes the
 * next start send regardless.
 */
public class SensorDataCollector implements StartStopReset {
    private static final String TAG = LogTags.forClass(SensorDataCollector.class);
    private static final long DEFAULT_TTL = TimeUnit.DAYS.toMillis(1);
    private final EventHub stream;
    private final SensorsStateRepository sensorState;
    private final StateProvider userParams;
    private final StateSnapshotProvider packageSource;
    private final ConfigStore config;
    private volatile boolean started;
    private volatile boolean forced;

    private SensorDataCollector(Builder builder) {
        stream = builder.stream;
        sensorState = builder.sensorState;
        userParams = builder.userParams;
        packageSource = builder.packageSource;
        config = builder.config;
    }

    @Override
    public void start() {
        started = true;
        // collect() runs later on the background executor and reads started again there. A stop()
        // before it runs means nothing is sent.
        stream.runWithCallback(TAG, AppExecutors.BACKGROUND, new Runnable() {
            @Override
            public void run() {
                collect();
            }
        });
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public void reset() {
        // forced stays set until a send happens, so a reset() made while stopped takes effect at
        // the next start.
        forced = true;
    }

    private void collect() {
        // The TTL is in ms. The default is one day, 86,400,000 ms.
        long ttl = config.getLong("sensor_data_ttl", DEFAULT_TTL);
        // The || chain short-circuits: once one check is true, the checks after it are not called.
        boolean due = forced || sensorState.hasStateChanged() || sensorState.isExpired(ttl)
                || packageSource.updateEnabled(true) || packageSource.isExpired(ttl);
        // This needs both conditions: due alone sends nothing once stop() has run.
        if (started && due) {
            sensorState.captureLocationState();
            sensorState.captureWifiState();
            packageSource.getState(true);
            // forced is cleared only after the capture calls return. If a capture throws, the next
            // start still sends.
            forced = false;
            stream.register(new SensorDataEvent());
        }
    }

    public static class Builder {
        private EventHub stream;
        private SensorsStateRepository sensorState;
        private StateProvider userParams;
        private StateSnapshotProvider packageSource;
        private ConfigStore config;

        public Builder setStream(EventHub stream) { this.stream = stream; return this; }
        public Builder setSensorState(SensorsStateRepository sensorState) { this.sensorState = sensorState; return this; }
        public Builder getUserParams(StateProvider userParams) { this.userParams = userParams; return this; }
        public Builder setPackageSource(StateSnapshotProvider packageSource) { this.packageSource = packageSource; return this; }
        public Builder setConfig(ConfigStore config) { this.config = config; return this; }

        public StartStopReset build() {
            return new SensorDataCollector(this);
        }
    }
}
