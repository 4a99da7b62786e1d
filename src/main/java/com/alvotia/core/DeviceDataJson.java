/*
 * Converts a DeviceData record to and from a flat JSONObject with short snake_case keys, one key
 * per field. toJson writes scalar fields directly and turns each non-null string collection into a
 * JSONArray, dropping null elements. fromJson is its inverse: it fills an existing DeviceData in
 * place and only touches fields whose key is present and not JSON null. A JSONException in either
 * direction is rethrown as JsonParseException with the original as cause, so callers deal with one
 * checked type.
 */
package com.alvotia.core;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceDataJson {

    /**
     * Scalar fields are put without checks. With org.json, putting a null value removes the key
     * instead of storing JSON null, so a null string field simply produces no key. A NaN or
     * infinite density ratio is rejected by org.json with JSONException, which surfaces here as
     * JsonParseException.
     */
    public static JSONObject toJson(DeviceData deviceData) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();

            json.put("tz", deviceData.timezone);

            json.put("ts", deviceData.timestamp);

            json.put("app_package_name", deviceData.appPackageName);

            json.put("hour", deviceData.hour);

            json.put("sdk_code_version", deviceData.sdkCodeVersion);

            json.put("sdk_version", deviceData.sdkVersion);

            json.put("os", deviceData.os);

            json.put("os_version", deviceData.osVersion);

            json.put("model", deviceData.model);

            json.put("manufacturer", deviceData.manufacturer);

            json.put("density_ratio", deviceData.densityRatio);

            json.put("device", deviceData.device);

            json.put("e_mad_id", deviceData.eMadId);

            json.put("ilm_id", deviceData.ilmId);

            json.put("app_id", deviceData.appId);

            json.put("ad_tracking_enabled", deviceData.adTrackingEnabled);

            // Every collection field below follows the same pattern. A null collection leaves its
            // key absent, while an empty one is written as []. Null elements are skipped, so ["a",
            // null] is written as ["a"]. The array keeps the iteration order of the source
            // collection, which for a set is not insertion order.
            if (deviceData.simOperatorList != null) {
                JSONArray simOperatorList = new JSONArray();

                for (String simOperator : deviceData.simOperatorList) {
                    if (simOperator != null) {
                        simOperatorList.put(simOperator);
                    }
                }

                json.put("sim_operator_list", simOperatorList);
            }

            if (deviceData.simCountryIsoList != null) {
                JSONArray simCountryIsoList = new JSONArray();

                for (String countryIso : deviceData.simCountryIsoList) {
                    if (countryIso != null) {
                        simCountryIsoList.put(countryIso);
                    }
                }

                json.put("sim_country_iso_list", simCountryIsoList);
            }

            if (deviceData.netCountryIsoList != null) {
                JSONArray netCountryIsoList = new JSONArray();

                for (String countryIso : deviceData.netCountryIsoList) {
                    if (countryIso != null) {
                        netCountryIsoList.put(countryIso);
                    }
                }

                json.put("net_country_iso_list", netCountryIsoList);
            }

            if (deviceData.netOperatorList != null) {
                JSONArray netOperatorList = new JSONArray();

                for (String netOperator : deviceData.netOperatorList) {
                    if (netOperator != null) {
                        netOperatorList.put(netOperator);
                    }
                }

                json.put("net_operator_list", netOperatorList);
            }

            // Connection fields and consent scalars are written like the earlier scalars, so null
            // strings drop their keys.
            json.put("con", deviceData.connection);

            json.put("mob_con_type", deviceData.mobileConnectionType);

            json.put("privacy_consent", deviceData.privacyConsent);

            // consent_types is written the same way, but fromJson reads it back into a HashSet.
            // Duplicates therefore collapse on a round trip, and array order is not kept.
            if (deviceData.consentTypes != null) {
                JSONArray consentTypesJsonArray = new JSONArray();

                for (String consentType : deviceData.consentTypes) {
                    if (consentType != null) {
                        consentTypesJsonArray.put(consentType);
                    }
                }

                json.put("consent_types", consentTypesJsonArray);
            }

            json.put("consent_ts", deviceData.consentTimestamp);

            json.put("consent_tz", deviceData.consentTimezone);

            if (deviceData.permissions != null) {
                JSONArray permissionsJsonArray = new JSONArray();

                for (String permission : deviceData.permissions) {
                    if (permission != null) {
                        permissionsJsonArray.put(permission);
                    }
                }

                json.put("permissions", permissionsJsonArray);
            }

            if (deviceData.runtimePermissions != null) {
                JSONArray runtimePermissionsJsonArray = new JSONArray();

                for (String permission : deviceData.runtimePermissions) {
                    if (permission != null) {
                        runtimePermissionsJsonArray.put(permission);
                    }
                }

                json.put("runtime_permissions", runtimePermissionsJsonArray);
            }

            if (deviceData.sdks != null) {
                JSONArray sdksJsonArray = new JSONArray();

                for (String sdk : deviceData.sdks) {
                    if (sdk != null) {
                        sdksJsonArray.put(sdk);
                    }
                }

                json.put("sdks", sdksJsonArray);
            }

            return json;
        } catch (JSONException exception) {
            // Wraps the library exception with its message appended, so the text reads "Failed to
            // parse json: " followed by what org.json reported.
            throw new JsonParseException("Failed to parse json: " + exception.getMessage(), exception);
        }
    }

    /**
     * Fills the given object rather than returning a new one. A missing or JSON-null key leaves
     * the existing field value untouched, so defaults set before the call survive. A type mismatch
     * such as "ts":"abc" makes the getter throw JSONException, which becomes JsonParseException.
     * Fields assigned before the failing key stay assigned, so the object can be left
     * half-updated.
     */
    public static void fromJson(DeviceData deviceData, JSONObject json) throws JsonParseException {
        try {
            if (!json.isNull("tz")) {
                deviceData.timezone = json.getString("tz");
            }

            if (!json.isNull("ts")) {
                deviceData.timestamp = json.getLong("ts");
            }

            if (!json.isNull("app_package_name")) {
                deviceData.appPackageName = json.getString("app_package_name");
            }

            if (!json.isNull("hour")) {
                deviceData.hour = json.getInt("hour");
            }

            if (!json.isNull("sdk_code_version")) {
                deviceData.sdkCodeVersion = json.getInt("sdk_code_version");
            }

            if (!json.isNull("sdk_version")) {
                deviceData.sdkVersion = json.getString("sdk_version");
            }

            if (!json.isNull("os")) {
                deviceData.os = json.getString("os");
            }

            if (!json.isNull("os_version")) {
                deviceData.osVersion = json.getString("os_version");
            }

            if (!json.isNull("model")) {
                deviceData.model = json.getString("model");
            }

            if (!json.isNull("manufacturer")) {
                deviceData.manufacturer = json.getString("manufacturer");
            }

            if (!json.isNull("density_ratio")) {
                // JSON numbers are read as double and narrowed to float, so a value like 1.1 comes
                // back as the nearest float rather than exactly 1.1.
                deviceData.densityRatio = (float) json.getDouble("density_ratio");
            }

            if (!json.isNull("device")) {
                deviceData.device = json.getString("device");
            }

            if (!json.isNull("e_mad_id")) {
                deviceData.eMadId = json.getString("e_mad_id");
            }

            if (!json.isNull("ilm_id")) {
                deviceData.ilmId = json.getString("ilm_id");
            }

            if (!json.isNull("app_id")) {
                deviceData.appId = json.getString("app_id");
            }

            if (!json.isNull("ad_tracking_enabled")) {
                deviceData.adTrackingEnabled = json.getBoolean("ad_tracking_enabled");
            }

            // Each array key is handled the same way. The field is replaced with a new empty
            // collection as soon as the key is present and non-null. If the value is not an array,
            // optJSONArray returns null and the field stays an empty list. For example,
            // "sim_operator_list":"x" leaves an empty list, not the previous contents.
            if (!json.isNull("sim_operator_list")) {
                deviceData.simOperatorList = new ArrayList<>();

                JSONArray jsonArray = json.optJSONArray("sim_operator_list");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        deviceData.simOperatorList.add(jsonArray.getString(i));
                    }
                }
            }

            if (!json.isNull("sim_country_iso_list")) {
                deviceData.simCountryIsoList = new ArrayList<>();

                JSONArray jsonArray = json.optJSONArray("sim_country_iso_list");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        deviceData.simCountryIsoList.add(jsonArray.getString(i));
                    }
                }
            }

            if (!json.isNull("net_country_iso_list")) {
                deviceData.netCountryIsoList = new ArrayList<>();

                JSONArray jsonArray = json.optJSONArray("net_country_iso_list");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        deviceData.netCountryIsoList.add(jsonArray.getString(i));
                    }
                }
            }

            if (!json.isNull("net_operator_list")) {
                deviceData.netOperatorList = new ArrayList<>();

                JSONArray jsonArray = json.optJSONArray("net_operator_list");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        deviceData.netOperatorList.add(jsonArray.getString(i));
                    }
                }
            }

            if (!json.isNull("con")) {
                deviceData.connection = json.getString("con");
            }

            if (!json.isNull("mob_con_type")) {
                deviceData.mobileConnectionType = json.getString("mob_con_type");
            }

            if (!json.isNull("privacy_consent")) {
                deviceData.privacyConsent = json.getString("privacy_consent");
            }

            if (!json.isNull("consent_types")) {
                // Unlike the list fields, consent types, runtime permissions and sdks are read
                // into HashSets. Duplicate array entries collapse, and iteration order no longer
                // matches the array.
                deviceData.consentTypes = new HashSet<>();

                JSONArray jsonArray = json.optJSONArray("consent_types");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        deviceData.consentTypes.add(jsonArray.getString(i));
                    }
                }
            }

            if (!json.isNull("consent_ts")) {
                deviceData.consentTimestamp = json.getLong("consent_ts");
            }

            if (!json.isNull("consent_tz")) {
                deviceData.consentTimezone = json.getString("consent_tz");
            }

            if (!json.isNull("permissions")) {
                // permissions is rebuilt as an ArrayList, keeping array order and duplicates,
                // while runtime_permissions just below becomes a set.
                deviceData.permissions = new ArrayList<>();

                JSONArray jsonArray = json.optJSONArray("permissions");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        deviceData.permissions.add(jsonArray.getString(i));
                    }
                }
            }

            if (!json.isNull("runtime_permissions")) {
                deviceData.runtimePermissions = new HashSet<>();

                JSONArray jsonArray = json.optJSONArray("runtime_permissions");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        deviceData.runtimePermissions.add(jsonArray.getString(i));
                    }
                }
            }

            if (!json.isNull("sdks")) {
                deviceData.sdks = new HashSet<>();

                JSONArray jsonArray = json.optJSONArray("sdks");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        deviceData.sdks.add(jsonArray.getString(i));
                    }
                }
            }
        } catch (JSONException exception) {
            // Fields filled before the failure keep their new values; only the exception type
            // changes here.
            throw new JsonParseException("Failed to parse json: " + exception.getMessage(), exception);
        }
    }
}
