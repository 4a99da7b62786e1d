/*
 * Gathers device build properties, ABI lists and the sensor list into one DeviceInfo built through
 * its builder. The constructor stores the given Context in AppContext, and collectInfo later asks
 * the SensorManager from that stored context, so construction must come first. Values the running
 * API level lacks come back as null instead of failing, and a failed sensor query yields an empty
 * list.
 */
package com.alvotia.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoCollector implements DeviceInfoProvider {
    public static final String TAG = LogTags.forClass(DeviceInfoCollector.class);

    public DeviceInfoCollector(Context context) {
        // AppContext must be initialised here because getSensors reads AppContext.getContext() later.
        AppContext.setContext(context);
    }

    /**
     * Joins the elements with a single underscore between them, e.g. {"a", "b"} gives "a_b"; an
     * empty array gives "" and a null element is appended as "null".
     */
    private String joinWithUnderscore(String[] array) {
        StringBuilder stringBuilder = new StringBuilder();

        if(array.length > 0) {
            for (String string : array) {
                stringBuilder.append(string);
                stringBuilder.append("_");
            }
            // Every element is followed by "_", so the last "_" is the trailing one and deleting
            // it turns "a_b_" into "a_b"; the length check matters because on an empty builder
            // lastIndexOf returns -1 and deleteCharAt(-1) throws.
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("_"));
        }

        return stringBuilder.toString();
    }

    private String getBootloader() {
        return Build.BOOTLOADER;
    }

    private String getDevice() {
        return Build.DEVICE;
    }

    private String getFingerprint() {
        return Build.FINGERPRINT;
    }

    private String getHardware() {
        return Build.HARDWARE;
    }

    private String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private String getModel() {
        return Build.MODEL;
    }

    /**
     * A list with the name and the vendor of each sensor, or an empty list on failure.
     */
    private List<SensorInfo> getSensors() {
        try {
            // A null context or a null service makes this line throw, which the catch below turns
            // into an empty list.
            List<Sensor> sensors = ((SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL);
            ArrayList<SensorInfo> sensorInfos = new ArrayList<>();
            for (Sensor sensor : sensors) {
                sensorInfos.add(new SensorInfo(sensor.getName(), sensor.getVendor()));
            }
            return sensorInfos;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private String getSocManufacturer() {
        try {
            // SOC_MANUFACTURER and SOC_MODEL exist only from API 31, so the check keeps older
            // devices from reading them; below 31 the result is null.
            if (CoreUtils.isSdkAtLeast31())
                return android.os.Build.SOC_MANUFACTURER;
        } catch (Exception ignored) { }
        return null;
    }

    private String getSocModel() {
        try {
            if (CoreUtils.isSdkAtLeast31())
                return android.os.Build.SOC_MODEL;
        } catch (Exception ignored) { }
        return null;
    }

    private String get32BitAbis() {
        // Below API 21 all three ABI getters return null rather than an empty string.
        return CoreUtils.isSdkAtLeast21() ? joinWithUnderscore(Build.SUPPORTED_32_BIT_ABIS) : null;
    }

    private String get64BitAbis() {
        return CoreUtils.isSdkAtLeast21() ? joinWithUnderscore(Build.SUPPORTED_64_BIT_ABIS) : null;
    }

    private String getAbis() {
        return CoreUtils.isSdkAtLeast21() ? joinWithUnderscore(Build.SUPPORTED_ABIS) : null;
    }

    @Override
    public DeviceInfo collectInfo() {
        return new DeviceInfo.Builder()
                .withSensors(getSensors())
                .withHardware(getHardware())
                .withBootloader(getBootloader())
                .withFingerprint(getFingerprint())
                .with32BitAbis(get32BitAbis())
                .with64BitAbis(get64BitAbis())
                .withAbis(getAbis())
                .withModel(getModel())
                .withManufacturer(getManufacturer())
                .withDevice(getDevice())
                .withSocManufacturer(getSocManufacturer())
                .withSocModel(getSocModel())
                .build();
    }
}
