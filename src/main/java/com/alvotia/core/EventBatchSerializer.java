/*
 * Packs a list of events into one JSON byte payload of the form {"records":[...],
 * "common_data":{...}}. It does this by writing string fragments to a byte stream, not by building
 * one JSONObject for the whole batch. Common data accumulates across calls through addCommonData
 * and is appended to every later batch. Nested List, Set and Map values in it are converted
 * recursively to JSON arrays and objects.
 */
package com.alvotia.core;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBatchSerializer implements EventBatchProcessor {

    @SuppressWarnings("unused")
    private static final String TAG = LogTags.forClass(EventBatchSerializer.class);

    /**
     * Shared by every batch this instance produces. In this class entries are only added or
     * overwritten through putAll, never removed.
     */
    private final Map<String, Serializable> commonData;

    private final int formatVersion;

    public EventBatchSerializer(int formatVersion) {
        this.formatVersion = formatVersion;

        commonData = new HashMap<>();
    }

    /**
     * Recursive dispatch: lists and sets become JSONArrays and maps become JSONObjects, while any
     * other value is returned unchanged for org.json to handle. The unchecked casts take map keys
     * to be Strings.
     */
    private Object convertValue(Serializable value) {
        Object convertedValue = value;

        if (value instanceof List) {
            convertedValue = listToJsonArray((List<Serializable>) value);
        } else if (value instanceof Map) {
            convertedValue = mapToJson((Map<String, Serializable>) value);
        } else if (value instanceof Set) {
            convertedValue = setToJsonArray((Set<Serializable>) value);
        }

        return convertedValue;
    }

    private <T extends Serializable> JSONArray setToJsonArray(Set<T> set) {
        JSONArray jsonArray = new JSONArray();

        // Null elements convert to null and are skipped, so a set holding "a" and null becomes
        // ["a"].
        for (T elementValue : set) {
            Object value = convertValue(elementValue);

            if (value != null) {
                jsonArray.put(value);
            }
        }

        return jsonArray;
    }

    private JSONArray listToJsonArray(List<Serializable> list) {
        JSONArray jsonArray = new JSONArray();

        for (Serializable elementValue : list) {
            Object value = convertValue(elementValue);

            if (value != null) {
                jsonArray.put(value);
            }
        }

        return jsonArray;
    }

    @Override
    public EventPayload process(List<Event> events) throws IOException {
        ByteArrayOutputStream eventBatchOutputStream = new ByteArrayOutputStream();

        // Records are joined with ", ". Two events give {"records":[e1, e2]}, and an empty list
        // gives {"records":[]} before any common data.
        eventBatchOutputStream.write("{\"records\":[".getBytes());

        int eventsSize = events.size();

        for (int i = 0; i < eventsSize; i++) {
            Event event = events.get(i);

            JSONObject eventJson = event.toJson();

            String recordString;

            if (!(eventJson instanceof org.json.JSONObject)) {
                recordString = eventJson.toString();
            } else {
                recordString = JSONObjectInstrumentation.toString(eventJson);
            }

            eventBatchOutputStream.write((recordString.getBytes()));

            if (i != eventsSize - 1) { // If not last element
                eventBatchOutputStream.write(", ".getBytes());
            }
        }

        eventBatchOutputStream.write("]".getBytes());

        // The common_data key is written only once at least one entry has been added, so a fresh
        // serializer emits records only.
        if (commonData != null && !commonData.isEmpty()) {
            eventBatchOutputStream.write(", \"common_data\": ".getBytes());

            JSONObject commonDataJson = mapToJson(commonData);

            String commonDataString;

            if (!(commonDataJson instanceof org.json.JSONObject)) {
                commonDataString = commonDataJson.toString();
            } else {
                commonDataString = JSONObjectInstrumentation.toString(commonDataJson);
            }

            eventBatchOutputStream.write(commonDataString.getBytes());
        }

        eventBatchOutputStream.write("}".getBytes());

        // The payload carries the assembled bytes, the constant 1 and the format version passed to
        // the constructor.
        return new EventPayload(
                eventBatchOutputStream.toByteArray(),
                1,
                formatVersion
        );
    }

    @Override
    public void addCommonData(Map<String, Serializable> data) {
        commonData.putAll(data);
    }

    /**
     * putOpt does nothing when the key or converted value is null. An entry org.json rejects, such
     * as a NaN Double, throws and is dropped, while the rest of the map is still written.
     */
    public JSONObject mapToJson(Map<String, Serializable> map) {
        JSONObject jsonObject = new JSONObject();

        for (Map.Entry<String, Serializable> entry : map.entrySet()) {
            try {
                jsonObject.putOpt(entry.getKey(), convertValue(entry.getValue()));
            } catch (JSONException e) {
                // the entry is skipped
            }
        }

        return jsonObject;
    }
}
