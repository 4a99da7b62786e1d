package com.alvotia.core;

/**
 * A request failed on the network or was answered with an error.
 */
public class NetworkException extends CoreException {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while their fields stay
     * compatible.
     */
    private static final long serialVersionUID = 5617063232395306114L;

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(String requestId, String message, Throwable cause) {
        // The request id is appended to the message, e.g. "Timeout (request 42)".
        super(message + " (request " + requestId + ")", cause);
    }

    /** The answer could not be read. */
    public NetworkException(Throwable cause, String url) {
        super("Invalid response at url " + url + ": " + describeThrowable(cause), cause);
    }

    /** The server answered with an error status. */
    public NetworkException(int statusCode, String message, String url) {
        // No cause here; the message carries the status, e.g. "Status 500 (Server Error) at url
        // ...".
        super("Status " + statusCode + " (" + message + ") at url " + url);
    }
}
