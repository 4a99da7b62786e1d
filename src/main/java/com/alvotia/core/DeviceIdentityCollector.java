package com.alvotia.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

    private DeviceIdentityCollector(DeviceIdentityCollectorBuilder builder) {
        AppContext.setContext(builder.context);
        context = builder.context;
        accessibilityCollector = builder.accessibilityCollector;
        portChecker = builder.portChecker;
    }

    @Override
    public DeviceSignals collect() {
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
        signals.systemTags = systemProperty("ro.build.tags");
        signals.buildProps = debugProperties();
        signals.inActiveCall = isInActiveCall();
        DeviceInfo settings = accessibilityCollector.buildDeviceInfo();
        signals.adbEnabled = settings.getAdbEnabled();
        signals.developmentSettingsEnabled = settings.getDevelopmentSettingsEnabled();
        signals.appDebuggable = DebugChecker.isAppDebuggable();
        signals.hookPortInUse = isHookPortInUse();
        return signals;
    }

    /** The system properties set to their debug values, as "name=value". */
    private static List<String> debugProperties() {
        List<String> found = new ArrayList<>();
        if ("1".equals(systemProperty("ro.debuggable")))
            found.add("ro.debuggable=1");
        if ("0".equals(systemProperty("ro.secure")))
            found.add("ro.secure=0");
        return found;
    }

    private static String systemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    private Boolean isInActiveCall() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
            return null;
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    private Boolean isHookPortInUse() {
        try {
            return !portChecker.isPortAvailable(HOOK_PORT);
        } catch (IOException e) {
            return null;
        }
    }

    public static class DeviceIdentityCollectorBuilder {
        private Context context;
        private AccessibilityCollector accessibilityCollector;
        private PortAvailabilityCheck portChecker;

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

        public DeviceIdentityCollector build() {
            return new DeviceIdentityCollector(this);
        }
    }
}
