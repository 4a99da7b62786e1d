package com.alvotia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.UUID;

/**
 * Answers GpsScanRequests with the freshest fix of the allowed providers, and publishes a
 * LocationChangedEvent when a newer fix shows up; answers a detection's fingerprint request
 * (RequestEvent) with the GPS, Wi-Fi and Bluetooth scans it asks for and the last environment.
 */
public class GpsScanner extends BaseModule {
    private final Context context;
    private final PermissionState permissionState;
    private final Subscription<GpsScanRequest> requestSubscription;
    private final Subscription<RequestEvent> detectionSubscription;
    private final VisitsServerApi locationProvider;
    private final Subscription<EnvironmentStateEvent> environmentSubscription;
    /**
     * The last environment seen, attached to every fingerprint. It is cleared on stop so a restart
     * never uses a stale one.
     */
    private EnvironmentStateEvent environment;
    /**
     * Starts at 0, so the first fix with a positive time publishes a LocationChangedEvent.
     */
    private long lastFixTime;

    private GpsScanner(Builder builder) {
        super(builder.eventDispatcher);
        context = builder.context;
        permissionState = builder.permissionState;
        requestSubscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<GpsScanRequest>() {
                    @Override
                    public void onChange(GpsScanRequest request) {
                        // Requests that arrive while the module is inactive get no answer at all.
                        if (isActive()) {
                            scan(request);
                        }
                    }
                });
        detectionSubscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<RequestEvent>() {
                    @Override
                    public void onChange(RequestEvent request) {
                        if (isActive()) {
                            answer(request);
                        }
                    }
                });
        locationProvider = builder.locationProvider;
        environmentSubscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<EnvironmentStateEvent>() {
                    @Override
                    public void onChange(EnvironmentStateEvent event) {
                        // Not gated by isActive, so the latest environment is kept even while
                        // inactive.
                        environment = event;
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        eventDispatcher.subscribe(GpsScanRequest.class, requestSubscription);
        eventDispatcher.subscribe(RequestEvent.class, detectionSubscription);
        eventDispatcher.subscribe(EnvironmentStateEvent.class, environmentSubscription);
    }

    @Override
    public void onStop() {
        // Unsubscribe before release so no callback runs on a released module.
        eventDispatcher.unsubscribe(GpsScanRequest.class, requestSubscription);
        eventDispatcher.unsubscribe(RequestEvent.class, detectionSubscription);
        eventDispatcher.unsubscribe(EnvironmentStateEvent.class, environmentSubscription);
        environment = null;
        release();
    }

    /**
     * Answers a detection's fingerprint request: asks for a GPS, a Wi-Fi and a Bluetooth scan and,
     * once each has answered with a scan or an error, answers with one fingerprint of them and the
     * last environment. Every answer comes on this module's thread.
     */
    private void answer(RequestEvent request) {
        // One Gathered per request, so concurrent fingerprint requests never share answers.
        final Gathered gathered = new Gathered(request);
        // Each listener must answer exactly once, by processEvent or processResult; otherwise the
        // count of three never reaches zero.
        publish(GpsScanRequest.forActiveScan(new ServiceLocationListenerAttributes<>(new BaseEventListener<GpsScanEvent>(this) {
            @Override
            public void processEvent(GpsScanEvent event) {
                gathered.gps = event;
                gathered.answered();
            }

            @Override
            public void processResult(ErrorCodes result) {
                // An error still counts as an answer, so a failed scan cannot hold the fingerprint
                // back.
                gathered.answered();
            }
        })));
        publish(new ResultEvent(new ServiceLocationListenerAttributes<>(new BaseEventListener<LocationUpdate>(this) {
            @Override
            public void processEvent(LocationUpdate update) {
                gathered.wifi = update;
                gathered.answered();
            }

            @Override
            public void processResult(ErrorCodes result) {
                gathered.answered();
            }
        })));
        publish(SessionEvent.of(new ServiceLocationListenerAttributes<>(new BaseEventListener<BluetoothScanSnapshot>(this) {
            @Override
            public void processEvent(BluetoothScanSnapshot snapshot) {
                gathered.bluetooth = snapshot;
                gathered.answered();
            }

            @Override
            public void processResult(ErrorCodes result) {
                gathered.answered();
            }
        })));
    }

    /**
     * A fix newer than the fingerprint's own is a new observation, so it starts a new fingerprint;
     * an older one is no observation at all, so the held GPS scan stays.
     */
    private void complete(Gathered gathered) {
        RequestEvent request = gathered.request;
        // Bluetooth alone is not enough; without a GPS or a Wi-Fi scan the request gets
        // noScanResults.
        if (gathered.gps == null && gathered.wifi == null) {
            dispatchBatch(ErrorCodes.noScanResults(0), Collections.singleton(request.getListenerAttributes()));
            return;
        }
        // By default this extends the request's own fingerprint and keeps its id.
        Fingerprint.Builder fingerprint = request.getFingerprint().toBuilder();
        GpsScan held = request.getFingerprint().getGpsScan();
        DeviceStateProto fix = gathered.gps != null ? gathered.gps.getGpsFix() : null;
        // A fix of equal or older time than the held scan is ignored. A fingerprint with no held
        // scan takes any fix.
        if (fix != null && (held == null || fix.getTimestamp() > held.getDeviceState().getTimestamp())) {
            // The new fingerprint takes its times from the fix. Wi-Fi, Bluetooth and environment
            // are added to it below.
            if (held != null) {
                fingerprint = new Fingerprint.Builder().setId(UUID.randomUUID().toString())
                        .setCurrentTimestamp(fix.getTimestamp()).setElapsedTimestamp(fix.getElapsedTimestamp());
            }
            fingerprint.setGpsScan(new GpsScan.Builder().deviceState(fix)
                    .mockProvider(gathered.gps.isMockedLocation())
                    .preciseLocation(gathered.gps.isPreciseLocation())
                    .address(locationProvider.reverseGeocode(fix.getLatitude(), fix.getLongitude()))
                    .build());
        }
        // Wi-Fi and Bluetooth are added whenever present, whatever happened to the GPS scan.
        if (gathered.wifi != null) {
            fingerprint.setWifiScan(new WifiScan.WifiScanBuilder().setTimestamp(gathered.wifi.getTimestamp())
                    .setScanResults(gathered.wifi.getScanResults()).build());
        }
        if (gathered.bluetooth != null) {
            fingerprint.setBluetoothScan(BluetoothScan.of(gathered.bluetooth));
        }
        if (environment != null) {
            fingerprint.setEnvironmentScan(new EnvironmentScan(environment.getState()));
        }
        eventDispatcher.registerWithListeners(new LocationEvent(fingerprint.build()),
                Collections.singleton(request.getListenerAttributes()));
    }

    /** The answers to one fingerprint request, answered once the last of its three scans is in. */
    private class Gathered {
        /**
         * Needs no lock: all answers come on this module's thread.
         */
        private final RequestEvent request;
        /**
         * One for each of the GPS, Wi-Fi and Bluetooth scans.
         */
        private int waiting = 3;
        private GpsScanEvent gps;
        private LocationUpdate wifi;
        private BluetoothScanSnapshot bluetooth;

        Gathered(RequestEvent request) {
            this.request = request;
        }

        void answered() {
            // Completes once, when the third answer comes in.
            if (--waiting == 0) {
                complete(this);
            }
        }
    }

    private void scan(GpsScanRequest request) {
        Location fix = freshestFix(context, permissionState);
        if (fix == null) {
            // With no fix from any allowed provider, the requester gets an error instead of an
            // event.
            dispatchBatch(ErrorCodes.noScanResults(0), Collections.singleton(request.getListenerAttributes()));
            return;
        }
        GpsScanEvent event = new GpsScanEvent.Builder()
                .setGpsFix(DeviceStateProto.fromLocation(fix))
                .setActiveScan(request.getScanMode() == 1)
                .setMockedLocation(fix.isFromMockProvider())
                .setPreciseLocation(LocationManager.GPS_PROVIDER.equals(fix.getProvider()))
                .build();
        // The requester is answered before LocationChangedEvent goes out.
        eventDispatcher.registerWithListeners(event, Collections.singleton(request.getListenerAttributes()));
        // Only a fix strictly newer than any seen before counts as a change, so repeated requests
        // for the same fix publish once.
        if (fix.getTime() > lastFixTime) {
            lastFixTime = fix.getTime();
            publish(new LocationChangedEvent());
        }
    }

    /** The newest last known fix of the providers the permissions allow, or null. */
    @SuppressLint("MissingPermission")
    static Location freshestFix(Context context, PermissionState permissionState) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location freshest = null;
        // Only the providers the current permissions allow are asked.
        for (String provider : permissionState.getProviders()) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                // On equal times the provider asked first wins.
                if (fix != null && (freshest == null || fix.getTime() > freshest.getTime())) {
                    freshest = fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // A provider without permission or unknown to the device gives no fix.
            }
        }
        return freshest;
    }

    public static class Builder {
        private final Context context;
        private final EventHub eventDispatcher;
        private Clock storage;
        private ConsentManager consentProvider;
        private PermissionProvider activityProvider;
        private NetworkTracker networkTracker;
        private PermissionState permissionState;
        private VisitsServerApi locationProvider;

        public Builder(Context context, EventHub eventDispatcher) {
            this.context = context;
            this.eventDispatcher = eventDispatcher;
        }

        public Builder setStorage(Clock storage) {
            this.storage = storage;
            return this;
        }

        public Builder setConsentProvider(ConsentManager consentProvider) {
            this.consentProvider = consentProvider;
            return this;
        }

        public Builder setActivityProvider(PermissionProvider activityProvider) {
            this.activityProvider = activityProvider;
            return this;
        }

        public Builder setNetworkTracker(NetworkTracker networkTracker) {
            this.networkTracker = networkTracker;
            return this;
        }

        public Builder setPermissionState(PermissionState permissionState) {
            this.permissionState = permissionState;
            return this;
        }

        public Builder setLocationProvider(VisitsServerApi locationProvider) {
            this.locationProvider = locationProvider;
            return this;
        }

        public GpsScanner build() {
            return new GpsScanner(this);
        }
    }
}
