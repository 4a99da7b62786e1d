package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON form of a ConsentType.
 */
public class ConsentEntry implements JsonSerializable {
    public String type;
    public String status;

    public ConsentEntry() {
    }

    public ConsentEntry(ConsentType consentType) {
        this.type = consentType.getType();
        this.status = consentType.getStatus();
    }

    /** The type and its status as one string, such as "location=denied". */
    public String getValue() {
        return type + "=" + status;
    }

    public ConsentType toConsentType() {
        return new ConsentType(type, status);
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        try {
            // Both keys are required; a missing one fails with JsonParseException.
            type = json.getString("consent_type");
            status = json.getString("consent_status");
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        try {
            // A null type or status leaves its key out, because org.json's put with null removes
            // the key.
            return new JSONObject().put("consent_type", type).put("consent_status", status);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
