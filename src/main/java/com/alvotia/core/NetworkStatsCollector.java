package com.alvotia.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Type of the active connection ("wifi", "mobile", "other" or "none") and, on mobile, its subtype.
 */
public class NetworkStatsCollector {
    private final Context context;

    public NetworkStatsCollector(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public Map<String, Serializable> collect() {
        Map<String, Serializable> stats = new HashMap<>();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network, so the result is "none"
        // rather than an exception.
        NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
        if (active == null || !active.isConnected()) {
            stats.put(EventKeys.DeviceInfoKeys.CON, "none");
            return stats;
        }
        if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
            stats.put(EventKeys.DeviceInfoKeys.CON, "mobile");
            // Only mobile connections get MOB_CON_TYPE, the platform's subtype name; wifi and
            // other types carry CON alone.
            MapUtils.put(stats, EventKeys.DeviceInfoKeys.MOB_CON_TYPE, active.getSubtypeName());
        } else {
            // Any connected type other than mobile or wifi, such as ethernet, is reported as
            // "other".
            stats.put(EventKeys.DeviceInfoKeys.CON, active.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "other");
        }
        return stats;
    }
}
