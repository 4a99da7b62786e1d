/*
 * Sends a NetworkRequest through an EventTracker and reports the outcome to an optional
 * RequestCallback. The Builder collects the tracker, a Clock and a StateProvider. The private
 * constructor copies them through static accessors. Each send reads the current time and session
 * params at call time, builds the event, and starts the tracker with a listener that forwards
 * completion or error.
 */
package com.alvotia.core;

public class NetworkRequestSender
{

    private final EventTracker client;
    private final Clock deviceInfoProvider;
    private final StateProvider sessionProvider;

    private NetworkRequestSender(Builder builder)
    {
        this.client = Builder.getClient(builder);
        this.deviceInfoProvider = Builder.getDeviceInfoProvider(builder);
        this.sessionProvider = Builder.getSessionProvider(builder);
    }

    /**
     * Builds the request with the clock's current millis and the session params, then calls
     * buildEvent(false) on the result. The anonymous listener maps onComplete to onSuccess and
     * onError to onFailure. A null callback is allowed and simply receives nothing.
     */
    public void send(final NetworkRequest request, final RequestCallback callback)
    {
        RequestFactory.Builder requestBuilder = new RequestFactory.Builder()
                                                                        .withRequest(request)
                                                                        .withDeviceInfo(deviceInfoProvider.getTimeMillis())
                                                                        .withParams(sessionProvider.getParams());

        BaseBuilder baseBuilder = requestBuilder.build();

        CompletionListener listener = new CompletionListener()
        {
            @Override
            public void onComplete()
            {
                if (callback != null)
                {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(CoreException exception)
            {
                if (callback != null)
                {
                    callback.onFailure(exception);
                }
            }
        };

        client.start(baseBuilder.buildEvent(false), listener);
    }

    /**
     * Every setter returns this for chaining. build passes the builder to the private constructor,
     * which copies the three values without validating them.
     */
    public static class Builder
    {

        private EventTracker client;
        private Clock deviceInfoProvider;
        private StateProvider sessionProvider;

        private static EventTracker getClient(Builder builder)
        {
            return builder.client;
        }

        private static Clock getDeviceInfoProvider(Builder builder)
        {
            return builder.deviceInfoProvider;
        }

        private static StateProvider getSessionProvider(Builder builder)
        {
            return builder.sessionProvider;
        }

        public Builder setDeviceInfoProvider(Clock deviceInfoProvider)
        {
            this.deviceInfoProvider = deviceInfoProvider;
            return this;
        }

        public Builder setSessionProvider(StateProvider sessionProvider)
        {
            this.sessionProvider = sessionProvider;
            return this;
        }

        public Builder setClient(EventTracker client)
        {
            this.client = client;
            return this;
        }

        public NetworkRequestSender build()
        {
            return new NetworkRequestSender(this);
        }
    }

}
