package com.alvotia.core;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Device signals behind the irregularity bitmap: build values, the lists of matches found by each
 * check (null or empty when nothing was found), and the debug and adb state reported with them.
 */
public class DeviceSignals {

    /**
     * Fields are package-private, so any class in this package can set them. The getters return
     * the stored references, not copies.
     */
    String fingerprint;
    String model;
    String brand;
    String hardware;
    String product;
    String board;
    String bootloader;
    String manufacturer;
    String device;
    String buildTags;
    String systemTags;
    Collection<String> oneAndDoneApps;
    Collection<String> buildProps;
    Collection<String> rootApps;
    Collection<String> rootPaths;
    Collection<String> suspiciousApps;
    Collection<String> suspiciousPaths;
    Collection<String> dangerousPackageManagers;
    Collection<String> suspiciousInstalledLibraries;
    Collection<String> suspiciousLoadedLibraries;
    Collection<String> suspiciousAuthLibraries;
    Boolean inActiveCall;
    /**
     * The adb and development settings states are kept as strings, not parsed into booleans.
     */
    String adbEnabled;
    String developmentSettingsEnabled;
    Boolean appDebuggable;
    Boolean hookPortInUse;
    /** Device identity sent along with the evidence; not part of it (equals ignores it). */
    Map<String, Serializable> identity;

    public String getFingerprint() { return fingerprint; }
    public String getModel() { return model; }
    public String getBrand() { return brand; }
    public String getHardware() { return hardware; }
    public String getProduct() { return product; }
    public String getBoard() { return board; }
    public String getBootloader() { return bootloader; }
    public String getManufacturer() { return manufacturer; }
    public String getDevice() { return device; }
    public String getBuildTags() { return buildTags; }
    public String getSystemTags() { return systemTags; }
    public Collection<String> getOneAndDoneApps() { return oneAndDoneApps; }
    public Collection<String> getBuildProps() { return buildProps; }
    public Collection<String> getRootApps() { return rootApps; }
    public Collection<String> getRootPaths() { return rootPaths; }
    public Collection<String> getSuspiciousApps() { return suspiciousApps; }
    public Collection<String> getSuspiciousPaths() { return suspiciousPaths; }
    public Collection<String> getDangerousPackageManagers() { return dangerousPackageManagers; }
    public Collection<String> getSuspiciousInstalledLibraries() { return suspiciousInstalledLibraries; }
    public Collection<String> getSuspiciousLoadedLibraries() { return suspiciousLoadedLibraries; }
    public Collection<String> getSuspiciousAuthLibraries() { return suspiciousAuthLibraries; }
    public Boolean isInActiveCall() { return inActiveCall; }
    public String getAdbEnabled() { return adbEnabled; }
    public String getDevelopmentSettingsEnabled() { return developmentSettingsEnabled; }
    public Boolean isAppDebuggable() { return appDebuggable; }
    public Boolean isHookPortInUse() { return hookPortInUse; }
    public Map<String, Serializable> getIdentity() { return identity; }

    /**
     * Lists every field except identity, in a fixed order. A field added to the class must be
     * listed here too, or equals and hashCode will ignore it.
     */
    private List<Object> values() {
        return Arrays.asList(fingerprint, model, brand, hardware, product, board, bootloader, manufacturer,
                device, buildTags, systemTags, oneAndDoneApps, buildProps, rootApps, rootPaths, suspiciousApps,
                suspiciousPaths, dangerousPackageManagers, suspiciousInstalledLibraries, suspiciousLoadedLibraries,
                suspiciousAuthLibraries, inActiveCall, adbEnabled, developmentSettingsEnabled, appDebuggable,
                hookPortInUse);
    }

    @Override
    public boolean equals(Object o) {
        // Compares values() element by element. A null collection never equals an empty one, and
        // each collection's own equals applies, so a List never equals a Set with the same items.
        return this == o || (o instanceof DeviceSignals && values().equals(((DeviceSignals) o).values()));
    }

    @Override
    public int hashCode() {
        // Built from the same values() list as equals, so equal instances hash alike and identity
        // never changes the hash.
        return values().hashCode();
    }
}
