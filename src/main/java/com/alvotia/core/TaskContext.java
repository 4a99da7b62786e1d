package com.alvotia.core;

import org.json.JSONObject;

/**
 * Reads the error a server describes in a JSON body, as {"message": ...} or {"error": ...}.
 */
public class TaskContext {

    /**
     * Returns null when the body names no error, so the status code decides.
     */
    public CoreException parse(JSONObject json) {
        // A present but empty message hides any error field and yields null.
        String message = json.optString("message", json.optString("error", ""));
        return message.isEmpty() ? null : new NetworkException(message);
    }
}
