/*
 * Collects a snapshot of device identity and system settings into a DeviceInfo. The constructor
 * stores the context globally in AppContext, and every settings read goes through that context's
 * content resolver. Reads from Settings.Global are gated on API 17, and a few others on API 16,
 * 23, 24 or 31. Exceptions are caught, so an unavailable setting becomes null instead of aborting
 * the snapshot. buildDeviceInfo calls each reader once and hands the values to DeviceInfo.Builder.
 */
package com.alvotia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;

public class SystemSettingsDeviceInfo implements AccessibilityCollector
{

    public static final String TAG = LogTags.forClass(SystemSettingsDeviceInfo.class);
    /**
     * Source of the accessibility state placed in each built DeviceInfo.
     */
    private final AccessibilityService config;

    /**
     * Instantiates a new Device info.
     *
     * @param context the context
     */
    public SystemSettingsDeviceInfo(final Context context, final AccessibilityService config)
    {
        // Sets the app-wide context that every settings read below resolves through.
        AppContext.setContext(context);
        this.config = config;
    }

    private boolean isExternalStorageMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private String getGlobalSetting(String key)
    {
        return Settings.Global.getString(AppContext.getContext().getContentResolver(), key);
    }

    private String getSystemSetting(String key)
    {
        return Settings.System.getString(AppContext.getContext().getContentResolver(), key);
    }

    private String getAdbEnabled()
    {
        // Settings.Global exists from API 17, so older devices get null.
        return CoreUtils.isSdkAtLeast17() ? safeGetGlobalSetting("adb_enabled") : null;
    }

    private String getAirplaneModeRadios()
    {
        return CoreUtils.isSdkAtLeast17() ? safeGetGlobalSetting("airplane_mode_radios") : null;
    }

    private String getAutoTime()
    {
        return CoreUtils.isSdkAtLeast17() ? safeGetGlobalSetting("auto_time") : null;
    }

    private String getBrand()
    {
        return Build.BRAND;
    }

    private long getCurrentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    private String getDataRoaming()
    {
        return CoreUtils.isSdkAtLeast17() ? safeGetGlobalSetting("data_roaming") : null;
    }

    /**
     * Uses Settings.Global from API 17 and Settings.Secure on API 16. Older devices, or any
     * exception, give null.
     */
    private String getDevelopmentSettingsEnabled()
    {
        try
        {
            if (CoreUtils.isSdkAtLeast17())
            {
                return getGlobalSetting("development_settings_enabled");
            }
            else if (CoreUtils.isSdkAtLeast16())
            {
                return Settings.Secure.getString(AppContext.getContext().getContentResolver(), "development_settings_enabled");
            }
        }
        catch (Exception e)
        {
        }

        return null;

    }

    private String getDeviceProvisioned()
    {
        return CoreUtils.isSdkAtLeast17() ? safeGetGlobalSetting("device_provisioned") : null;
    }

    private String getDtmfTone()
    {
        return safeGetSystemSetting("dtmf_tone");
    }

    private String getDtmfToneType()
    {
        // Null below API 23, the same gate used for vibrate_when_ringing.
        return CoreUtils.isSdkAtLeast23() ? safeGetSystemSetting("dtmf_tone_type") : null;
    }

    private long getElapsedRealtime()
    {
        return SystemClock.elapsedRealtime();
    }

    private String getEndButtonBehavior()
    {
        return safeGetSystemSetting("end_button_behavior");
    }

    private String getFontScale()
    {
        return safeGetSystemSetting("font_scale");
    }

    private String getTimeFormat()
    {
        return safeGetSystemSetting("time_12_24");
    }

    private String getHttpProxy()
    {
        return CoreUtils.isSdkAtLeast17() ? safeGetGlobalSetting("http_proxy") : null;
    }

    private Integer getMediaPerformanceClass()
    {
        // Boxed so that null can mean the field is unavailable below API 31.
        return CoreUtils.isSdkAtLeast31() ? Integer.valueOf(Build.VERSION.MEDIA_PERFORMANCE_CLASS) : null;
    }

    private String getProduct()
    {
        return Build.PRODUCT;
    }

    private String getScreenBrightness()
    {
        return safeGetSystemSetting("screen_brightness");
    }

    private String getScreenBrightnessMode()
    {
        return safeGetSystemSetting("screen_brightness_mode");
    }

    private String getSoundEffectsEnabled()
    {
        return safeGetSystemSetting("sound_effects_enabled");
    }

    private String getUserRotation()
    {
        return safeGetSystemSetting("user_rotation");
    }

    private String getVibrateOn()
    {
        return safeGetSystemSetting("vibrate_on");
    }

    private String getVibrateWhenRinging()
    {
        return CoreUtils.isSdkAtLeast23() ? safeGetSystemSetting("vibrate_when_ringing") : null;
    }

    /**
     * Turns any exception from a System settings read into null. safeGetGlobalSetting does the
     * same for Global settings.
     */
    private String safeGetSystemSetting(String key)
    {
        try
        {
            return getSystemSetting(key);
        }
        catch (Exception e)
        {
        }

        return null;
    }

    private String safeGetGlobalSetting(String key)
    {
        try
        {
            return getGlobalSetting(key);
        }
        catch (Exception e)
        {
        }

        return null;
    }

    /**
     * Read from Settings.Global only on API 24 and above. Otherwise, or on any exception, it
     * returns null.
     */
    @Override
    public String getBootCount()
    {
        try
        {
            if (CoreUtils.isSdkAtLeast24())
            {
                return Settings.Global.getString(AppContext.getContext().getContentResolver(), "boot_count");
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Each value is read at call time, so two calls can differ. The current time and elapsed
     * realtime are sampled here too, and the accessibility state comes from config.getState.
     */
    @Override
    public DeviceInfo buildDeviceInfo()
    {
        return new DeviceInfo.Builder()
            .setDataRoaming(getDataRoaming())
            .setDeviceProvisioned(getDeviceProvisioned())
            .setAdbEnabled(getAdbEnabled())
            .setAirplaneModeRadios(getAirplaneModeRadios())
            .setBootCount(getBootCount())
            .setAndroidId(getAndroidId())
            .setAutoTime(getAutoTime())
            .setBrand(getBrand())
            .setDevelopmentSettingsEnabled(getDevelopmentSettingsEnabled())
            .setDtmfTone(getDtmfTone())
            .setDtmfToneType(getDtmfToneType())
            .setEndButtonBehavior(getEndButtonBehavior())
            .setFontScale(getFontScale())
            .setExternalStorageMounted(isExternalStorageMounted())
            .setTimeFormat(getTimeFormat())
            .setHttpProxy(getHttpProxy())
            .setProduct(getProduct())
            .setScreenBrightness(getScreenBrightness())
            .setScreenBrightnessMode(getScreenBrightnessMode())
            .setSoundEffectsEnabled(getSoundEffectsEnabled())
            .setUserRotation(getUserRotation())
            .setVibrateOn(getVibrateOn())
            .setVibrateWhenRinging(getVibrateWhenRinging())
            .setCurrentTimeMillis(getCurrentTimeMillis())
            .setElapsedRealtime(getElapsedRealtime())
            .setMediaPerformanceClass(getMediaPerformanceClass())
            .setAccessibilityState(Integer.valueOf(config.getState()))
            .build();
    }

    /**
     * Lint's HardwareIds warning is suppressed for this read. Any exception returns null instead
     * of an id.
     */
    @SuppressLint("HardwareIds")
    @Override
    public String getAndroidId()
    {
        try
        {
            return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception e)
        {
        }

        return null;
    }


}
