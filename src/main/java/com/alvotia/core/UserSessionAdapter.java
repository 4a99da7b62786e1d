/*
 * Adapts ScreenSession to and from JSON text through a mutable holder with public fields, whose
 * field mapping lives in UserSessionJson. fromJsonString parses the text, fills a new adapter and
 * converts it to a ScreenSession. toJsonString copies a session into an adapter and renders its
 * JSON.
 */
package com.alvotia.core;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionAdapter implements JsonSerializable {

    public String sessionId;

    public long startTimestamp;

    public long endTimestamp;

    /**
     * Leaves sessionId null and both timestamps 0, for callers that fill the object through
     * fromJson.
     */
    public UserSessionAdapter() {

    }

    private UserSessionAdapter(ScreenSession session) {
        sessionId = session.getSessionId();
        startTimestamp = session.getStartTimestamp();
        endTimestamp = session.getEndTimestamp();
    }

    private UserSessionAdapter(JSONObject json) throws JsonParseException {
        UserSessionJson.fromJson(this, json);
    }

    /**
     * Builds a new ScreenSession from the current field values; later changes to the adapter do
     * not reach it.
     */
    private ScreenSession toSession() {
        return new ScreenSession(sessionId, startTimestamp, endTimestamp);
    }

    public static ScreenSession fromJsonString(String jsonString) throws JsonParseException {
        try {
            return new UserSessionAdapter(new JSONObject(jsonString)).toSession();
        } catch (JSONException jsonException) {
            // A JSONException, for example from text that is not a JSON object, is rewrapped with
            // a fixed message and the original as cause.
            throw new JsonParseException("UserSessionAdapter has failed", jsonException);
        }
    }

    /**
     * JSON objects are rendered through JSONObjectInstrumentation.toString; the toString branch
     * applies only to other types.
     */
    public static String toJsonString(ScreenSession screenSession) throws JsonParseException {
        JSONObject json = new UserSessionAdapter(screenSession).toJson();
        return !(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json);
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        UserSessionJson.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return UserSessionJson.toJson(this);
    }
}
