package com.alvotia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Answers GpsScanRequests with the freshest fix of the allowed providers, and publishes a
 * LocationChangedEvent when a newer fix shows up.
 */
public class GpsScanner extends BaseModule {
    private final Context context;
    private final PermissionState permissionState;
    private final Subscription<GpsScanRequest> requestSubscription;
    private final Subscription<RequestEvent> detectionSubscription;
    private long lastFixTime;

    private GpsScanner(Builder builder) {
        super(builder.eventDispatcher);
        context = builder.context;
        permissionState = builder.permissionState;
        requestSubscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<GpsScanRequest>() {
                    @Override
                    public void onChange(GpsScanRequest request) {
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
    }

    @Override
    public void onStart() {
        super.onStart();
        eventDispatcher.subscribe(GpsScanRequest.class, requestSubscription);
        eventDispatcher.subscribe(RequestEvent.class, detectionSubscription);
    }

    @Override
    public void onStop() {
        eventDispatcher.unsubscribe(GpsScanRequest.class, requestSubscription);
        eventDispatcher.unsubscribe(RequestEvent.class, detectionSubscription);
        release();
    }

    /**
     * Answers a detection's scan request with the freshest fix as the fingerprint's GPS scan. A fix
     * newer than the fingerprint's own is a new observation, so it starts a new fingerprint.
     */
    private void answer(RequestEvent request) {
        Location fix = freshestFix(context, permissionState);
        if (fix == null) {
            dispatchBatch(ErrorCodes.noScanResults(0), Collections.singleton(request.getListenerAttributes()));
            return;
        }
        GpsScan held = request.getFingerprint().getGpsScan();
        Fingerprint.Builder observation = held != null && fix.getTime() > held.getDeviceState().getTimestamp()
                ? new Fingerprint.Builder().setId(UUID.randomUUID().toString()).setCurrentTimestamp(fix.getTime())
                        .setElapsedTimestamp(TimeUnit.NANOSECONDS.toMillis(fix.getElapsedRealtimeNanos()))
                : request.getFingerprint().toBuilder();
        Fingerprint fingerprint = observation
                .setGpsScan(new GpsScan.Builder().deviceState(DeviceStateProto.fromLocation(fix)).build())
                .build();
        eventDispatcher.registerWithListeners(new LocationEvent(fingerprint), Collections.singleton(request.getListenerAttributes()));
    }

    private void scan(GpsScanRequest request) {
        Location fix = freshestFix(context, permissionState);
        if (fix == null) {
            dispatchBatch(ErrorCodes.noScanResults(0), Collections.singleton(request.getListenerAttributes()));
            return;
        }
        GpsScanEvent event = new GpsScanEvent.Builder()
                .setGpsFix(DeviceStateProto.fromLocation(fix))
                .setActiveScan(request.getScanMode() == 0)
                .setMockedLocation(fix.isFromMockProvider())
                .setPreciseLocation(LocationManager.GPS_PROVIDER.equals(fix.getProvider()))
                .build();
        eventDispatcher.registerWithListeners(event, Collections.singleton(request.getListenerAttributes()));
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
        for (String provider : permissionState.getProviders()) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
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
        private final EventDispatcher2 eventDispatcher;
        private Clock storage;
        private ConsentManager consentProvider;
        private PermissionProvider activityProvider;
        private NetworkTracker networkTracker;
        private PermissionState permissionState;

        public Builder(Context context, EventDispatcher2 eventDispatcher) {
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

        public GpsScanner build() {
            return new GpsScanner(this);
        }
    }
}
