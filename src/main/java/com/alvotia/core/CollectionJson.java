package com.alvotia.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * ResultCollection to and from JSON: {"items": [{"visit_key", "eh_status", "vs_status"}, ...]}.
 */
public final class CollectionJson {
    private CollectionJson() {
    }

    public static JSONObject toJson(ResultCollection collection) throws JsonParseException {
        try {
            JSONArray items = new JSONArray();
            for (ResultItem item : collection.items) {
                items.put(new JSONObject()
                        .put("visit_key", item.visitKey)
                        .put("eh_status", item.eventsHandlerStatus)
                        .put("vs_status", item.visitsServerStatus));
            }
            return new JSONObject().put("items", items);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * When "items" is absent, collection.items is left untouched; otherwise it is replaced by a
     * new list.
     */
    public static void fromJson(ResultCollection collection, JSONObject json) throws JsonParseException {
        JSONArray items = json.optJSONArray("items");
        if (items == null) {
            return;
        }
        collection.items = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject itemJson = items.optJSONObject(i);
            // One non-object entry fails the whole parse, and collection.items keeps the entries
            // added before it.
            if (itemJson == null) {
                throw new JsonParseException("Invalid sending status at " + i);
            }
            ResultItem item = new ResultItem();
            // isNull is true for a missing key as well as for JSON null, so either gives a null
            // field rather than "" or 0.
            item.visitKey = itemJson.isNull("visit_key") ? null : itemJson.optString("visit_key");
            item.eventsHandlerStatus = itemJson.isNull("eh_status") ? null : itemJson.optInt("eh_status");
            item.visitsServerStatus = itemJson.isNull("vs_status") ? null : itemJson.optInt("vs_status");
            collection.items.add(item);
        }
    }
}
