package com.alvotia.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports each GPS fix with the device data of the moment: execute() subscribes to the fixes and
 * starts the request factory, which sends the reports waiting and retries while sending fails.
 */
public class LocationCollectorListener implements Callback2 {
    /** Remote flag that turns location reporting off. */
    static final String TRACKING_FLAG = "location_tracking_en";
    static final String DEVICE = "device";
    static final String SESSION = "session";
    static final String ACCURACY = "accuracy";

    private final EventDispatcher2 eventDispatcher;
    private final LocationCollectorContext collectorContext;
    private final RequestFactory2 requestFactory;
    private final EventCollector eventCollector;
    private final Context context;
    private final ConfigStore configStore;
    private final List<JSONObject> pending = new ArrayList<>();
    private final Subscription<GpsScanEvent> gpsSubscription;

    private LocationCollectorListener(LocationCollectorListenerBuilder builder) {
        eventDispatcher = builder.eventDispatcher;
        collectorContext = builder.collectorContext;
        requestFactory = builder.requestFactory;
        eventCollector = builder.eventCollector;
        context = builder.context;
        configStore = builder.configStore;
        gpsSubscription = new Subscription<>(AppExecutors.COLLECTION, LocationCollectorListener.class.getName(),
                new ChangeCallback<GpsScanEvent>() {
                    @Override
                    public void onChange(GpsScanEvent event) {
                        onLocation(event);
                    }
                });
    }

    @Override
    public void execute() {
        requestFactory.setTask(new RepeatableTask() {
            @Override
            public void execute() {
                try {
                    sendPending();
                    requestFactory.onTaskFinished();
                } catch (CoreException e) {
                    requestFactory.onFailure(e);
                }
            }
        });
        requestFactory.start();
        eventDispatcher.subscribe(GpsScanEvent.class, gpsSubscription);
    }

    private void onLocation(GpsScanEvent event) {
        if (!configStore.getBoolean(TRACKING_FLAG, true) || event.getGpsFix() == null) {
            return;
        }
        try {
            JSONObject report = new JSONObject()
                    .put(PayloadKeys.CoordinateKeys.latitude, event.getGpsFix().getLatitude())
                    .put(PayloadKeys.CoordinateKeys.longitude, event.getGpsFix().getLongitude())
                    .put(ACCURACY, (double) event.getGpsFix().getAccuracy())
                    .put(PayloadKeys.CoordinateKeys.mockedLocation, event.isMockedLocation())
                    .put(EventKeys.DeviceInfoKeys.TS, collectorContext.currentTimeMillis())
                    .put(EventKeys.DeviceInfoKeys.TZ, collectorContext.getTimeZoneId())
                    .put(SESSION, new JSONObject(collectorContext.getParams()))
                    .put(DEVICE, new JSONObject(eventCollector.collect()));
            synchronized (pending) {
                pending.add(report);
            }
            requestFactory.schedule(true);
        } catch (JSONException e) {
            Logger.error("Location report not built: " + e.getMessage());
        }
    }

    /** Posts the waiting reports as one array; they are dropped only once the server took them. */
    private void sendPending() throws CoreException {
        List<JSONObject> batch;
        synchronized (pending) {
            batch = new ArrayList<>(pending);
        }
        if (batch.isEmpty()) {
            return;
        }
        RequestBuilder request = new RequestBuilder(context, new RequestOptions(1,
                ServiceEndpoints.createDefaultEndpoint().getUrl() + "/location"));
        request.setBody(new JSONArray(batch).toString().getBytes(StandardCharsets.UTF_8));
        request.addHeader("Content-Type", "application/json");
        new EventCache.Builder().withContext(context).withRegistry(new TaskContext()).build().request(request, false);
        synchronized (pending) {
            pending.removeAll(batch);
        }
    }

    public static class LocationCollectorListenerBuilder {
        private EventDispatcher2 eventDispatcher;
        private LocationCollectorContext collectorContext;
        private RequestFactory2 requestFactory;
        private EventCollector eventCollector;
        private Context context;
        private ConfigStore configStore;

        public LocationCollectorListenerBuilder withEventDispatcher(EventDispatcher2 eventDispatcher) {
            this.eventDispatcher = eventDispatcher;
            return this;
        }

        public LocationCollectorListenerBuilder withCollectorContext(LocationCollectorContext collectorContext) {
            this.collectorContext = collectorContext;
            return this;
        }

        public LocationCollectorListenerBuilder withRequestFactory(RequestFactory2 requestFactory) {
            this.requestFactory = requestFactory;
            return this;
        }

        public LocationCollectorListenerBuilder withEventCollector(EventCollector eventCollector) {
            this.eventCollector = eventCollector;
            return this;
        }

        public LocationCollectorListenerBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public LocationCollectorListenerBuilder withConfigStore(ConfigStore configStore) {
            this.configStore = configStore;
            return this;
        }

        public LocationCollectorListener build() {
            return new LocationCollectorListener(this);
        }
    }
}
