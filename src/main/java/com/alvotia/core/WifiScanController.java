/*
 * Module that keeps the latest Wi-Fi scan as a LocationUpdate and answers scan requests that
 * arrive as ResultEvents. requestScan serves a cached update up to an hour old. Otherwise it
 * queues the listener and asks the WifiProvider for a scan, with a timeout timer as a guard. The
 * receiver registered in onResume calls doScan when results arrive or Wi-Fi is turned off. doScan
 * builds the update, dispatches it or an error to every queued listener, then empties the queue.
 * onStart seeds the cache from results already present, onStop unregisters the receiver, and
 * onDestroy resets all state.
 */
package com.alvotia.core;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class WifiScanController extends BaseModule {

    public static final String TAG = LogTags.forClass(WifiScanController.class);
    private static final boolean DEBUG = false;
    /**
     * Age limit for cached results, used by requestScan through getMaxScanAge and by isScanFresh
     * when onStart seeds the cache.
     */
    private static final long MAX_SCAN_AGE = TimeUnit.MINUTES.toMillis(60);
    private static final long START_DELAY = TimeUnit.SECONDS.toMillis(2);
    /**
     * Used when the wifi_scan_timeout config key is absent.
     */
    public static final long DEFAULT_SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(15);


    private final ConfigStore configProvider;
    private final Clock clock;
    /**
     * Guards the scan in flight; it is replaced for each new scan and cancelled by doScan and
     * onDestroy.
     */
    private DebouncedTimer scanTimer;
    public WifiScanReceiver scanReceiver;
    /**
     * Served to new requests while fresh and republished on each resume; cleared on destroy.
     */
    public LocationUpdate lastScanResult;
    public boolean receiverRegistered;
    /**
     * Listeners waiting for the current scan; as a set, adding the same listener again has no
     * effect.
     */
    public Set<ServiceLocationListenerAttributes<LocationUpdate>> pendingListeners;
    /**
     * True from a successful scanIfAllowed until doScan or the timeout; while it is true, new
     * requests only join the queue.
     */
    public boolean scanPending;
    /**
     * isThrottled decides from the raw list whether results are ignored, and record notes each
     * list that is accepted.
     */
    public ScanThrottle scanThrottle;
    public ServiceLocationListenerAttributes<ResultEvent> resultListener;
    private final WifiProvider wifiProvider;

    /**
     * Gathers the constructor's dependencies; context and task runner are required up front.
     * Feature flags, clock and provider stay null unless set, and the controller uses them without
     * null checks.
     */
    public static class WifiScanControllerBuilder {

        private final Context context;
        private final EventHub taskRunner;
        private ConfigStore featureFlags;
        private Clock clock;
        private WifiProvider wifiProvider;

        public WifiScanControllerBuilder(Context context, EventHub taskRunner) {
            this.context = context;
            this.taskRunner = taskRunner;
        }

        public static EventHub getTaskRunner(WifiScanControllerBuilder builder) {
            return builder.taskRunner;
        }

        public static Context getContext(WifiScanControllerBuilder builder) {
            return builder.context;
        }

        public static ConfigStore getFeatureFlags(WifiScanControllerBuilder builder) {
            return builder.featureFlags;
        }

        public static Clock getClock(WifiScanControllerBuilder builder) {
            return builder.clock;
        }

        public static WifiProvider getWifiProvider(WifiScanControllerBuilder builder) {
            return builder.wifiProvider;
        }

        public WifiScanControllerBuilder withFeatureFlags(ConfigStore featureFlags) {
            this.featureFlags = featureFlags;
            return this;
        }

        public WifiScanControllerBuilder withClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public WifiScanControllerBuilder withWifiProvider(WifiProvider wifiProvider) {
            this.wifiProvider = wifiProvider;
            return this;
        }

        public WifiScanController build() {
            return new WifiScanController(this);
        }

    }

    public WifiScanController(WifiScanControllerBuilder builder) {
        super(WifiScanControllerBuilder.getTaskRunner(builder));
        // The context is kept in the shared AppContext, which registerScanReceiver and
        // unregisterScanReceiver later read.
        AppContext.setContext(WifiScanControllerBuilder.getContext(builder));
        scanReceiver = new WifiScanReceiver();
        pendingListeners = new HashSet<>();
        scanPending = false;
        configProvider = WifiScanControllerBuilder.getFeatureFlags(builder);
        clock = WifiScanControllerBuilder.getClock(builder);
        wifiProvider = WifiScanControllerBuilder.getWifiProvider(builder);
        // Subscribed in onStart; the listener carried by each event is queued through requestScan.
        resultListener = new ServiceLocationListenerAttributes<>(
            new ValueCallback<ResultEvent>(this) {
                @Override public void onValue(ResultEvent event) {
                    requestScan(event.getResult());
                }
            }
        );
        scanThrottle = new ScanThrottle();
    }

    @TargetApi(17)
    private Long getLatestTimestamp(List<NetworkScanResult> results) {
        Long latestTimestamp = null;

        if ((results != null) && (results.size() > 0)) {
            for (NetworkScanResult result : results) {
                if (result.hasTimestamp()) {
                    latestTimestamp = Math.max(
                        result.getTimestamp(),
                        latestTimestamp != null ? latestTimestamp : 0
                    );
                }
            }
        }

        return latestTimestamp;
    }

    private static List<NetworkScanResult> convertScanResults(
        List<ScanResult> scanResults,
        WifiConnection connection
    ) {
        List<NetworkScanResult> results = new ArrayList<>();

        String activeConnectionBssid = null;

        if (connection != null) {
            activeConnectionBssid = connection.getBssid();
        }

        for (ScanResult scanResult : scanResults) {
            // Exact BSSID match against the active connection; with no connection or a null BSSID
            // no result is marked connected.
            boolean connected = (activeConnectionBssid != null)
                && activeConnectionBssid.equals(scanResult.BSSID);
            results.add(NetworkScanResult.fromScanResult(scanResult, connected));
        }

        return results;
    }

    private void notifyListeners(ErrorCodes error) {
        scanPending = false;
        // The error goes to a copy of the queue, which is emptied right after.
        dispatchBatch(error, new HashSet<>(pendingListeners));
        pendingListeners.clear();
    }

    private void requestScan(ServiceLocationListenerAttributes<LocationUpdate> listener) {
        long now = clock.getTimeMillis();
        // Three cases. A fresh cache answers at once: at 10:00 a scan from 9:30 is 30 minutes old,
        // which is within 60, so it is served. An older cache with no scan running starts a scan.
        // A scan already running just gets another listener.
        if ((lastScanResult != null) &&
            (now - lastScanResult.getTimestamp() <= getMaxScanAge())) {
            // Only this listener receives the cached update; the queue is left alone.
            eventDispatcher.registerWithListeners(lastScanResult, Collections.singletonList(listener));
        } else if (!scanPending) {
            // Queued before scanIfAllowed so that the failure path below reports to it as well.
            pendingListeners.add(listener);
            if (wifiProvider.scanIfAllowed()) {
                scanPending = true;
                // The timeout posts its check to the module and reports only if a scan is still
                // pending with listeners. A scan that doScan already handled is therefore never
                // reported twice.
                scanTimer = new DebouncedTimer(eventDispatcher.fetchResult(getName()), new CancellableRunnable() {
                    @Override public void execute() {
                        post(
                            new Runnable() {
                                @Override public void run() {
                                    if ((scanPending) && (!pendingListeners.isEmpty())) {
                                        notifyListeners(ErrorCodes.timeout(7));
                                    }
                                }
                            }
                        );
                    }
                });
                scanTimer.scheduleAfter(getScanTimeout());
            } else {
                // Every queued listener, this one included, gets a failure and the pending flag is
                // cleared.
                notifyListeners(ErrorCodes.failure(7));
            }
        } else {
            pendingListeners.add(listener);
        }
    }

    private boolean isScanFresh(Long timestamp) {
        // A strict comparison, so a timestamp exactly 60 minutes old is not fresh here, although
        // requestScan still accepts that age.
        return (timestamp != null) &&
            (MAX_SCAN_AGE > (clock.getTimeMillis() - timestamp));
    }

    private boolean isWifiLocationEnabled() {
        // Feature flag that, when Wi-Fi is off, lets the current connection alone stand in for a
        // scan; it is false when not configured.
        return configProvider.getBoolean("wifi_loc_en", false);
    }

    private void doScan() {
        // Clearing the flag and cancelling the timer first keeps the timeout from reporting this
        // scan a second time.
        scanPending = false;
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        List<ScanResult> rawList = wifiProvider.getScanResults();
        if (scanThrottle.isThrottled(rawList)) {
            // A throttled list gives every queued listener a no-results error and leaves the
            // cached update unchanged.
            dispatchBatch(ErrorCodes.noScanResults(7), new HashSet<>(pendingListeners));
        } else {
            WifiConnection connection = wifiProvider.getConnectionInfo();
            Boolean isConnected = wifiProvider.is5GHzBandSupported();
            boolean wifiEnabled = wifiProvider.isWifiEnabled();

            List<NetworkScanResult> results = convertResults(rawList);
            // convertResults returns null only for a null raw list, so an empty scan still counts
            // as usable. The connection fallback applies only when Wi-Fi is off, wifi_loc_en is
            // set and a connection exists.
            boolean useScanResult = (wifiEnabled && (results != null));
            boolean useActiveConnection = (!wifiEnabled) && isWifiLocationEnabled() &&
                (connection != null);

            if (useScanResult || useActiveConnection) {
                // Only lists that are accepted are recorded with the throttle.
                scanThrottle.record(rawList);
                // For the connection fallback or a scan whose results lack timestamps, the time is
                // null and the clock's current time is used instead.
                Long timestamp = getLatestTimestamp(results);
                lastScanResult = new LocationUpdate.LocationUpdateBuilder()
                    .setScanResults((useScanResult) ? results : buildLocationResults(connection))
                    .setConnection(connection)
                    .setTimestamp((timestamp != null) ? timestamp : clock.getTimeMillis())
                    .setConnected(isConnected)
                    .build();

                // The cache is set before dispatch, so requests in the next hour reuse this update
                // without scanning.
                eventDispatcher.registerWithListeners(lastScanResult, new HashSet<>(pendingListeners));
            } else {
                dispatchBatch(ErrorCodes.failure(7), new HashSet<>(pendingListeners));
            }
        }
        // The queue is emptied on every path, whether listeners got results or an error.
        pendingListeners.clear();
    }

    /**
     * A one-entry list built from the connection and marked connected; connection must not be
     * null.
     */
    public Collection<NetworkScanResult> buildLocationResults(WifiConnection connection) {
        Collection<NetworkScanResult> results = new ArrayList<>();
        NetworkScanResult result = new NetworkScanResult.Builder()
            .setBssid(connection.getBssid())
            .setSsid(connection.getSsid())
            .setLevel(connection.getLevel())
            .setFrequency(connection.getFrequency())
            .setConnected(true)
            .build();
        results.add(result);
        return results;
    }

    public List<NetworkScanResult> convertResults(List<ScanResult> rawList) {
        // Passes a null list through as null; a non-null list is converted against a fresh
        // getConnectionInfo call.
        return (rawList != null) ? convertScanResults(rawList, wifiProvider.getConnectionInfo()) : null;
    }

    @Override public void onStart() {
        super.onStart();
        // Paired with the unsubscribe in onDestroy.
        eventDispatcher.subscribe(ResultEvent.class, resultListener);
        // Seeds the cache from results the provider already holds, without starting a scan; every
        // path that returns early leaves lastScanResult unchanged.
        if (wifiProvider.isServiceAvailable()) {
            WifiConnection connection = wifiProvider.getConnectionInfo();
            Boolean isConnected = wifiProvider.is5GHzBandSupported();
            List<NetworkScanResult> results;
            LocationUpdate.LocationUpdateBuilder builder
                = new LocationUpdate.LocationUpdateBuilder();
            long now;
            List<ScanResult> rawList = wifiProvider.getScanResults();
            if (scanThrottle.isThrottled(rawList)) {
                return;
            }
            if (wifiProvider.isWifiEnabled()) {
                // The raw list is recorded as soon as Wi-Fi is on, even if a later check rejects
                // it.
                scanThrottle.record(rawList);
                results = convertResults(rawList);
                Long timestamp = getLatestTimestamp(results);
                if (results != null) {
                    // Unlike doScan, this path also needs a current connection and a newest
                    // timestamp under an hour old.
                    if ((connection != null) && (isScanFresh(timestamp))) {
                        builder.setScanResults(results)
                            .setConnection(connection);
                        // Unboxing is safe here because isScanFresh is true only for a non-null
                        // timestamp.
                        now = timestamp;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else if (isWifiLocationEnabled() && (connection != null)) {
                // The connection fallback carries no scan time, so it is stamped with the current
                // clock time.
                now = clock.getTimeMillis();
                builder
                    .setScanResults(buildLocationResults(connection))
                    .setConnection(connection);
            } else {
                return;
            }
            lastScanResult = builder
                .setTimestamp(now)
                .setConnected(isConnected)
                .build();
        }
    }

    @Override public void onStop() {
        // Only the receiver is removed; a scan in flight and its timer keep running.
        if (receiverRegistered) {
            unregisterScanReceiver();
        }
    }

    @Override public void onResume() {
        if (wifiProvider.isServiceAvailable()) {
            registerScanReceiver();
        }

        if (lastScanResult != null) {
            // Republishes the cached update so subscribers see the last known value after a
            // resume.
            publish(lastScanResult);
        }
    }

    @Override public void onDestroy() {
        // Queued listeners are dropped without being notified.
        pendingListeners.clear();

        if (scanTimer != null) {
            scanTimer.cancel();
        }

        if (receiverRegistered) {
            unregisterScanReceiver();
        }

        eventDispatcher.unsubscribe(ResultEvent.class, resultListener);

        scanPending = false;
        lastScanResult = null;
        release();
    }

    /**
     * The cache age used by requestScan: MAX_SCAN_AGE, one hour.
     */
    public long getMaxScanAge() {
        return MAX_SCAN_AGE;
    }

    public long getScanTimeout() {
        // Read on every scan, so a changed config value applies from the next scan.
        return configProvider.getLong("wifi_scan_timeout", DEFAULT_SCAN_TIMEOUT);
    }

    public void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        // Scan-result broadcasts and Wi-Fi state changes both go to the same receiver.
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Broadcasts arrive on the main thread; onReceive hands them to the module's thread.
        AppContext.getContext().registerReceiver(
            scanReceiver, filter, null, null
        );
        receiverRegistered = true;
    }

    private void unregisterScanReceiver() {
        // The guard makes repeated calls harmless.
        if (receiverRegistered) {
            AppContext.getContext().unregisterReceiver(scanReceiver);
            receiverRegistered = false;
        }
    }


    public class WifiScanReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, final Intent intent) {
            post(new Runnable() {
                @Override public void run() {
                    // Scan-result broadcasts carry no Wi-Fi state extra and always reach doScan.
                    // State-change broadcasts reach it only when Wi-Fi has been turned off, so
                    // enabling and other states are ignored.
                    boolean containsWifiState = intent.hasExtra(WifiManager.EXTRA_WIFI_STATE);
                    if ((!containsWifiState) ||
                        (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) ==
                            WifiManager.WIFI_STATE_DISABLED)) {
                        doScan();
                    }
                }
            });
        }
    }
}
