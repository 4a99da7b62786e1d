package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON form of TransactionAddressData: its type and its address. Absent or null keys leave a
 * field as it is.
 */
public final class TransactionAddressJson {

    private TransactionAddressJson() {
    }

    public static JSONObject toJson(TransactionAddressData data) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put removes the key when the value is null, so a null type is left out of
            // the JSON.
            json.put("type", data.type);
            if (data.address != null) {
                json.put("address", data.address.toJson());
            }
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(TransactionAddressData data, JSONObject json) throws JsonParseException {
        try {
            // isNull is true for absent keys as well as JSON null, so in both cases the current
            // value is kept.
            if (!json.isNull("type")) data.type = json.getString("type");
            if (!json.isNull("address")) {
                // A fresh AddressModel replaces any earlier address rather than merging into it.
                data.address = new AddressModel();
                data.address.fromJson(json.getJSONObject("address"));
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
