/*
 * Converts DeviceInfo fields to and from a JSONObject under fixed snake_case keys, and hands the
 * nested last location to ReportedLocation's own JSON methods. Both directions wrap JSONException
 * in JsonParseException, so callers only handle the one checked type.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoSerializer {

    public static JSONObject toJson(DeviceInfo deviceInfo) throws JsonParseException {
        try {
            JSONObject jsonObject = new JSONObject();
            // With org.json, putting a null value removes the key, so null fields such as the
            // tokens are left out of the output rather than written as JSON null.
            jsonObject.put("root_detection_bitmap", deviceInfo.rootDetectionBitmap);
            jsonObject.put("device_model", deviceInfo.deviceModel);
            jsonObject.put("ad_tracking_enabled", deviceInfo.adTrackingEnabled);

            // The location key is written only when a location exists.
            ReportedLocation locationData = deviceInfo.lastLocation;
            if (locationData != null) {
                jsonObject.put("last_location", locationData.toJson());
            }

            jsonObject.put("recaptcha_token", deviceInfo.recaptchaToken);
            jsonObject.put("attestation_token", deviceInfo.attestationToken);

            return jsonObject;
        } catch (JSONException ex) {
            throw new JsonParseException("Failed to parse json: " + ex.getMessage(), ex);
        }
    }

    /**
     * Updates the given object in place: keys that are missing or JSON null leave the existing
     * field as it was, and if a getter throws partway, fields already assigned keep their new
     * values.
     */
    public static void fromJson(DeviceInfo deviceInfo, JSONObject json) throws JsonParseException {
        try {
            if (!json.isNull("root_detection_bitmap")) {
                deviceInfo.rootDetectionBitmap = json.getLong("root_detection_bitmap");
            }

            if (!json.isNull("device_model")) {
                deviceInfo.deviceModel = json.getString("device_model");
            }

            if (!json.isNull("ad_tracking_enabled")) {
                deviceInfo.adTrackingEnabled = json.getBoolean("ad_tracking_enabled");
            }

            // A fresh ReportedLocation replaces any earlier one before its fields are read.
            if (!json.isNull("last_location")) {
                deviceInfo.lastLocation = new ReportedLocation();
                deviceInfo.lastLocation.fromJson(json.getJSONObject("last_location"));
            }

            if (!json.isNull("recaptcha_token")) {
                deviceInfo.recaptchaToken = json.getString("recaptcha_token");
            }

            if (!json.isNull("attestation_token")) {
                deviceInfo.attestationToken = json.getString("attestation_token");
            }
        } catch (JSONException ex) {
            throw new JsonParseException("Failed to parse json: " + ex.getMessage(), ex);
        }
    }
}
