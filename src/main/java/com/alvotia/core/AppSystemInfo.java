package com.alvotia.core;

import java.util.ArrayList;
import java.util.Collection;

/**
 * System details of an installed app: how it is installed and signed, its target SDK, the
 * services and receivers it declares and the dangerous permissions it asks for.
 */
public class AppSystemInfo {
    private final String packageName;
    private final String installerPackageName;
    /**
     * Boxed, so each of these may be null as well as a value. Callers must check for null before
     * unboxing.
     */
    private final Boolean preloaded;
    private final Boolean systemSignature;
    private final Boolean systemApp;
    private final Integer targetSdk;
    private final ArrayList<String> disabledAccessibilityServices;
    private final ArrayList<String> installedAccessibilityServices;
    private final ArrayList<String> enabledAccessibilityServices;
    private final ArrayList<String> mediaProjectionServices;
    private final ArrayList<String> notificationListenerServices;
    private final ArrayList<String> deviceAdminReceivers;
    /**
     * Any collection type is accepted; order and duplicates are whatever the caller passed.
     */
    private final Collection<String> dangerousPermissions;

    /**
     * Lists are stored as passed, not copied, so later changes by the caller show through the
     * getters.
     */
    public AppSystemInfo(String packageName, String installerPackageName, Boolean preloaded,
                         Boolean systemSignature, Boolean systemApp, Integer targetSdk,
                         ArrayList<String> disabledAccessibilityServices,
                         ArrayList<String> installedAccessibilityServices,
                         ArrayList<String> enabledAccessibilityServices,
                         ArrayList<String> mediaProjectionServices,
                         ArrayList<String> notificationListenerServices,
                         ArrayList<String> deviceAdminReceivers,
                         Collection<String> dangerousPermissions) {
        this.packageName = packageName;
        this.installerPackageName = installerPackageName;
        this.preloaded = preloaded;
        this.systemSignature = systemSignature;
        this.systemApp = systemApp;
        this.targetSdk = targetSdk;
        this.disabledAccessibilityServices = disabledAccessibilityServices;
        this.installedAccessibilityServices = installedAccessibilityServices;
        this.enabledAccessibilityServices = enabledAccessibilityServices;
        this.mediaProjectionServices = mediaProjectionServices;
        this.notificationListenerServices = notificationListenerServices;
        this.deviceAdminReceivers = deviceAdminReceivers;
        this.dangerousPermissions = dangerousPermissions;
    }

    public String getPackageName() { return packageName; }
    public String getInstallerPackageName() { return installerPackageName; }
    public Boolean getPreloaded() { return preloaded; }
    public Boolean getSystemSignature() { return systemSignature; }
    public Boolean getSystemApp() { return systemApp; }
    public Integer getTargetSdk() { return targetSdk; }
    /**
     * The getters return the stored lists themselves, so changing a returned list changes this
     * object.
     */
    public ArrayList<String> getDisabledAccessibilityServices() { return disabledAccessibilityServices; }
    public ArrayList<String> getInstalledAccessibilityServices() { return installedAccessibilityServices; }
    public ArrayList<String> getEnabledAccessibilityServices() { return enabledAccessibilityServices; }
    public ArrayList<String> getMediaProjectionServices() { return mediaProjectionServices; }
    public ArrayList<String> getNotificationListenerServices() { return notificationListenerServices; }
    public ArrayList<String> getDeviceAdminReceivers() { return deviceAdminReceivers; }
    public Collection<String> getDangerousPermissions() { return dangerousPermissions; }
}
