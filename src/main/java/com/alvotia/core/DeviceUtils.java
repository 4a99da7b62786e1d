package com.alvotia.core;

import android.content.Context;
import android.os.Build;

import java.security.GeneralSecurityException;
import java.util.UUID;

/**
 * Device facts sent with every error report.
 */
public final class DeviceUtils {
    private static final String PREFS_NAME = "com.alvotia.core.device.DeviceUtils";
    private static final String KEY_ILM_ID = "ilm_id";

    public static final int osVersion = Build.VERSION.SDK_INT;
    public static final String model = Build.MODEL;
    public static final String manufacturer = Build.MANUFACTURER;

    private DeviceUtils() {
    }

    /**
     * The SDK's installation id: made once and kept in prefs.
     */
    public static synchronized String getIlmId(Context context) {
        PrefsManager.PrefsEditor prefs = PrefsManager.getInstance(context).get(PREFS_NAME);
        String id = prefs.getStringRaw(KEY_ILM_ID);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.putString(KEY_ILM_ID, id).save();
        }
        return id;
    }

    /**
     * The advertising id, encrypted; null when it can't be had.
     */
    public static String getEmadId(Context context) {
        String adId = GooglePlayServices.getAdvertisingId(context);
        try {
            return adId != null ? CryptoUtils.encryptString(adId) : null;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
