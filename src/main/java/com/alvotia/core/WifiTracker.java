package com.alvotia.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Follows the Wi-Fi network the device is connected to: on each localization refresh, a change of
 * access point means the device moved, so a LocationChangedEvent is published.
 */
public class WifiTracker extends BaseModule {
    private final Context context;
    private final PermissionState permissionState;
    private final Subscription<LocationRefreshEvent> refreshSubscription;
    private String lastBssid;

    private WifiTracker(Builder builder) {
        super(builder.eventDispatcher);
        context = builder.context;
        permissionState = builder.permissionState;
        refreshSubscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<LocationRefreshEvent>() {
                    @Override
                    public void onChange(LocationRefreshEvent event) {
                        if (isActive() && permissionState.isWifiEnabled()) {
                            checkConnection();
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        eventDispatcher.subscribe(LocationRefreshEvent.class, refreshSubscription);
    }

    @Override
    public void onStop() {
        eventDispatcher.unsubscribe(LocationRefreshEvent.class, refreshSubscription);
        release();
    }

    private void checkConnection() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        String bssid = info != null ? info.getBSSID() : null;
        if (bssid != null && lastBssid != null && !bssid.equals(lastBssid)) {
            publish(new LocationChangedEvent());
        }
        lastBssid = bssid;
    }

    public static class Builder {
        private final Context context;
        private final EventDispatcher2 eventDispatcher;
        private PermissionProvider activityProvider;
        private ConfigStore config;
        private PermissionState permissionState;
        private Clock storage;

        public Builder(Context context, EventDispatcher2 eventDispatcher) {
            this.context = context;
            this.eventDispatcher = eventDispatcher;
        }

        public Builder setActivityProvider(PermissionProvider activityProvider) {
            this.activityProvider = activityProvider;
            return this;
        }

        public Builder setConfig(ConfigStore config) {
            this.config = config;
            return this;
        }

        public Builder setPermissionState(PermissionState permissionState) {
            this.permissionState = permissionState;
            return this;
        }

        public Builder setStorage(Clock storage) {
            this.storage = storage;
            return this;
        }

        public WifiTracker build() {
            return new WifiTracker(this);
        }
    }
}
