/*
 * Converts an ItemSet's consent entries to and from a JSON object under the "consents" key. toJson
 * writes each non-null entry through ConsentEntry.toJson, and fromJson replaces the set with
 * freshly parsed entries. In both directions org.json's JSONException is rethrown as
 * JsonParseException with the original as its cause.
 */
package com.alvotia.core;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConsentJsonParser {

    public static JSONObject toJson(ItemSet o) throws JsonParseException {
        try {
            final JSONObject json = new JSONObject();

            // A null set writes no "consents" key at all, while an empty set writes an empty
            // array.
            if (o.items != null) {
                final JSONArray consentsJsonArray = new JSONArray();
                for (ConsentEntry item : o.items) {
                    if (item != null) {
                        consentsJsonArray.put(item.toJson());
                    }
                }
                json.put("consents", consentsJsonArray);
            }

            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(ItemSet o, JSONObject json) throws JsonParseException {
        try {
            // isNull is true for a missing key or a JSON null, and then o.items is left untouched;
            // otherwise items is replaced, and becomes an empty set when the value is not an
            // array.
            if (!json.isNull("consents")) {
                o.items = new HashSet<>();

                JSONArray consentsArray = json.optJSONArray("consents");
                if (consentsArray != null) {
                    for (int i = 0; i < consentsArray.length(); i++) {
                        ConsentEntry consent = new ConsentEntry();
                        // getJSONObject throws for an element that is not an object, which aborts
                        // the loop with the entries read so far already added.
                        consent.fromJson(consentsArray.getJSONObject(i));
                        o.items.add(consent);
                    }
                }
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
