package com.alvotia.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the device data sent with each location: ringer, NFC, recent locations, hardware,
 * battery, display, GPS, system properties, storage, connection, settings, sensors, Bluetooth,
 * the irregularity bitmap and the app's installer.
 */
public class EventCollector {
    /** Most recent last-known locations sent. */
    static final int LOCATION_HISTORY_SIZE = 10;
    /**
     * Keys for the values this class adds itself. The other keys come from EventKeys, PayloadKeys
     * and the collectors' own maps.
     */
    static final String GPS_ENABLED = "gpsen";
    static final String BLUETOOTH_ENABLED = "bten";
    static final String BLUETOOTH_BONDED = "btbd";
    static final String LOCATION_HISTORY = "lhst";

    /**
     * The builder is kept as it is. collect dereferences every source on it, so each one must be
     * set before build, or collect throws NullPointerException.
     */
    private final EventCollectorBuilder b;

    private EventCollector(EventCollectorBuilder builder) {
        b = builder;
    }

    /**
     * A new map on each call. A later put replaces an earlier one on the same key, so if two
     * sources produce one key, the one further down wins.
     */
    public Map<String, Serializable> collect() {
        Map<String, Serializable> data = new HashMap<>();
        data.putAll(b.ringerInfo.collect());
        MapUtils.put(data, EventKeys.NfcKeys.NFCEN, b.nfcStateProvider.getValue());
        MapUtils.put(data, LOCATION_HISTORY, locationHistory());
        data.putAll(HardwareInfoMapper.toDeviceInfoMap(b.deviceInfoCollector.collectInfo()));
        data.putAll(BatteryInfoMapper.toMap(b.batteryMonitor.getBatteryInfo()));
        data.putAll(DeviceMapper.toDeviceMap(b.displayInfo.getSessionState()));
        MapUtils.put(data, GPS_ENABLED, b.gpsCollector.isGpsEnabled());
        data.putAll(b.systemProperties.collect());
        data.putAll(b.storageCollector.collect());
        data.putAll(b.networkStats.collect());
        MapUtils.put(data, EventKeys.DeviceKeys.BKCT, b.accessibilityCollector.getBootCount());
        MapUtils.put(data, EventKeys.DeviceKeys.DEVANDID, b.accessibilityCollector.getAndroidId());
        MapUtils.put(data, EventKeys.DeviceKeys.ADBEN, b.accessibilityCollector.buildDeviceInfo().getAdbEnabled());
        // The sampler works on the sensor list from sensorCollector, so both must be set.
        MapUtils.put(data, EventKeys.HardwareKeys.SNSDT, b.sensorSampler.sample(b.sensorCollector.getSensors()));
        MapUtils.put(data, BLUETOOTH_ENABLED, b.bluetoothState.isEnabled());
        Result bonded = b.bluetoothCollector.getResult();
        // Only a BondedDevices result adds a count. Any other Result, including null, leaves
        // BLUETOOTH_BONDED out of the map.
        if (bonded instanceof BluetoothCollectorImpl.BondedDevices) {
            data.put(BLUETOOTH_BONDED, ((BluetoothCollectorImpl.BondedDevices) bonded).getCount());
        }
        // sendEvent runs on every collect call.
        MapUtils.put(data, EventKeys.StorageKeys.IRRBTMP, b.dataSender.sendEvent());
        try {
            // The catch takes any Exception, so a failing installer lookup never loses the rest of
            // the map.
            MapUtils.put(data, EventKeys.SystemInfoKeys.INST_PKG, b.deviceSettings.getInstallerPackage());
        } catch (Exception e) {
            // No installer is known: the entry is left out.
        }
        return data;
    }

    /**
     * The concrete ArrayList and HashMap types are needed because the result goes into the map as
     * a Serializable value, and the List and Map interfaces are not Serializable. Returns null
     * when the reader gives null; an empty list gives an empty history.
     */
    private ArrayList<HashMap<String, Serializable>> locationHistory() {
        List<LocationKey> keys = b.locationHistoryReader.getItemsByType(LOCATION_HISTORY_SIZE);
        if (keys == null) {
            return null;
        }
        ArrayList<HashMap<String, Serializable>> history = new ArrayList<>();
        for (LocationKey key : keys) {
            HashMap<String, Serializable> entry = new HashMap<>();
            MapUtils.put(entry, PayloadKeys.CoordinateKeys.latitude, key.getLatitude());
            MapUtils.put(entry, PayloadKeys.CoordinateKeys.longitude, key.getLongitude());
            // One entry per key, in the reader's order, holding latitude, longitude and timestamp.
            entry.put(EventKeys.DeviceInfoKeys.TS, key.getTimestamp());
            history.add(entry);
        }
        return history;
    }

