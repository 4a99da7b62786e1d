package com.alvotia.core;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One signal of the integration check and whether the running SDK meets it. Types: 1 internet,
 * 2 location, 3 Wi-Fi, 4 permissions, 5 privacy consent, 6 account id, 7 device data sent.
 */
public class SignalStatus {
    private final int type;
    private final boolean satisfied;

    private SignalStatus(int type, boolean satisfied) {
        this.type = type;
        this.satisfied = satisfied;
    }

    /** The seven signals as they are now; the SDK must have been started. */
    public static List<SignalStatus> check(Context context) {
        // Either manager may be null; its signal then reads as not satisfied.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Consent is read once, so the signal reflects a single value.
        String consent = Engine.consentManager().getConsentStatus();
        List<SignalStatus> statuses = new ArrayList<>();
        // The list is in type order, 1 to 7.
        statuses.add(new SignalStatus(1, ConnectivityChecker.isContextConnected(context)));
        statuses.add(new SignalStatus(2, locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))));
        // Wi-Fi off but with always-available scanning still counts.
        statuses.add(new SignalStatus(3, wifiManager != null
                && (wifiManager.isWifiEnabled() || wifiManager.isScanAlwaysAvailable())));
        statuses.add(new SignalStatus(4, Engine.permissionProvider().hasAnyLocationPermission()));
        statuses.add(new SignalStatus(5, ConsentManager.ConsentValues.GIVEN.equals(consent)
                || ConsentManager.ConsentValues.NOT_REQUIRED.equals(consent)));
        // Needs a started SDK for the session handler to hold a state.
        statuses.add(new SignalStatus(6, Engine.sessionHandler().getState().getUserId() != null));
        // A null from isSent counts as not sent.
        statuses.add(new SignalStatus(7, Boolean.TRUE.equals(new DeviceStateEventStore(context).isSent())));
        return statuses;
    }

    public int getType() {
        return type;
    }

    public boolean isSatisfied() {
        return satisfied;
    }
}
