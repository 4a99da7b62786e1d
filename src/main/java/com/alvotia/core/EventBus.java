package com.alvotia.core;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the remote config from the server and hands each reply, or the error, to its listeners.
 * The hash of the last config it got goes with every request.
 */
public class EventBus {
    private final Context context;
    /**
     * Copy-on-write, so a listener added during a refresh does not disturb the loops that deliver
     * to the listeners.
     */
    private final List<EventHandler> listeners = new CopyOnWriteArrayList<>();
    /**
     * Written by refresh on whichever thread calls it and read by the next request, hence
     * volatile. Starts as the builder's value, which is 0 if withTimestamp was never called.
     */
    private volatile long configHash;

    private EventBus(ScannerControllerBuilder builder) {
        context = builder.context;
        configHash = builder.timestamp;
    }

    public void addListener(EventHandler listener) {
        listeners.add(listener);
    }

    /**
     * Runs the request on the calling thread.
     */
    public void refresh() {
        String url = ServiceEndpoints.createDefaultEndpoint().getUrl() + "/config";
        try {
            RequestBuilder request = new RequestBuilder(context, url);
            // Each request carries the hash of the last config this bus accepted.
            request.setJsonBody(new JSONObject().put(EventKeys.ConfigKeys.CONFIG_HASH, configHash));
            BaseHttpRequest task = TaskFactory.createTask(request, new TaskContext(), null);
            BaseResponse response = task.buildRequest();
            // A missing response, or a status outside 200 to 299, goes to the listeners as the
            // task's error and nothing is parsed. 204 / 100 is 2 and passes; 304 / 100 is 3 and
            // fails.
            if (response == null || response.getStatusCode() / 100 != 2) {
                notifyError(task.buildErrorFromResponse(url, response));
                return;
            }
            RemoteConfigData config = ConfigJsonCodec.parseConfigFromString(new String(response.getContent(), "UTF-8"));
            // The hash moves only when the reply holds a config. The listeners get the reply
            // either way.
            if (config.getConfig() != null) {
                configHash = config.getConfigHash();
            }
            for (EventHandler listener : listeners) {
                listener.onEvent(config);
            }
        } catch (JSONException | JsonParseException | UnsupportedEncodingException e) {
            // Body and JSON failures reach the listeners as a NetworkException carrying the URL.
            // Other exceptions are not caught here and reach the caller.
            notifyError(new NetworkException(e, url));
        }
    }

    private void notifyError(CoreException error) {
        for (EventHandler listener : listeners) {
            listener.onEvent(error);
        }
    }

    public static class ScannerControllerBuilder {
        private Context context;
        private long timestamp;

        public ScannerControllerBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The hash of the stored config, 0 when there is none.
         */
        public ScannerControllerBuilder withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public EventBus build() {
            return new EventBus(this);
        }
    }
}
