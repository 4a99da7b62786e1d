package com.alvotia.core;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts ConsentStateModel to and from JSON. Null fields are left out, and absent keys leave the
 * field as it is.
 */
public final class ConsentJson {

    private ConsentJson() {
    }

    public static JSONObject toJson(ConsentStateModel state) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            // Null fields leave their keys out (put with null removes the key), so a round trip
            // keeps them null.
            json.put("privacy_consent_status", state.consentStatus);
            json.put("privacy_consent_required", state.consentRequired);
            json.put("local_opt_out", state.localOptOut);
            json.put("remote_opt_out", state.remoteOptOut);
            json.put("sdk_opt_out", state.sdkOptOut);
            json.put("consent_ts", state.consentTimestamp);
            json.put("consent_tz", state.consentTimezone);
            if (state.consentTypes != null) {
                // An empty set is written as an empty array; a null set writes nothing.
                json.put("consent_types", new JSONArray(state.consentTypes));
            }
            if (state.consents != null) {
                JSONArray consents = new JSONArray();
                for (ConsentEntry entry : state.consents) {
                    consents.put(entry.toJson());
                }
                json.put("consents", consents);
            }
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(ConsentStateModel state, JSONObject json) throws JsonParseException {
        try {
            // isNull is true for a missing key as well as for JSON null, so either one leaves the
            // field unchanged.
            if (!json.isNull("privacy_consent_status")) state.consentStatus = json.getString("privacy_consent_status");
            if (!json.isNull("privacy_consent_required")) state.consentRequired = json.getBoolean("privacy_consent_required");
            if (!json.isNull("local_opt_out")) state.localOptOut = json.getBoolean("local_opt_out");
            if (!json.isNull("remote_opt_out")) state.remoteOptOut = json.getBoolean("remote_opt_out");
            if (!json.isNull("sdk_opt_out")) state.sdkOptOut = json.getBoolean("sdk_opt_out");
            if (!json.isNull("consent_ts")) state.consentTimestamp = json.getLong("consent_ts");
            if (!json.isNull("consent_tz")) state.consentTimezone = json.getString("consent_tz");
            // A present array replaces the set completely; it is not merged with the existing
            // entries.
            if (!json.isNull("consent_types")) {
                JSONArray types = json.getJSONArray("consent_types");
                state.consentTypes = new HashSet<>();
                for (int i = 0; i < types.length(); i++) {
                    state.consentTypes.add(types.getString(i));
                }
            }
            if (!json.isNull("consents")) {
                JSONArray consents = json.getJSONArray("consents");
                state.consents = new HashSet<>();
                for (int i = 0; i < consents.length(); i++) {
                    ConsentEntry entry = new ConsentEntry();
                    // One bad entry fails the parse after the earlier fields have already been set
                    // on the state.
                    entry.fromJson(consents.getJSONObject(i));
                    state.consents.add(entry);
                }
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
