package com.alvotia.core;

/**
 * The server's answer to a request: status, message, body and its content type.
 */
public class BaseResponse {

    /**
     * HTTP Unauthorized.
     */
    private static final int UNAUTHORIZED = 401;

    private final int statusCode;
    private final String message;
    private final byte[] content;
    private final String contentType;

    public BaseResponse(int statusCode, String message, byte[] content, String contentType) {
        this.statusCode = statusCode;
        this.message = message;
        this.content = content;
        this.contentType = contentType;
    }

    /**
     * Only 401 counts; 403 and other failures return false.
     */
    public boolean isUnauthorized() {
        return statusCode == UNAUTHORIZED;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the array itself, so changes by the caller show in this response.
     */
    public byte[] getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }
}
