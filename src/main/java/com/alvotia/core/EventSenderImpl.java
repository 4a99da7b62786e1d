package com.alvotia.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests one at a time on its own thread while it is switched on; each request carries
 * the client's (server-corrected) time, and a failed one goes to the request's error callback.
 */
public class EventSenderImpl implements StateListener {
    static final String CLIENT_TIME_HEADER = "X-Client-Time";

    private final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(EventSenderImpl.class.getSimpleName()));
    private final Clock clock;
    private volatile boolean active = true;

    public EventSenderImpl(Clock clock) {
        this.clock = clock;
    }

    @Override
    public void onToggle(boolean active) {
        this.active = active;
    }

    @Override
    public void onEvent(final RequestBuilder builder, final ErrorCallback callback) {
        // While switched off, the request is dropped and the callback is not told.
        if (!active) return;
        // The time is read on the calling thread before queuing, so the wait in the executor does
        // not change it.
        builder.addHeader(CLIENT_TIME_HEADER, String.valueOf(clock.getTimeMillis()));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BaseHttpRequest task = TaskFactory.createTask(builder, new TaskContext(), null);
                BaseResponse response = task.buildRequest();
                // No response, or any status outside 200–299, is an error; e.g. 304 / 100 = 3.
                if (response == null || response.getStatusCode() / 100 != 2) {
                    callback.onError(task.buildErrorFromResponse(builder.getUrl(), response));
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
