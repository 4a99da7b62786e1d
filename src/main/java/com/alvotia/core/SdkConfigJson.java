/*
 * Maps the six SdkConfig fields to snake_case JSON keys and back. Any org.json JSONException is
 * wrapped in JsonParseException, so callers handle one error type.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class (de)serialize a {@link SdkConfig} data in (to) json.
 *
 */
public final class SdkConfigJson {

    /**
     * Creates JSON object from {@link SdkConfig}
     *
     * @return the JSON object
     * @throws JsonParseException If an error occurs while writing the fields to JSON
     */
    public static JSONObject toJson(SdkConfig sdkConfig) throws JsonParseException {
        try {
            JSONObject jsonObject = new JSONObject();
            // In org.json, putting a null value removes the key, so a null appId yields an object
            // without "app_id".
            jsonObject.put("app_id", sdkConfig.appId);
            jsonObject.put("visits_enabled_by_default", sdkConfig.visitsEnabledByDefault);
            jsonObject.put("screen_tracking_enabled", sdkConfig.screenTrackingEnabled);
            jsonObject.put("privacy_consent_required", sdkConfig.privacyConsentRequired);
            jsonObject.put("log_enabled", sdkConfig.logEnabled);
            jsonObject.put("background_wakeup_enabled", sdkConfig.backgroundWakeupEnabled);
            return jsonObject;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Copies the non-null fields of the JSON object into {@link SdkConfig}.
     */
    public static void fillFromJson(SdkConfig sdkConfig, JSONObject jsonObject) throws JsonParseException {
        try {
            // isNull() is true for both a missing key and an explicit JSON null, so either one
            // leaves the current field value untouched.
            if (!jsonObject.isNull("app_id")) {
                sdkConfig.appId = jsonObject.getString("app_id");
            }
            if (!jsonObject.isNull("visits_enabled_by_default")) {
                // getBoolean() also accepts the strings "true" and "false"; anything else throws.
                // Fields are assigned as they are read, so if "log_enabled" holds 5, the four
                // fields before it have already changed when the exception surfaces.
                sdkConfig.visitsEnabledByDefault = jsonObject.getBoolean("visits_enabled_by_default");
            }
            if (!jsonObject.isNull("screen_tracking_enabled")) {
                sdkConfig.screenTrackingEnabled = jsonObject.getBoolean("screen_tracking_enabled");
            }
            if (!jsonObject.isNull("privacy_consent_required")) {
                sdkConfig.privacyConsentRequired = jsonObject.getBoolean("privacy_consent_required");
            }
            if (!jsonObject.isNull("log_enabled")) {
                sdkConfig.logEnabled = jsonObject.getBoolean("log_enabled");
            }
            if (!jsonObject.isNull("background_wakeup_enabled")) {
                sdkConfig.backgroundWakeupEnabled = jsonObject.getBoolean("background_wakeup_enabled");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
