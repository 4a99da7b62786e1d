package com.alvotia.core;

import android.content.Context;

import java.io.IOException;
import java.util.List;

/**
 * Sends a batch of stored events to the endpoint of its database config, as one serialized body.
 */
public class EventsClient {
    private static final String TAG = LogTags.forClass(EventsClient.class);

    private final Context context;
    private final EventBatchProcessor processor;
    private final EventCache requestor;
    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private final DatabaseConfig eventsOptions;
    private final EventHub eventStream;
    /**
     * Written by the subscription callback and read in send, which may run on other threads.
     */
    private volatile ClientInfo eventsConfig;

    /**
     * Takes the client config that the server sends for this config's manager.
     */
    public final Subscription<EventsConfigEvent> configSubscription;

    private EventsClient(Builder builder) {
        this.context = builder.context;
        this.eventsConfig = builder.eventsConfig;
        this.processor = builder.processor;
        this.requestor = builder.requestor;
        this.uncaughtExceptionHandler = builder.uncaughtExceptionHandler;
        this.eventsOptions = builder.eventsOptions;
        this.eventStream = builder.eventStream;
        this.configSubscription = new Subscription<>(AppExecutors.COLLECTION, EventsClient.class.getName(),
                new ChangeCallback<EventsConfigEvent>() {
                    @Override
                    public void onChange(EventsConfigEvent event) {
                        // Configs for other managers are ignored; getManagerId must not return
                        // null here.
                        if (eventsOptions.getManagerId().equals(event.getSdk())) {
                            eventsConfig = event.getEventsConfig();
                        }
                    }
                });
    }

    public void registerListeners() {
        // Until this is called, the config given to the builder stays in use.
        eventStream.subscribe(EventsConfigEvent.class, configSubscription);
    }

    /**
     * Posts the events; returns normally only when the server took them. A verbose client logs
     * each request.
     */
    public void send(List<Event> events) throws CoreException {
        // Built outside the try, so a failure here is not wrapped in CoreException.
        RequestBuilder request = new RequestBuilder(context, eventsOptions.getEndpoint());
        try {
            // An empty list is not special here; it is processed and sent like any other.
            EventPayload payload = processor.process(events);
            request.setBody(payload.getBytes());
            request.addHeader("Content-Type", "application/json");
            // Verbose only when a config is held and it asks for it; with no config, nothing is
            // logged.
            requestor.request(request, eventsConfig != null && eventsConfig.isVerbose());
        } catch (IOException e) {
            // Wrapped with the manager id, so every send failure reaches the caller as
            // CoreException.
            throw new CoreException("Failed to send events of " + eventsOptions.getManagerId(), e);
        } catch (RuntimeException e) {
            // A failure in the send path must not take the sending thread down unseen.
            uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e);
            // Rethrown after it is reported, so the caller still sees a failed send; for
            // EventUploader, the stored events stay.
            throw new CoreException(TAG + ": events not sent", e);
        }
    }

    public static class Builder {
        private Context context;
        private ClientInfo eventsConfig;
        private EventBatchProcessor processor;
        private EventCache requestor;
        private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
        private DatabaseConfig eventsOptions;
        private EventHub eventStream;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setEventsConfig(ClientInfo eventsConfig) {
            this.eventsConfig = eventsConfig;
            return this;
        }

        public Builder setProcessor(EventBatchProcessor processor) {
            this.processor = processor;
            return this;
        }

        public Builder setRequestor(EventCache requestor) {
            this.requestor = requestor;
            return this;
        }

        public Builder setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
            this.uncaughtExceptionHandler = uncaughtExceptionHandler;
            return this;
        }

        public Builder setEventsOptions(DatabaseConfig eventsOptions) {
            this.eventsOptions = eventsOptions;
            return this;
        }

        public Builder setEventStream(EventHub eventStream) {
            this.eventStream = eventStream;
            return this;
        }

        public EventsClient build() {
            return new EventsClient(this);
        }
    }
}
