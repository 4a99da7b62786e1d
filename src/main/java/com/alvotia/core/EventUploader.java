package com.alvotia.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps events in its store and sends them through its client, retrying while sending fails.
 */
public class EventUploader {
    private final ItemStore errorSink;
    private final EventsClient eventsClient;
    private final RetryingTaskRunner taskRunner;

    private EventUploader(Builder builder) {
        this.errorSink = builder.errorSink;
        this.eventsClient = builder.eventsClient;
        this.taskRunner = builder.taskRunner;
    }

    public void start() {
        // The task drains the store; a failed send goes to onFailure so the runner can retry it.
        taskRunner.setTask(new RepeatableTask() {
            @Override
            public void execute() {
                try {
                    sendStored();
                    // Reported only after the sent events were removed.
                    taskRunner.onTaskFinished();
                } catch (CoreException e) {
                    taskRunner.onFailure(e);
                }
            }
        });
        taskRunner.start();
        // A first run is scheduled at start, so events kept from before are sent.
        taskRunner.schedule(true);
    }

    public void stop() {
        taskRunner.stop();
    }

    /**
     * A persisted event is stored and sent with the others in the store; any other event is sent
     * at once and dropped if that fails.
     */
    public void upload(Event event, UploadOptions options) throws CoreException {
        if (options.isPersist()) {
            // 2: the store is over its limit and is trimmed.
            if (errorSink.insert(event) == ItemStore.FLAG_TWO) errorSink.clear();
            // Sending then happens on the runner, not on the caller's thread.
            taskRunner.schedule(true);
        } else {
            // Not retried: a failure is thrown to the caller, and the event is never stored.
            eventsClient.send(Collections.singletonList(event));
        }
    }

    private void sendStored() throws CoreException {
        List<Event> events = errorSink.getAll();
        if (events == null || events.isEmpty()) return;
        // send throws on failure, so the ids are removed only after the server took the batch;
        // otherwise all of them stay for the next try.
        eventsClient.send(events);
        List<String> ids = new ArrayList<>();
        // Events added after getAll are not in this list, so they stay in the store.
        for (Event event : events) ids.add(String.valueOf(event.getId()));
        errorSink.removeIds(ids);
    }

    public static class Builder {
        private Context context;
        private RetryingTaskRunner taskRunner;
        private ClientInfo clientInfo;
        private EventsClient eventsClient;
        private ItemStore errorSink;
        private EventHub eventBus;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withTaskRunner(RetryingTaskRunner taskRunner) {
            this.taskRunner = taskRunner;
            return this;
        }

        public Builder withClientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        public Builder withEventsClient(EventsClient eventsClient) {
            this.eventsClient = eventsClient;
            return this;
        }

        public Builder withErrorSink(ItemStore errorSink) {
            this.errorSink = errorSink;
            return this;
        }

        public Builder withEventBus(EventHub eventBus) {
            this.eventBus = eventBus;
            return this;
        }

        public EventUploader build() {
            return new EventUploader(this);
        }
    }
}
