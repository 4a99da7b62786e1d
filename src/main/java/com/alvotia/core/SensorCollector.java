package com.alvotia.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's sensors by name and vendor.
 */
public class SensorCollector {
    private final Context context;

    public SensorCollector(Context context) {
        this.context = context;
    }

    public List<SensorInfo> getSensors() {
        List<SensorInfo> sensors = new ArrayList<>();
        // getSystemService can return null here; the method then returns an empty list, never
        // null.
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            // TYPE_ALL lists every sensor of every type, so one entry is added per sensor the
            // manager reports.
            for (Sensor sensor : manager.getSensorList(Sensor.TYPE_ALL)) {
                sensors.add(new SensorInfo(sensor.getName(), sensor.getVendor()));
            }
        }
        return sensors;
    }
}
