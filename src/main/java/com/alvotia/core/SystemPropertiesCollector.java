package com.alvotia.core;

import android.app.ActivityManager;
import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The VM's HTTP user agent and the device's total memory.
 */
public class SystemPropertiesCollector {
    private final Context context;

    public SystemPropertiesCollector(Context context) {
        this.context = context;
    }

    public Map<String, Serializable> collect() {
        Map<String, Serializable> properties = new HashMap<>();
        MapUtils.put(properties, EventKeys.UaKeys.UA, System.getProperty("http.agent"));
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service the memory key is left out.
        if (activityManager != null) {
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memory);
            // Total memory in bytes.
            properties.put(EventKeys.TramKeys.TRAM, memory.totalMem);
        }
        return properties;
    }
}
