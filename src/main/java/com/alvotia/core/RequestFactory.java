package com.alvotia.core;

/**
 * Produces a new RequestPipeline for each call to create().
 */
public interface RequestFactory
{
    RequestPipeline create();

    /**
     * Builds the event of a NetworkRequest from the send time and the user's request parameters.
     */
    class Builder
    {
        private NetworkRequest request;
        private long timestamp;
        private UserRequestParams params;

        public Builder withRequest(NetworkRequest request)
        {
            this.request = request;
            return this;
        }

        public Builder withDeviceInfo(long timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public Builder withParams(UserRequestParams params)
        {
            this.params = params;
            return this;
        }

        public BaseBuilder build()
        {
            return request.build(timestamp, params);
        }
    }
}
