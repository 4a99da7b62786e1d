package com.alvotia.core;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Asks the platform for a scan of the Wi-Fi access points on each localization refresh, unless
 * the user opted out; the results reach the Wi-Fi scan controller.
 */
public class WifiApsScanner extends BaseModule {
    private final Context context;
    private final ConsentManager consentManager;
    private final Subscription<LocationRefreshEvent> refreshSubscription;

    private WifiApsScanner(Builder builder) {
        super(builder.eventDispatcher);
        context = builder.context;
        consentManager = builder.consentManager;
        refreshSubscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<LocationRefreshEvent>() {
                    @Override
                    public void onChange(LocationRefreshEvent event) {
                        if (isActive() && !consentManager.isOptedOut()) {
                            startScan();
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

    @SuppressWarnings("deprecation")
    private void startScan() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            if (wifi != null && wifi.isWifiEnabled()) {
                wifi.startScan();
            }
        } catch (SecurityException e) {
            // Without the Wi-Fi permissions no scan is asked for.
        }
    }

    public static class Builder {
        private final Context context;
        private final EventDispatcher2 eventDispatcher;
        private ConsentManager consentManager;
        private Clock storage;
        private ConfigStore config;

        public Builder(Context context, EventDispatcher2 eventDispatcher) {
            this.context = context;
            this.eventDispatcher = eventDispatcher;
        }

        public Builder setConsentManager(ConsentManager consentManager) {
            this.consentManager = consentManager;
            return this;
        }

        public Builder setStorage(Clock storage) {
            this.storage = storage;
            return this;
        }

        public Builder setConfig(ConfigStore config) {
            this.config = config;
            return this;
        }

        public WifiApsScanner build() {
            return new WifiApsScanner(this);
        }
    }
}
