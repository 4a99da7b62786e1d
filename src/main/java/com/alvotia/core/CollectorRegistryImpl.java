package com.alvotia.core;

import android.location.Address;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Address lookups: text queries through the platform geocoder, and the server's address data,
 * asked for with the user request params while sending is switched on.
 */
public class CollectorRegistryImpl implements GeocoderService {
    static final String ADDRESS_DATA_PATH = "/address_data";
    private static final String TAG = CollectorRegistryImpl.class.getSimpleName();

    private final StateProvider sessionManager;
    private final StateListener eventSender;
    private final ErrorLogger errorReporter;
    private final CheckedRunnable appStateMonitor;
    private final EventHub eventDispatcher;

    private CollectorRegistryImpl(CollectorRegistryBuilder builder) {
        sessionManager = builder.sessionManager;
        eventSender = builder.eventSender;
        errorReporter = builder.errorReporter;
        appStateMonitor = builder.appStateMonitor;
        eventDispatcher = builder.eventDispatcher;
    }

    @Override
    public Address geocode(Locale location, String query) {
        return Geocoder.getAddress(AppContext.getContext(), location, query);
    }

    /**
     * Runs on the background executor; a reply later than timeout (ms) is an error.
     */
    @Override
    public BaseTask<byte[]> requestAddressData(final Long timeout, final TaskResultCallback<byte[]> callback) {
        final BaseTask<byte[]> task = new BaseTask<byte[]>() {
            @Override
            public byte[] execute() throws CoreException {
                // The endpoint is read when the task runs, not when it is created.
                String url = ServiceEndpoints.createDefaultEndpoint().getUrl() + ADDRESS_DATA_PATH;
                RequestBuilder request = new RequestBuilder(AppContext.getContext(), url);
                try {
                    // The body is the current user request params; an encoding failure is reported
                    // as a NetworkException with the URL.
                    request.setJsonBody(new JSONObject(sessionManager.getParams().getValues()));
                } catch (UnsupportedEncodingException e) {
                    throw new NetworkException(e, url);
                }
                BaseHttpRequest http = TaskFactory.createTask(request, new TaskContext(), getExecutor());
                BaseResponse response = http.buildRequest();
                // A null response or any status outside 200-299 becomes the request's error; for
                // example, 204 passes and 304 fails.
                if (response == null || response.getStatusCode() / 100 != 2) {
                    throw http.buildErrorFromResponse(url, response);
                }
                return response.getContent();
            }
        };
        task.setExecutor(appStateMonitor);
        // The timeout counts from this call, so time spent waiting on the background executor is
        // included.
        final long start = System.currentTimeMillis();
        eventDispatcher.runWithCallback(TAG, AppExecutors.BACKGROUND, new Runnable() {
            @Override
            public void run() {
                // Sending is checked when the job runs, not when it is queued.
                if (!eventSender.isActive()) {
                    callback.onError(new NetworkException("Sending is switched off"));
                    return;
                }
                try {
                    byte[] data = task.execute();
                    // The request is not cut off at the timeout; the data is fetched in full and
                    // then dropped. A null timeout means no limit.
                    if (timeout != null && System.currentTimeMillis() - start > timeout) {
                        callback.onError(new NetworkException("Address data timed out"));
                    } else {
                        callback.onResult(data);
                    }
                } catch (CoreException e) {
                    callback.onError(e);
                } catch (RuntimeException e) {
                    errorReporter.reportError(TAG, e, AppExecutors.BACKGROUND, false);
                    callback.onError(new CoreException(TAG + ": address data failed", e));
                }
            }
        });
        // This is the same task that the background job executes.
        return task;
    }

    public static class CollectorRegistryBuilder {
        private StateProvider sessionManager;
        private StateListener eventSender;
        private ErrorLogger errorReporter;
        private CheckedRunnable appStateMonitor;
        private EventHub eventDispatcher;

        public CollectorRegistryBuilder withSessionManager(StateProvider sessionManager) { this.sessionManager = sessionManager; return this; }
        public CollectorRegistryBuilder withEventSender(StateListener eventSender) { this.eventSender = eventSender; return this; }
        public CollectorRegistryBuilder withErrorReporter(ErrorLogger errorReporter) { this.errorReporter = errorReporter; return this; }
        public CollectorRegistryBuilder withAppStateMonitor(CheckedRunnable appStateMonitor) { this.appStateMonitor = appStateMonitor; return this; }
        public CollectorRegistryBuilder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }

        public CollectorRegistryImpl build() {
            return new CollectorRegistryImpl(this);
        }
    }
}
