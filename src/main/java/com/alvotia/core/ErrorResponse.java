package com.alvotia.core;

/**
 * The failure of a request as its callbacks receive it.
 */
public class ErrorResponse {
    private long timestamp;
    private String serviceUrl;
    private Long requestDuration;
    private Long requestBodySize;
    private Long responseBodySize;
    private String requestError;
    private String requestErrorMessage;
    private Integer statusCode;
    private String connectionSubtype;
    private String connectionType;
    private String contentType;
    private Boolean cached;

    public long getTimestamp() { return timestamp; }
    public String getServiceUrl() { return serviceUrl; }
    public Long getRequestDuration() { return requestDuration; }
    public Long getRequestBodySize() { return requestBodySize; }
    public Long getResponseBodySize() { return responseBodySize; }
    public String getRequestError() { return requestError; }
    public String getRequestErrorMessage() { return requestErrorMessage; }
    public Integer getStatusCode() { return statusCode; }
    public String getConnectionSubtype() { return connectionSubtype; }
    public String getConnectionType() { return connectionType; }
    public String getContentType() { return contentType; }
    public Boolean getCached() { return cached; }

    /**
     * The request's metrics as they are known when it fails; unknown ones stay null.
     */
    public static class Builder {
        private final ErrorResponse response = new ErrorResponse();

        public Builder setTimestamp(long value) { response.timestamp = value; return this; }
        public Builder setServiceUrl(String value) { response.serviceUrl = value; return this; }
        public Builder setRequestDuration(Long value) { response.requestDuration = value; return this; }
        public Builder setRequestBodySize(Long value) { response.requestBodySize = value; return this; }
        public Builder setResponseBodySize(Long value) { response.responseBodySize = value; return this; }
        public Builder setRequestError(String value) { response.requestError = value; return this; }
        public Builder setRequestErrorMessage(String value) { response.requestErrorMessage = value; return this; }
        public Builder setStatusCode(Integer value) { response.statusCode = value; return this; }
        public Builder setContentType(String value) { response.contentType = value; return this; }

        public ErrorResponse build() {
            return response;
        }
    }
}