    public static class EventCollectorBuilder {
        private RingerInfoCollector ringerInfo;
        private NfcStateProvider nfcStateProvider;
        private LocationHistoryReader locationHistoryReader;
        private DeviceInfoCollector deviceInfoCollector;
        private BatteryMonitor batteryMonitor;
        private DeviceDisplayInfoProvider displayInfo;
        private GpsCollector gpsCollector;
        private SystemPropertiesCollector systemProperties;
        private StorageCollector storageCollector;
        private NetworkStatsCollector networkStats;
        private AccessibilityCollector accessibilityCollector;
        private SensorCollector sensorCollector;
        private BluetoothState bluetoothState;
        private ResultProvider bluetoothCollector;
        private DataSender dataSender;
        private DeviceSettings deviceSettings;
        private SensorSampler sensorSampler;

        /** The ringer facts (mode and default sounds). */
        public EventCollectorBuilder withWifiInfo(RingerInfoCollector ringerInfo) {
            this.ringerInfo = ringerInfo;
            return this;
        }

        public EventCollectorBuilder withNfcStateProvider(NfcStateProvider nfcStateProvider) {
            this.nfcStateProvider = nfcStateProvider;
            return this;
        }

        public EventCollectorBuilder withLocationHistoryReader(LocationHistoryReader locationHistoryReader) {
            this.locationHistoryReader = locationHistoryReader;
            return this;
        }

        public EventCollectorBuilder withDeviceInfoCollector(DeviceInfoCollector deviceInfoCollector) {
            this.deviceInfoCollector = deviceInfoCollector;
            return this;
        }

        public EventCollectorBuilder withBatteryCollector(BatteryMonitor batteryMonitor) {
            this.batteryMonitor = batteryMonitor;
            return this;
        }

        public EventCollectorBuilder withDisplayInfo(DeviceDisplayInfoProvider displayInfo) {
            this.displayInfo = displayInfo;
            return this;
        }

        public EventCollectorBuilder withGpsCollector(GpsCollector gpsCollector) {
            this.gpsCollector = gpsCollector;
            return this;
        }

        public EventCollectorBuilder withSystemProperties(SystemPropertiesCollector systemProperties) {
            this.systemProperties = systemProperties;
            return this;
        }

        public EventCollectorBuilder withStorageCollector(StorageCollector storageCollector) {
            this.storageCollector = storageCollector;
            return this;
        }

        public EventCollectorBuilder withNetworkStats(NetworkStatsCollector networkStats) {
            this.networkStats = networkStats;
            return this;
        }

        public EventCollectorBuilder withAccessibilityCollector(AccessibilityCollector accessibilityCollector) {
            this.accessibilityCollector = accessibilityCollector;
            return this;
        }

        public EventCollectorBuilder withSensorCollector(SensorCollector sensorCollector) {
            this.sensorCollector = sensorCollector;
            return this;
        }

        public EventCollectorBuilder withBluetoothState(BluetoothState bluetoothState) {
            this.bluetoothState = bluetoothState;
            return this;
        }

        public EventCollectorBuilder withBluetoothCollector(ResultProvider bluetoothCollector) {
            this.bluetoothCollector = bluetoothCollector;
            return this;
        }

        public EventCollectorBuilder withDataSender(DataSender dataSender) {
            this.dataSender = dataSender;
            return this;
        }

        public EventCollectorBuilder withDeviceSettings(DeviceSettings deviceSettings) {
            this.deviceSettings = deviceSettings;
            return this;
        }

        public EventCollectorBuilder withSensorSampler(SensorSampler sensorSampler) {
            this.sensorSampler = sensorSampler;
            return this;
        }

        public EventCollector build() {
            return new EventCollector(this);
        }
    }
}
