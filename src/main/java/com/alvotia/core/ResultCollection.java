/*
 * Holds ResultItem wrappers around SendingStatus values, serializes them through CollectionJson,
 * and can index the statuses by their visit key string.
 */
package com.alvotia.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

public class ResultCollection implements JsonSerializable {
    public Collection<ResultItem> items;

    @Override
    public JSONObject toJson() throws JsonParseException {
        return CollectionJson.toJson(this);
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        CollectionJson.fromJson(this, json);
    }

    /**
     * Each status gets its own ResultItem, in the iteration order of sending; a null sending
     * throws NullPointerException.
     */
    public ResultCollection(Collection<SendingStatus> sending) {
        this.items = new ArrayList<>();

        for (SendingStatus status : sending) {
            items.add(new ResultItem(status));
        }
    }

    /**
     * Leaves items null; the JSON constructor relies on fromJson to fill it.
     */
    public ResultCollection() {
    }

    public ResultCollection(JSONObject json) throws JsonParseException {
        this();
        fromJson(json);
    }

    /**
     * Statuses without a visit key are skipped, when two share a key the later item wins, and null
     * items give an empty map.
     */
    public HashMap<String, SendingStatus> indexByKey() {
        HashMap<String, SendingStatus> indexedSendings = new HashMap<>();
        if (items != null) {
            for (ResultItem resultItem : this.items) {
                SendingStatus sendingStatus = resultItem.getStatus();
                PredictionHasher visitKey = sendingStatus.getVisitKey();
                if (visitKey != null) {
                    indexedSendings.put(visitKey.getKey(), sendingStatus);
                }
            }
        }
        return indexedSendings;
    }
}
