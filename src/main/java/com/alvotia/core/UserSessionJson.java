package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON fields of a UserSessionAdapter.
 */
public final class UserSessionJson {

    private UserSessionJson() {
    }

    /**
     * All three keys are required. Fields are set in order, so a failure on a later key leaves the
     * earlier fields already changed.
     */
    public static void fromJson(UserSessionAdapter model, JSONObject json) throws JsonParseException {
        try {
            model.sessionId = json.getString(EventKeys.SessionTimeKeys.SESSION_ID);
            model.startTimestamp = json.getLong(EventKeys.SessionTimeKeys.SESSION_START_TIME);
            model.endTimestamp = json.getLong(EventKeys.SessionTimeKeys.SESSION_END_TIME);
        } catch (JSONException e) {
            throw new JsonParseException("UserSessionJson has failed", e);
        }
    }

    /**
     * A null sessionId leaves its key out, since JSONObject.put removes a key for null.
     */
    public static JSONObject toJson(UserSessionAdapter model) throws JsonParseException {
        try {
            return new JSONObject()
                    .put(EventKeys.SessionTimeKeys.SESSION_ID, model.sessionId)
                    .put(EventKeys.SessionTimeKeys.SESSION_START_TIME, model.startTimestamp)
                    .put(EventKeys.SessionTimeKeys.SESSION_END_TIME, model.endTimestamp);
        } catch (JSONException e) {
            throw new JsonParseException("UserSessionJson has failed", e);
        }
    }
}
