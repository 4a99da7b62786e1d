package com.alvotia.core;

import android.annotation.SuppressLint;
import android.net.wifi.ScanResult;
import android.os.SystemClock;

/**
 * One access point seen in a Wi-Fi scan. The AP timestamp is wall-clock milliseconds.
 */
public class NetworkScanResult {
    /**
     * Indexed by ScanResult.channelWidth, whose values 0 to 4 stand for 20, 40, 80, 160 and 80+80
     * MHz, so the order must match. Any index outside this array maps to unknown.
     */
    private static final String[] CHANNEL_WIDTHS = {
            PayloadKeys.WifiApKeys.ChannelWidthValues.mhz20,
            PayloadKeys.WifiApKeys.ChannelWidthValues.mhz40,
            PayloadKeys.WifiApKeys.ChannelWidthValues.mhz80,
            PayloadKeys.WifiApKeys.ChannelWidthValues.mhz160,
            PayloadKeys.WifiApKeys.ChannelWidthValues.mhz80Plus80
    };

    private final String bssid;
    private final String ssid;
    private final int level;
    private final int frequency;
    private final boolean connected;
    private final boolean authenticated;
    /**
     * Null when the scan reported no timestamp.
     */
    private final Long apTimestamp;
    private final String venueName;
    private final String channelWidth;
    private final Boolean wifiRttResponder;

    private NetworkScanResult(Builder builder) {
        bssid = builder.bssid;
        ssid = builder.ssid;
        level = builder.level;
        frequency = builder.frequency;
        connected = builder.connected;
        authenticated = builder.authenticated;
        apTimestamp = builder.apTimestamp;
        venueName = builder.venueName;
        channelWidth = builder.channelWidth;
        wifiRttResponder = builder.wifiRttResponder;
    }

    /**
     * The scan's boot-relative microseconds become wall-clock milliseconds; a secured network
     * (WEP, PSK, EAP or SAE) counts as authenticated.
     */
    @SuppressLint("NewApi")
    public static NetworkScanResult fromScanResult(ScanResult scanResult, boolean connected) {
        // connected comes from the caller, not from the scan result.
        Builder builder = new Builder()
                .setBssid(scanResult.BSSID)
                .setSsid(scanResult.SSID)
                .setLevel(scanResult.level)
                .setFrequency(scanResult.frequency)
                .setConnected(connected)
                .setAuthenticated(scanResult.capabilities != null
                        && scanResult.capabilities.matches(".*(WEP|PSK|EAP|SAE).*"));
        // A timestamp of 0 means the scan gave none; apTimestamp then stays null and hasTimestamp
        // is false.
        if (scanResult.timestamp > 0) {
            // Now minus elapsed realtime is the boot time in wall-clock milliseconds, and the
            // scan's microseconds since boot divided by 1000 are milliseconds. For example, boot
            // at 1,000,000 ms plus 5,000,000 µs gives 1,005,000.
            builder.setApTimestamp(System.currentTimeMillis() - SystemClock.elapsedRealtime()
                    + scanResult.timestamp / 1000);
        }
        // venueName, channelWidth and is80211mcResponder need API 23, which is why the lint
        // warning is suppressed. Below API 23 these three stay null.
        if (CoreUtils.isSdkAtLeast23()) {
            builder.setVenueName(scanResult.venueName != null ? scanResult.venueName.toString() : null)
                    .setChannelWidth(scanResult.channelWidth >= 0 && scanResult.channelWidth < CHANNEL_WIDTHS.length
                            ? CHANNEL_WIDTHS[scanResult.channelWidth]
                            : PayloadKeys.WifiApKeys.ChannelWidthValues.unknown)
                    .setWifiRttResponder(scanResult.is80211mcResponder());
        }
        return builder.build();
    }

    public boolean hasTimestamp() {
        return apTimestamp != null;
    }

    public long getTimestamp() {
        // Unboxes apTimestamp, so it throws NullPointerException when hasTimestamp is false; check
        // hasTimestamp first.
        return apTimestamp;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public int getLevel() {
        return level;
    }

    public int getFrequency() {
        return frequency;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public Long getApTimestamp() {
        return apTimestamp;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getChannelWidth() {
        return channelWidth;
    }

    public Boolean getWifiRttResponder() {
        return wifiRttResponder;
    }

    /**
     * Fields never set stay null, false or 0.
     */
    public static class Builder {
        private String bssid;
        private String ssid;
        private int level;
        private int frequency;
        private boolean connected;
        private boolean authenticated;
        private Long apTimestamp;
        private String venueName;
        private String channelWidth;
        private Boolean wifiRttResponder;

        public Builder setBssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public Builder setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder setConnected(boolean connected) {
            this.connected = connected;
            return this;
        }

        public Builder setAuthenticated(boolean authenticated) {
            this.authenticated = authenticated;
            return this;
        }

        public Builder setApTimestamp(Long apTimestamp) {
            this.apTimestamp = apTimestamp;
            return this;
        }

        public Builder setVenueName(String venueName) {
            this.venueName = venueName;
            return this;
        }

        public Builder setChannelWidth(String channelWidth) {
            this.channelWidth = channelWidth;
            return this;
        }

        public Builder setWifiRttResponder(Boolean wifiRttResponder) {
            this.wifiRttResponder = wifiRttResponder;
            return this;
        }

        public NetworkScanResult build() {
            return new NetworkScanResult(this);
        }
    }
}
