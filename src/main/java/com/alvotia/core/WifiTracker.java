package com.alvotia.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Follows the Wi-Fi network the device is connected to: on each localization refresh, a change of
 * access point means the device moved, so a LocationChangedEvent is published.
 */
public class WifiTracker extends ListeningModule<LocationRefreshEvent> {
    private final Context context;
    private final PermissionState permissionState;
    private String lastBssid;

    private WifiTracker(ModuleBuilder<WifiTracker> builder) {
        super(builder.eventDispatcher, LocationRefreshEvent.class);
        context = builder.context;
        permissionState = builder.permissionState;
    }

    @Override
    void handle(LocationRefreshEvent event) {
        // While this is false, lastBssid keeps its old value, so the next check compares against a
        // reading taken before the pause.
        if (permissionState.isWifiEnabled()) {
            checkConnection();
        }
    }

    private void checkConnection() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        String bssid = info != null ? info.getBSSID() : null;
        // The first reading never publishes, and neither does a drop to no BSSID. Only a switch
        // between two known access points counts as a move.
        if (bssid != null && lastBssid != null && !bssid.equals(lastBssid)) {
            publish(new LocationChangedEvent());
        }
        // Null is stored too, so a disconnect followed by joining a different access point is not
        // reported.
        lastBssid = bssid;
    }

    public static class Builder extends ModuleBuilder<WifiTracker> {
        public Builder(Context context, EventHub eventDispatcher) {
            super(context, eventDispatcher, WifiTracker::new);
        }
    }
}
