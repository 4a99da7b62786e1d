package com.alvotia.core;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoMapper {

    /**
     * Null input gives null; null elements become empty maps instead of being skipped.
     */
    public static ArrayList<Map<String, Serializable>> toMapList(List<InstalledApp> deviceInfoList) {
        if (deviceInfoList == null) return null;

        ArrayList<Map<String, Serializable>> list = new ArrayList<>();
        for (InstalledApp deviceInfo : deviceInfoList) {
            list.add(toMap(deviceInfo));
        }
        return list;
    }

    /**
     * A null entry gives an empty map. A non-null entry with a null system info throws a
     * NullPointerException.
     */
    public static Map<String, Serializable> toMap(InstalledApp data) {
        HashMap map = new HashMap<>();

        if (data != null) {
            AppSystemInfo systemInfo = data.getSystemInfo();
            map.put("scr", data.getScore());

            map.put("prld", systemInfo.getPreloaded());
            map.put("sys_sg", systemInfo.getSystemSignature());
            map.put("sys_app", systemInfo.getSystemApp());
            map.put("d_acc_srv", systemInfo.getDisabledAccessibilityServices());
            map.put("i_acc_srv", systemInfo.getInstalledAccessibilityServices());
            map.put("e_acc_srv", systemInfo.getEnabledAccessibilityServices());
            map.put("md_proj_srv", systemInfo.getMediaProjectionServices());
            map.put("ntf_lst_srv", systemInfo.getNotificationListenerServices());
            map.put("dvc_adm_rec", systemInfo.getDeviceAdminReceivers());
            map.put("tgt_sdk", systemInfo.getTargetSdk());

            // On an encryption failure the key is left out, and the remaining fields are still
            // returned.
            try {
                MapUtils.put((Map) map, "pkg", (Object) (systemInfo.getPackageName() != null ? CryptoUtils.encryptFallback(systemInfo.getPackageName()) : null));
            } catch (GeneralSecurityException err) { }

            try {
                MapUtils.put((Map) map, "ipkg", (Object) (systemInfo.getInstallerPackageName() != null ? CryptoUtils.encryptFallback(systemInfo.getInstallerPackageName()) : null));
            } catch (GeneralSecurityException err) { }

            // Permissions are copied into an ArrayList so the stored value is Serializable.
            if (systemInfo.getDangerousPermissions() != null) {
                map.put("drg_per", new ArrayList<>(systemInfo.getDangerousPermissions()));
            }
        }

        return map;
    }
}
