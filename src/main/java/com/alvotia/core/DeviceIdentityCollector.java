package com.alvotia.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the device signals for irregularity detection: build values, system properties, call
 * state, adb and developer settings, debug state and whether the hooking-server port is taken.
 */
public class DeviceIdentityCollector implements EvidenceCollector {

    /** Default port of a Frida server. */
    private static final int HOOK_PORT = 27042;

    private final Context context;
    private final AccessibilityCollector accessibilityCollector;
    private final PortAvailabilityCheck portChecker;
    private final ContextInfo contextInfo;
    private final NetworkInfoHolder networkInfoHolder;
    private final BatteryMonitor batteryMonitor;
    private final DeviceDisplayInfoProvider displayInfo;
    private final BluetoothState bluetoothState;
    private final LocationProvider locationProvider;

    private DeviceIdentityCollector(DeviceIdentityCollectorBuilder builder) {
        // Setting the shared AppContext is a side effect of construction. It happens before any
        // field is assigned.
        AppContext.setContext(builder.context);
        context = builder.context;
        accessibilityCollector = builder.accessibilityCollector;
        portChecker = builder.portChecker;
        contextInfo = builder.contextInfo;
        networkInfoHolder = builder.networkInfoHolder;
        batteryMonitor = builder.batteryMonitor;
        displayInfo = builder.displayInfo;
        bluetoothState = builder.bluetoothState;
        locationProvider = builder.locationProvider;
    }

    @Override
    public DeviceSignals collect() {
        // Nothing is cached. Every call reads all the signals afresh.
        DeviceSignals signals = new DeviceSignals();
        signals.fingerprint = Build.FINGERPRINT;
        signals.model = Build.MODEL;
        signals.brand = Build.BRAND;
        signals.hardware = Build.HARDWARE;
        signals.product = Build.PRODUCT;
        signals.board = Build.BOARD;
        signals.bootloader = Build.BOOTLOADER;
        signals.manufacturer = Build.MANUFACTURER;
        signals.device = Build.DEVICE;
        signals.buildTags = Build.TAGS;
        // Read by reflection, so this is null when the property cannot be read, unlike buildTags
        // from Build.
        signals.systemTags = systemProperty("ro.build.tags");
        signals.buildProps = debugProperties();
        signals.inActiveCall = isInActiveCall();
        // The accessibility collector is dereferenced on every call, so the builder must be given
        // one. The adb and developer values stay the strings it stored.
        DeviceInfo settings = accessibilityCollector.buildDeviceInfo();
        signals.adbEnabled = settings.getAdbEnabled();
        signals.developmentSettingsEnabled = settings.getDevelopmentSettingsEnabled();
        signals.appDebuggable = DebugChecker.isAppDebuggable();
        // True when the port cannot be bound, false when it is free, and null when the check
        // threw.
        signals.hookPortInUse = isHookPortInUse();
        // The identity sources are given together (ApplicationCore gives them all).
        if (contextInfo != null) {
            signals.identity = identity();
        }
        return signals;
    }

    /** The app, network, battery, display, Bluetooth and installer facts of the device. */
    private Map<String, Serializable> identity() {
        // The map from contextInfo is filled in place. Network, battery, display, Bluetooth and
        // installer entries follow in that order, so a later source overwrites an earlier one on a
        // shared key. All these sources must be present once contextInfo is set.
        Map<String, Serializable> identity = contextInfo.collect(context);
        identity.putAll(networkInfoHolder.getNetworkInfo());
        identity.putAll(BatteryInfoMapper.toMap(batteryMonitor.getBatteryInfo()));
        identity.putAll(DeviceMapper.toDeviceMap(displayInfo.getSessionState()));
        MapUtils.put(identity, EventCollector.BLUETOOTH_ENABLED, bluetoothState.isEnabled());
        MapUtils.put(identity, EventKeys.SystemInfoKeys.INST_PKG, locationProvider.resolveInstallerPackage());
        return identity;
    }

    /** The system properties set to their debug values, as "name=value". */
    private static List<String> debugProperties() {
        // Only these two debug values are reported. A property that is missing, unreadable or set
        // otherwise adds nothing, so an empty list means neither had its debug value.
        List<String> found = new ArrayList<>();
        if ("1".equals(systemProperty("ro.debuggable")))
            found.add("ro.debuggable=1");
        if ("0".equals(systemProperty("ro.secure")))
            found.add("ro.secure=0");
        return found;
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure,
            // from a missing class to a failed invoke, is turned into null.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the audio service is unavailable. True for a cellular call or a VoIP-style
     * communication mode; false for every other mode, including ringing.
     */
    private Boolean isInActiveCall() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
            return null;
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    private Boolean isHookPortInUse() {
        try {
            // An IOException gives null, so an unknown result stays apart from a free port.
            return !portChecker.isPortAvailable(HOOK_PORT);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Nothing is checked at build(). Context, accessibility collector and port checker are
     * dereferenced in collect, so a missing one fails only there.
     */
    public static class DeviceIdentityCollectorBuilder {
        private Context context;
        private AccessibilityCollector accessibilityCollector;
        private PortAvailabilityCheck portChecker;
        private ContextInfo contextInfo;
        private NetworkInfoHolder networkInfoHolder;
        private BatteryMonitor batteryMonitor;
        private DeviceDisplayInfoProvider displayInfo;
        private BluetoothState bluetoothState;
        private LocationProvider locationProvider;

        public DeviceIdentityCollectorBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public DeviceIdentityCollectorBuilder withAccessibilityCollector(AccessibilityCollector accessibilityCollector) {
            this.accessibilityCollector = accessibilityCollector;
            return this;
        }

        public DeviceIdentityCollectorBuilder withPortChecker(PortAvailabilityCheck portChecker) {
            this.portChecker = portChecker;
            return this;
        }

        public DeviceIdentityCollectorBuilder withContextInfo(ContextInfo contextInfo) {
            this.contextInfo = contextInfo;
            return this;
        }

        public DeviceIdentityCollectorBuilder withNetworkInfoHolder(NetworkInfoHolder networkInfoHolder) {
            this.networkInfoHolder = networkInfoHolder;
            return this;
        }

        public DeviceIdentityCollectorBuilder withBatteryState(BatteryMonitor batteryMonitor) {
            this.batteryMonitor = batteryMonitor;
            return this;
        }

        public DeviceIdentityCollectorBuilder withDisplayInfo(DeviceDisplayInfoProvider displayInfo) {
            this.displayInfo = displayInfo;
            return this;
        }

        public DeviceIdentityCollectorBuilder withBluetoothState(BluetoothState bluetoothState) {
            this.bluetoothState = bluetoothState;
            return this;
        }

        public DeviceIdentityCollectorBuilder withLocationProvider(LocationProvider locationProvider) {
            this.locationProvider = locationProvider;
            return this;
        }

        /** The runtime, settings, config and clock are not read by the collector yet. */
        public DeviceIdentityCollectorBuilder withRuntime(Runtime runtime) {
            return this;
        }

        public DeviceIdentityCollectorBuilder withDeviceSettings(DeviceSettings deviceSettings) {
            return this;
        }

        public DeviceIdentityCollectorBuilder withConfigStore(ConfigStore configStore) {
            return this;
        }

        public DeviceIdentityCollectorBuilder withKeyValueStore(Clock keyValueStore) {
            return this;
        }

        public DeviceIdentityCollector build() {
            return new DeviceIdentityCollector(this);
        }
    }
}
