package com.alvotia.core;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Asks the platform for a scan of the Wi-Fi access points on each localization refresh, unless
 * the user opted out; the results reach the Wi-Fi scan controller.
 */
public class WifiApsScanner extends ListeningModule<LocationRefreshEvent> {
    private final Context context;
    private final ConsentManager consentManager;

    private WifiApsScanner(ModuleBuilder<WifiApsScanner> builder) {
        super(builder.eventDispatcher, LocationRefreshEvent.class);
        context = builder.context;
        consentManager = builder.consentManager;
    }

    @Override
    void handle(LocationRefreshEvent event) {
        // Consent is read on every refresh, so opting out stops further scans without a restart.
        if (!consentManager.isOptedOut()) {
            startScan();
        }
    }

    @SuppressWarnings("deprecation")
    private void startScan() {
        // Taken from the application context, since fetching WifiManager through an activity
        // context can leak that context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // No scan is asked for when the manager is missing or Wi-Fi is off.
            if (wifi != null && wifi.isWifiEnabled()) {
                wifi.startScan();
            }
        } catch (SecurityException e) {
            // Without the Wi-Fi permissions no scan is asked for.
        }
    }

    public static class Builder extends ModuleBuilder<WifiApsScanner> {
        public Builder(Context context, EventHub eventDispatcher) {
            super(context, eventDispatcher, WifiApsScanner::new);
        }
    }
}
