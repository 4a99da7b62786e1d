package com.alvotia.core;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * Sends event requests through the SDK's HTTP tasks, with the connectivity checks and the
 * response parser every request of the SDK gets.
 */
public class EventCache {
    private final TaskContext registry;
    private final CheckedRunnable permissionChecker;

    private EventCache(Builder builder) {
        this.registry = builder.registry;
        this.permissionChecker = builder.permissionChecker;
    }

    /**
     * Runs the request, logged when verbose, and returns the answer; any answer but a 2xx becomes
     * the task's error.
     */
    public BaseResponse request(RequestBuilder request, boolean verbose) throws CoreException {
        // A fresh task for each call, sharing the registry and permission checker given to the
        // builder.
        BaseHttpRequest task = TaskFactory.createTask(request, registry, permissionChecker);
        // Logging happens before the request is sent.
        if (verbose) {
            try {
                task.logRequest();
            } catch (UnsupportedEncodingException ignored) {
                // the body is only logged
            }
        }
        BaseResponse response = task.buildRequest();
        // A null response or a status outside 200 to 299 is thrown, not returned, so callers only
        // ever get a 2xx response back. 201 / 100 is 2; 404 / 100 is 4.
        if (response == null || response.getStatusCode() / 100 != 2) {
            throw task.buildErrorFromResponse(request.getUrl(), response);
        }
        return response;
    }

    public static class Builder {
        private Context context;
        private TaskContext registry;
        private CheckedRunnable permissionChecker;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withRegistry(TaskContext registry) {
            this.registry = registry;
            return this;
        }

        public Builder withPermissionChecker(CheckedRunnable permissionChecker) {
            this.permissionChecker = permissionChecker;
            return this;
        }

        public EventCache build() {
            return new EventCache(this);
        }
    }
}
