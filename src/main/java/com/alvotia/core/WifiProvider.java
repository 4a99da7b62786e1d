/*
 * Wraps the Android WifiManager behind WifiSource, gating each call on permissions, ConfigProvider
 * flags and SDK level. The manager is fetched only when the wifi-state permission is held at
 * construction; without it, every query returns false or null. Starting a scan needs the scan
 * config, wifi on or scan-always mode, location permission and collection enabled, while reading
 * results or connection info checks narrower sets.
 */
package com.alvotia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiProvider implements WifiSource {
    private static final String ZERO_BSSID = "00:00:00:00:00:00";
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private static final String TAG = LogTags.forClass(WifiProvider.class);

    private WifiManager wifiManager;

    public WifiProvider(Context context) {
        AppContext.setContext(context);
        if (hasWifiStatePermission()) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    public static boolean isInvalidConnection(WifiInfo wifiInfo) {
        if (wifiInfo == null) return true;
        String bssid = wifiInfo.getBSSID();
        String ssid = wifiInfo.getSSID();
        // Invalid only when both identifiers are missing: a null or zero BSSID and an empty or
        // unknown SSID. A zero BSSID with SSID "home" still counts as valid.
        return ((bssid == null || ZERO_BSSID.equals(bssid))
                && (CoreUtils.isNullOrEmpty(ssid) || UNKNOWN_SSID.equals(ssid)));
    }

    private boolean canScanWithPermissions() {
        return hasWifiScanCapability() && Permissions.hasLocationPermission();
    }

    private boolean hasWifiScanCapability() {
        // Unlike isAnyScanAvailable, this also requires the wifi scan config to be enabled.
        return ConfigProvider.wifiScanConfig().isEnabled()
                && (isWifiEnabled() || isScanAlwaysAvailable());
    }

    @Override
    public boolean isEnabled() {
        return ConfigProvider.wifiCollectionConfig().isEnabled();
    }

    /**
     * Starts a wifi scan through {@link #startScan()} when the manager exists,
     * scanning is permitted and wifi collection is enabled.
     */
    @Override
    public boolean scanIfAllowed() {
        try {
            // The short-circuit order means later checks run only once the manager exists; a
            // NullPointerException from any check or from the scan reports false.
            return wifiManager != null && canScanWithPermissions() && isEnabled() && startScan();
        } catch (final NullPointerException exception) {
            return false;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public Boolean isDeviceToApRttSupported() {
        // The conditional binds after all the && terms, so null comes back when the manager is
        // missing, the permission is absent or the SDK is below 21.
        return wifiManager != null && hasWifiStatePermission() && CoreUtils.isSdkAtLeast21() ? wifiManager.isDeviceToApRttSupported() : null;
    }

    @Override
    public boolean hasWifiStatePermission() {
        return Permissions.hasWifiStatePermission();
    }

    @Override
    @SuppressLint("NewApi")
    public Boolean is5GHzBandSupported() {
        return wifiManager != null && hasWifiStatePermission() && CoreUtils.isSdkAtLeast21() ? wifiManager.is5GHzBandSupported() : null;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean isScanAlwaysAvailable() {
        // Needs SDK 18 or later, and returns false rather than null when unsupported.
        return wifiManager != null && hasWifiStatePermission() && CoreUtils.isSdkAtLeast18() && wifiManager.isScanAlwaysAvailable();
    }

    @Override
    public boolean isServiceAvailable() {
        return wifiManager != null;
    }

    /**
     * Starts a wifi scan when the manager exists, scanning is permitted and
     * wifi collection is enabled; returns false otherwise.
     */
    @Override
    public boolean startScan() {
        try {
            if (wifiManager != null && canScanWithPermissions() && isEnabled()) {
                // The manager's own return value is ignored; true means only that the request was
                // issued.
                wifiManager.startScan();
                return true;
            }
        } catch (final NullPointerException exception) {
            return false;
        }
        return false;
    }

    @Override
    public boolean isAnyScanAvailable() {
        return isWifiEnabled() || isScanAlwaysAvailable();
    }

    @Override
    @SuppressLint("HardwareIds")
    public WifiConnection getConnectionInfo() {
        if (wifiManager != null && hasWifiStatePermission() && isEnabled()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // Connection info that identifies no network is reported as null, the same as when
            // access is gated off.
            if (isInvalidConnection(info)) return null;
            return WifiConnection.from(info);
        }
        return null;
    }

    @Override
    public List<ScanResult> getScanResults() {
        // Gated on the scan capability checks and the collection config; location permission is
        // not among them.
        return wifiManager != null && hasWifiScanCapability() && isEnabled() ? wifiManager.getScanResults() : null;
    }

    @Override
    public boolean isWifiEnabled() {
        return wifiManager != null && hasWifiStatePermission() && wifiManager.isWifiEnabled();
    }
}
