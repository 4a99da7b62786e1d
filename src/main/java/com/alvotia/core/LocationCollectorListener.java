package com.alvotia.core;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Reports each GPS fix with the device data of the moment: execute() subscribes to the fixes and
 * starts the request factory, which sends the reports waiting and retries while sending fails.
 * When the app opens and when the device-data job fires, the device's state, the runtime
 * permissions granted, its info and its Play services go to the analytics events.
 */
public class LocationCollectorListener implements ActionCallback {
    /** Remote flag that turns location reporting off. */
    static final String TRACKING_FLAG = "location_tracking_en";
    static final String DEVICE = "device";
    static final String SESSION = "session";
    static final String ACCURACY = "accuracy";
    private static final UploadOptions SEND_NOW = new UploadOptions.Builder().withPersist(false).build();

    private final EventHub eventDispatcher;
    private final LocationCollectorContext collectorContext;
    private final RetryingTaskRunner taskRunner;
    private final EventCollector eventCollector;
    private final Context context;
    private final ConfigStore configStore;
    private final PermissionProvider permissionProvider;
    private final ScreenTracker screenTracker;
    private final DeviceInfoProvider deviceInfoProvider;
    private final DeviceStateStore deviceStateStore;
    private final List<JSONObject> pending = new ArrayList<>();
    private final Subscription<GpsScanEvent> gpsSubscription;
    private final Subscription<Marker> deviceDataSubscription;

    private LocationCollectorListener(LocationCollectorListenerBuilder builder) {
        eventDispatcher = builder.eventDispatcher;
        collectorContext = builder.collectorContext;
        taskRunner = builder.taskRunner;
        eventCollector = builder.eventCollector;
        context = builder.context;
        configStore = builder.configStore;
        permissionProvider = builder.permissionProvider;
        screenTracker = builder.screenTracker;
        deviceInfoProvider = builder.deviceInfoProvider;
        deviceStateStore = builder.deviceStateStore;
        deviceDataSubscription = new Subscription<>(AppExecutors.COLLECTION, LocationCollectorListener.class.getName(),
                new ChangeCallback<Marker>() {
                    @Override
                    public void onChange(Marker event) {
                        if (event instanceof DrmEvent && ScreenTrackerImpl.FOREGROUND.equals(((DrmEvent) event).getAppState())) {
                            deviceStateStore.setLastAppOpenTimestamp(collectorContext.currentTimeMillis());
                            sendDeviceData(EventNames.APP_OPEN);
                        } else if (event instanceof BroadcastEvent && LocationRequestConfig.createRequestInfo(configStore)
                                .getAction().equals(((BroadcastEvent) event).getAction())) {
                            sendDeviceData(EventNames.TIME_ELAPSED);
                        }
                    }
                });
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
        taskRunner.setTask(new RepeatableTask() {
            @Override
            public void execute() {
                try {
                    sendPending();
                    taskRunner.onTaskFinished();
                } catch (CoreException e) {
                    taskRunner.onFailure(e);
                }
            }
        });
        taskRunner.start();
        eventDispatcher.subscribe(GpsScanEvent.class, gpsSubscription);
        eventDispatcher.subscribe(DrmEvent.class, deviceDataSubscription);
        eventDispatcher.subscribe(BroadcastEvent.class, deviceDataSubscription);
    }

    /** The device state is tracked at once: once the server has it, both stores say so. */
    private void sendDeviceData(String reason) {
        List<String> declared = permissionProvider.getDeclaredPermissions();
        ArrayList<String> granted = new ArrayList<>();
        for (String permission : declared != null ? declared : new ArrayList<String>()) {
            if (permissionProvider.isGranted(permission)) granted.add(permission);
        }
        Map<String, Serializable> params = collectorContext.getParams();
        List<String> flags = new ArrayList<>();
        if (deviceStateStore.getLastSentDeviceStateEvent() == null) flags.add(EventNames.FIRST_RUN);
        flags.add(reason);
        final DeviceStateEvent state = new DeviceStateEvent.EventSourceBuilder()
                .setAppId((String) params.get(EventKeys.DeviceInfoKeys.APP_ID))
                .setDeviceId((String) params.get(EventKeys.DeviceInfoKeys.ILM_ID))
                .setRuntimePermissions(granted)
                .setManifestPermissions(declared)
                .setAppState(screenTracker.getLastState())
                .setLocationEnabled(LocationUtils.isLocationEnabled(context))
                .setTimestamp(collectorContext.currentTimeMillis())
                .setTimeZone(collectorContext.getTimeZoneId())
                .setModel(Build.MODEL)
                .setManufacturer(Build.MANUFACTURER)
                .setBrand(Build.BRAND)
                .setDevice(Build.DEVICE)
                .setApiLevel(Build.VERSION.SDK_INT)
                .setEventFlags(flags)
                .build();
        deviceStateStore.setCurrentDeviceStateEvent(state);
        collectorContext.getEventTracker().start(new DeviceStateAnalyticsEvent.Builder().setSource(state).build().buildEvent(false),
                SEND_NOW, new CompletionListener() {
                    @Override
                    public void onComplete() {
                        deviceStateStore.setLastSentDeviceStateEvent(state);
                        deviceStateStore.setLastSentDeviceStateEventTimestamp(collectorContext.currentTimeMillis());
                        new DeviceStateEventStore(context).setSent(true);
                    }

                    @Override
                    public void onError(CoreException exception) {
                        Logger.warn("Device state not sent: " + exception.getMessage());
                    }
                });
        eventDispatcher.register(new RuntimePermissionsEvent(new HashSet<>(granted)));
        eventDispatcher.register(new DeviceInfoEvent(deviceInfoProvider.collectInfo()));
        eventDispatcher.register(new DependenciesInfoEvent(collectorContext.getSession()));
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
            taskRunner.schedule(true);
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
        private EventHub eventDispatcher;
        private LocationCollectorContext collectorContext;
        private RetryingTaskRunner taskRunner;
        private EventCollector eventCollector;
        private Context context;
        private ConfigStore configStore;
        private PermissionProvider permissionProvider;
        private ScreenTracker screenTracker;
        private DeviceInfoProvider deviceInfoProvider;
        private DeviceStateStore deviceStateStore;

        public LocationCollectorListenerBuilder withEventDispatcher(EventHub eventDispatcher) {
            this.eventDispatcher = eventDispatcher;
            return this;
        }

        public LocationCollectorListenerBuilder withCollectorContext(LocationCollectorContext collectorContext) {
            this.collectorContext = collectorContext;
            return this;
        }

        public LocationCollectorListenerBuilder withTaskRunner(RetryingTaskRunner taskRunner) {
            this.taskRunner = taskRunner;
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

        public LocationCollectorListenerBuilder withPermissionProvider(PermissionProvider permissionProvider) {
            this.permissionProvider = permissionProvider;
            return this;
        }

        public LocationCollectorListenerBuilder withScreenTracker(ScreenTracker screenTracker) {
            this.screenTracker = screenTracker;
            return this;
        }

        public LocationCollectorListenerBuilder withDeviceInfoProvider(DeviceInfoProvider deviceInfoProvider) {
            this.deviceInfoProvider = deviceInfoProvider;
            return this;
        }

        public LocationCollectorListenerBuilder withDeviceStateStore(DeviceStateStore deviceStateStore) {
            this.deviceStateStore = deviceStateStore;
            return this;
        }

        public LocationCollectorListener build() {
            return new LocationCollectorListener(this);
        }
    }
}
