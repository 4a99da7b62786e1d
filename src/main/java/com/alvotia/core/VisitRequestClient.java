/*
 * Sends single and bulk visit requests as background tasks and reverse-geocodes coordinates
 * through a cache. Each post method builds a RequestTask whose buildRequest checks the event and
 * registration state, then creates a JSON POST from the StateProvider and the event. The task is
 * given the configured executor and handed to RequestDispatcher. Errors are posted to the Engine
 * as ErrorEvent, and response bodies are ignored. The address cache is static, so every instance
 * shares it and each new client resets it.
 */
package com.alvotia.core;

import android.content.Context;
import android.location.Address;

import java.io.UnsupportedEncodingException;

public class VisitRequestClient implements VisitsServerApi {
    private static final String TAG = LogTags.forClass(VisitRequestClient.class);

    /**
     * Wraps the builder's network client with default flags and this class's tag; it is what
     * sendRequest hands to the sender.
     */
    private final ErrorCallback requestRunner;
    private final CheckedRunnable executor;
    private final StateListener sender;
    /**
     * Shared by all instances; the constructor and clearCache each replace it, discarding earlier
     * entries for every client.
     */
    private static LocationCache addressCache;
    private final StateProvider stateProvider;

    private VisitRequestClient(ClientBuilder builder) {
        // Sets the process-wide context before anything else, because reverseGeocode and the
        // request tasks read it back through AppContext.getContext().
        AppContext.setContext(ClientBuilder.getContext(builder));
        addressCache = new LocationCache();
        sender = ClientBuilder.getSender(builder);
        stateProvider = ClientBuilder.getStateProvider(builder);
        executor = ClientBuilder.getExecutor(builder);
        this.requestRunner = new ErrorCallback(
                ClientBuilder.getNetworkClient(builder),
                ConfigFlags.DEFAULT,
                TAG);
    }

    /**
     * Errors go to the Engine singleton as an ErrorEvent rather than back to the caller directly.
     */
    private void dispatchError(ErrorResponse errorResponse) {
        Engine.getInstance().post(new ErrorEvent(errorResponse));
    }

    private void sendRequest(RequestBuilder request) {
        // Nothing is sent when no sender was configured or it reports inactive; the request is
        // then dropped without notice.
        if (sender != null && sender.isActive()) {
            sender.onEvent(request, this.requestRunner);
        }
    }

    @Override
    public GeoAddress reverseGeocode(double lat, double lng) {
        // A cache hit near these coordinates skips the platform lookup entirely.
        GeoAddress geoAddress = addressCache.getCachedIfNear(lat, lng);

        if (geoAddress == null) {
            Address address = com.alvotia.core.Geocoder.lookup(AppContext.getContext(), lat, lng);
            // A failed lookup is not cached, so the next call for the same spot tries again; the
            // method returns null when both cache and lookup miss.
            if (address != null) {
                geoAddress = new GeoAddress(address);
                addressCache.store(geoAddress, lat, lng);
            }
        }

        return geoAddress;
    }

    @Override
    public void clearCache() {
        addressCache = new LocationCache();
    }

    @Override
    public void postBulkVisit(final BulkVisitEvent event, TaskResultCallback<Void> callback) {
        BaseTask<Void> callable = new RequestTask<Void>() {
            @Override
            public RequestBuilder buildRequest() throws JsonParseException, UnauthorizedException, UnsupportedEncodingException {
                // The null and registration checks live in buildRequest, so postBulkVisit itself
                // accepts a null event and the failure appears only when the task builds its
                // request.
                CoreUtils.requireNonNull(event, "Bulk Visit Request");
                CoreUtils.requireRegistered(CoreHolder.getInstance(AppContext.getContext()));

                final RequestBuilder requestBuilder =
                        new RequestBuilder(AppContext.getContext(), RequestHeaders.bulkVisitPath());

                requestBuilder.addHeader("Content-Type", "application/json");
                // The body combines state from the StateProvider with the event, so the provider
                // must be set on the builder.
                requestBuilder.setJsonBody(VisitRequestJson.serialize(stateProvider, event));

                return requestBuilder;
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                dispatchError(errorResponse);
            }

            // The response body is ignored; success is reported with a null Void result.
            @Override
            public Void parseResponse(byte[] response) {
                return null;
            }
        };
        // The executor is attached before the task is handed to RequestDispatcher.
        callable.setExecutor(executor);
        RequestDispatcher.dispatch(callable, callback);
    }

    /**
     * Same flow as postBulkVisit, differing only in the request path and the label used for the
     * null check.
     */
    @Override
    public void postVisit(final VisitEvent event, TaskResultCallback<Void> callback) {
        BaseTask<Void> callable = new RequestTask<Void>() {
            @Override
            public RequestBuilder buildRequest() throws JsonParseException, UnauthorizedException, UnsupportedEncodingException {
                CoreUtils.requireNonNull(event, "Visit Event");
                CoreUtils.requireRegistered(CoreHolder.getInstance(AppContext.getContext()));
                final RequestBuilder requestBuilder =
                        new RequestBuilder(AppContext.getContext(), RequestHeaders.visitPath());

                requestBuilder.addHeader("Content-Type", "application/json");
                requestBuilder.setJsonBody(VisitRequestJson.serialize(stateProvider, event));

                return requestBuilder;
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                dispatchError(errorResponse);
            }

            @Override
            public Void parseResponse(byte[] response) {
                return null;
            }
        };
        callable.setExecutor(executor);
        RequestDispatcher.dispatch(callable, callback);
    }


    /**
     * Builder for the VisitRequestClient class.
     */
    public static class ClientBuilder {
        /**
         * Every field stays null unless its setter is called, and build does no validation; a null
         * sender only disables sendRequest.
         */
        private Context context;
        private CheckedRunnable executor;
        private StateListener sender;
        private StateProvider stateProvider;
        private ErrorLogger networkClient;

        public ClientBuilder() {
        }

        /**
         * Static accessors let the client's private constructor read the builder's fields.
         */
        public static Context getContext(ClientBuilder builder) {
            return builder.context;
        }

        public static CheckedRunnable getExecutor(ClientBuilder builder) {
            return builder.executor;
        }

        public static StateListener getSender(ClientBuilder builder) {
            return builder.sender;
        }

        public static ErrorLogger getNetworkClient(ClientBuilder builder) {
            return builder.networkClient;
        }

        public static StateProvider getStateProvider(ClientBuilder builder) {
            return builder.stateProvider;
        }

        public ClientBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ClientBuilder setExecutor(CheckedRunnable executor) {
            this.executor = executor;
            return this;
        }

        public ClientBuilder setSender(StateListener sender) {
            this.sender = sender;
            return this;
        }

        public ClientBuilder setNetworkClient(ErrorLogger networkClient) {
            this.networkClient = networkClient;
            return this;
        }

        public ClientBuilder setStateProvider(StateProvider stateProvider) {
            this.stateProvider = stateProvider;
            return this;
        }

        /**
         * Constructing the client also sets the process-wide context and resets the shared address
         * cache.
         */
        public VisitRequestClient build() {
            return new VisitRequestClient(this);
        }
    }
}
