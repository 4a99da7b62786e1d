package com.alvotia.core;

/**
 * A model could not be read from or written to JSON.
 */
public class JsonParseException extends Exception {
    public JsonParseException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying JSONException as the cause.
     */
    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
