package com.alvotia.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies of the visits server: the user request params plus the visit (SdkEvent) JSON,
 * under "event", or the list of them under "events".
 */
public final class VisitRequestJson {
    private VisitRequestJson() {
    }

    public static JSONObject serialize(StateProvider stateProvider, VisitEvent event) throws JsonParseException {
        try {
            // Params sit at the top level, so a param named event is replaced by the body.
            return withParams(stateProvider).put("event", new SdkEvent(event).toJson());
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static JSONObject serialize(StateProvider stateProvider, BulkVisitEvent event) throws JsonParseException {
        try {
            // Events keep the order of getEvents; an empty bulk sends an empty array.
            JSONArray events = new JSONArray();
            for (VisitEvent visit : event.getEvents()) {
                events.put(new SdkEvent(visit).toJson());
            }
            // A param named events is replaced by the array.
            return withParams(stateProvider).put("events", events);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    private static JSONObject withParams(StateProvider stateProvider) {
        UserRequestParams params = stateProvider.getParams();
        // Missing params or values give a body that holds only the events.
        return params != null && params.getValues() != null
                ? new JSONObject(params.getValues()) : new JSONObject();
    }
}
