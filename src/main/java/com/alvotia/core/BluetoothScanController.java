package com.alvotia.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Queues Bluetooth scan requests triggered by session events, runs a single timed scan and
 * delivers the results or an error to every queued request.
 */
public class BluetoothScanController extends BaseModule {
    private final ConfigStore featureFlags;
    private final Clock preferences;
    private final PermissionState permissionState;
    private static final String TAG = LogTags.forClass(BluetoothScanController.class);
    /**
     * Scanning stays off unless the bluetooth_en flag enables it.
     */
    private static final boolean SCAN_ENABLED_DEFAULT = false;
    /**
     * Scan window used when bluetooth_scan_timeout is unset, for example 10000 ms.
     */
    private static final long DEFAULT_SCAN_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);
    private DebouncedTimer scanTask;
    public BluetoothScanner bluetoothScanner;
    public List<ServiceLocationListenerAttributes<BluetoothScanSnapshot>> pendingRequests;
    public ScanFailureCallback scanCallback;
    public ServiceLocationListenerAttributes<SessionEvent> sessionListener;

    public BluetoothScanController(BluetoothScanControllerBuilder builder) {
        super(BluetoothScanControllerBuilder.getDispatcher(builder));

        AppContext.setContext(BluetoothScanControllerBuilder.getContext(builder));

        this.preferences = BluetoothScanControllerBuilder.getPreferences(builder);
        this.featureFlags = BluetoothScanControllerBuilder.getFeatureFlags(builder);
        this.permissionState = BluetoothScanControllerBuilder.getPermissionState(builder);
        this.pendingRequests = new ArrayList<>();

        this.sessionListener = new ServiceLocationListenerAttributes<>(new ValueCallback<SessionEvent>(this) {
            @Override
            public void onValue(SessionEvent event) {
                handleListener(BluetoothScanController.this, event.getValue());
            }
        });

        this.scanCallback = new ScanFailureCallback() {
            @Override
            public void onScanFailed(final ErrorCodes error) {
                // The failure is handled on the module's thread. All queued requests receive the
                // error, and the queue is cleared, so none is answered twice.
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchScanBatch(
                                BluetoothScanController.this,
                                error,
                                new ArrayList<>(pendingRequests)
                        );
                        pendingRequests.clear();
                    }
                });
            }
        };

        // The scanner exists only on SDK 21 and above; elsewhere it stays null, and canScan and
        // onStop check for that.
        if (isSupported()) {
            this.bluetoothScanner = new BluetoothScanner(
                    new BluetoothScanSource(this),
                    scanCallback
            );
        }
    }

    public static class BluetoothScanControllerBuilder {
        private final Context context;
        private final EventHub dispatcher;
        private ConfigStore featureFlags;
        private Clock preferences;
        private PermissionState permissionState;

        public BluetoothScanControllerBuilder(Context context, EventHub dispatcher) {
            this.context = context;
            this.dispatcher = dispatcher;
        }

        public static EventHub getDispatcher(BluetoothScanControllerBuilder builder) {
            return builder.dispatcher;
        }

        public static Context getContext(BluetoothScanControllerBuilder builder) {
            return builder.context;
        }

        public static Clock getPreferences(BluetoothScanControllerBuilder builder) {
            return builder.preferences;
        }

        public static ConfigStore getFeatureFlags(BluetoothScanControllerBuilder builder) {
            return builder.featureFlags;
        }

        public static PermissionState getPermissionState(BluetoothScanControllerBuilder builder) {
            return builder.permissionState;
        }

        public BluetoothScanControllerBuilder withFeatureFlags(ConfigStore featureFlags) {
            this.featureFlags = featureFlags;
            return this;
        }

        public BluetoothScanControllerBuilder withPreferences(Clock preferences) {
            this.preferences = preferences;
            return this;
        }

        public BluetoothScanControllerBuilder withPermissionState(PermissionState permissionState) {
            this.permissionState = permissionState;
            return this;
        }

        public BluetoothScanController build() {
            return new BluetoothScanController(this);
        }
    }

    public static void triggerScan(BluetoothScanController controller) {
        controller.scanNearbyDevices();
    }

    public static void dispatchScanBatch(
            BluetoothScanController controller,
            EventContext error,
            Collection apiResponse
    ) {
        controller.dispatchBatch(error, apiResponse);
    }

    public static void handleListener(
            BluetoothScanController controller,
            ServiceLocationListenerAttributes attributes
    ) {
        controller.handleRequest(attributes);
    }

    public static void postTask(
            BluetoothScanController controller,
            Runnable task
    ) {
        controller.runOnBackgroundThread(task);
    }

    /**
     * Every request is queued, but only a successful startScan schedules the timeout that collects
     * results. If startScan fails, the request waits for a later scan.
     */
    @SuppressLint("NewApi")
    private void handleRequest(ServiceLocationListenerAttributes<BluetoothScanSnapshot> params) {
        if (canScan()) {
            this.pendingRequests.add(params);

            if (this.bluetoothScanner.startScan()) {
                CancellableRunnable callback = new CancellableRunnable() {
                    @Override
                    public void execute() {
                        postTask(BluetoothScanController.this, new Runnable() {

                            @Override
                            public void run() {
                                triggerScan(BluetoothScanController.this);
                            }
                        });
                    }
                };

                // After getScanTimeoutMs the scan is stopped on a background thread, and the
                // collected devices are sent to every request queued so far.
                this.scanTask = new DebouncedTimer(eventDispatcher.fetchResult(getName()), callback);
                this.scanTask.scheduleAfter(getScanTimeoutMs());
            }
        } else {
            // When scanning is not possible the request gets error code 10 right away and is never
            // queued.
            dispatchBatch(
                    ErrorCodes.failure(10),
                    Collections.singletonList(params)
            );
        }
    }

    /**
     * Requires permissions, a permission state that reports enabled, the remote flag, SDK 21 or
     * above and a built scanner.
     */
    private boolean canScan() {
        return permissionState.hasPermissions()
                && permissionState.isEnabled()
                && isBluetoothEnabled()
                && isSupported()
                && this.bluetoothScanner != null;
    }

    private boolean isSupported() {
        return CoreUtils.isSdkAtLeast21();
    }

    private void scanNearbyDevices() {
        if (isSupported()) {
            this.bluetoothScanner.stopScan();

            // Results are collected only when someone is waiting. The scan is stopped either way.
            if (!pendingRequests.isEmpty()) {
                Set<BluetoothDevice> devices = this.bluetoothScanner
                        .collectResults();

                BluetoothScanSnapshot btEvent = new BluetoothScanSnapshot(
                        devices,
                        this.preferences.getTimeMillis()
                );

                // Every pending request gets the same snapshot, stamped with the current clock
                // time.
                eventDispatcher.registerWithListeners(btEvent, new ArrayList<>(pendingRequests));

                this.pendingRequests.clear();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        super.onStart();

        // The scanner is initialised only when permissions are present at start. The subscription
        // happens regardless, and handleRequest then checks again per request.
        if (permissionState.hasPermissions() && isSupported() && bluetoothScanner != null) {
            bluetoothScanner.init();
        }

        eventDispatcher.subscribe(SessionEvent.class, sessionListener);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Cancels any pending timeout before stopping the scan, so no collection runs after
     * unsubscribe and release.
     */
    @Override
    public void onStop() {
        if (this.scanTask != null) {
            this.scanTask.cancel();
        }

        if (isSupported() && this.bluetoothScanner != null) {
            this.bluetoothScanner.stopScan();
        }

        eventDispatcher.unsubscribe(SessionEvent.class, sessionListener);

        release();
    }

    public boolean isBluetoothEnabled() {
        return featureFlags.getBoolean("bluetooth_en", SCAN_ENABLED_DEFAULT);
    }

    public long getScanTimeoutMs() {
        return featureFlags.getLong("bluetooth_scan_timeout", DEFAULT_SCAN_TIMEOUT_MS);
    }
}
