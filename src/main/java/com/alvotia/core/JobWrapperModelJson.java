package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON form of a JobWrapperModel: the job info under "job_info" (JobInfoJson) and the trigger
 * times.
 */
public final class JobWrapperModelJson {

    private JobWrapperModelJson() {
    }

    public static JSONObject toJson(JobWrapperModel object) throws JsonParseException {
        try {
            JSONObject json = new JSONObject();
            // The key is omitted when there is no snapshot; fromJson then keeps the current field.
            if (object.networkSnapshot != null) {
                json.put("job_info", object.networkSnapshot.toJson());
            }
            // Both times are always written, 0 included.
            json.put("trigger_elapsed_real_time", object.triggerElapsedRealTime);
            json.put("trigger_time", object.triggerTime);
            return json;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * A missing or null key leaves the current field value untouched.
     */
    public static void fromJson(JobWrapperModel object, JSONObject json) throws JsonParseException {
        try {
            // isNull is true for an absent key and for JSON null alike.
            if (!json.isNull("job_info")) {
                object.networkSnapshot = new NetworkSnapshotModel(json.getJSONObject("job_info"));
            }
            if (!json.isNull("trigger_elapsed_real_time")) {
                // A value that is not a number raises JSONException; fields read before it stay
                // updated.
                object.triggerElapsedRealTime = json.getLong("trigger_elapsed_real_time");
            }
            if (!json.isNull("trigger_time")) {
                object.triggerTime = json.getLong("trigger_time");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
