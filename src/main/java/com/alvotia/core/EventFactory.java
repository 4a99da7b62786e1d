package com.alvotia.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns bus markers into analytics events and events into stored queue entries. Built with an
 * uploader, it also stores and uploads each analytics event it makes.
 */
public class EventFactory implements EventProcessor {
    /**
     * One shared options instance. Every upload from this class is persisted.
     */
    private static final UploadOptions PERSIST = new UploadOptions.Builder().withPersist(true).build();

    private final EventUploader uploader;
    private final Clock clock;

    /**
     * With no uploader and no clock, process only builds events and stores nothing. The null clock
     * is never read, because it is used only with an uploader.
     */
    public EventFactory() {
        this(null, null);
    }

    /**
     * clock must be non-null whenever uploader is, since process reads it only on the upload path.
     */
    public EventFactory(EventUploader uploader, Clock clock) {
        this.uploader = uploader;
        this.clock = clock;
    }

    public Event create(long timestamp, Map payload, String type) {
        return new Event.Builder()
                .setTimestamp(timestamp)
                .setValues(new JSONObject(payload))
                .setType(type)
                .build();
    }

    /**
     * Returns null for a marker that has no analytics event.
     */
    @Override
    public TrackedEvent process(Marker marker) {
        BaseBuilder event = toEvent(marker);
        if (event == null) return null;
        TrackedEvent trackedEvent = event.buildEvent(false);
        if (uploader != null) {
            // Read once, so the stored event's timestamp and its EVENT_TIMESTAMP value are the
            // same number.
            long now = clock.getTimeMillis();
            // The queue keeps only the values, so the type and time go in with them.
            Map<String, Serializable> values = new HashMap<>(trackedEvent.getEventValues());
            // The added keys go into the copy only. Whatever getEventValues returned is not
            // written to.
            values.put(EventKeys.EventMetadataKeys.EVENT_TYPE, trackedEvent.getEventType());
            values.put(EventKeys.EventMetadataKeys.EVENT_TIMESTAMP, now);
            try {
                uploader.upload(create(now, values, trackedEvent.getEventType()), PERSIST);
            } catch (CoreException e) {
                // process declares no checked exception, so an upload failure comes out unchecked
                // and the tracked event is not returned.
                throw new IllegalStateException(e);
            }
        }
        return trackedEvent;
    }

    /**
     * The checks run in this order and the first match wins, so a marker that is an instance of
     * two of these types gets the earlier mapping. An unknown marker gives null.
     */
    private BaseBuilder toEvent(Marker marker) {
        if (marker instanceof ScreenViewEvent)
            return new ScreenViewAnalyticsEvent.Builder().setScreenViewEvent((ScreenViewEvent) marker).build();
        if (marker instanceof SessionInfo)
            return new UserSessionEvent.Builder().setSession((SessionInfo) marker).build();
        if (marker instanceof TimingData)
            return new SdkInitTimeEvent.Builder().setTiming((TimingData) marker).build();
        if (marker instanceof InstallInfoEvent)
            return new FirstOpeningEvent.Builder().build();
        if (marker instanceof IrregularityEvidence)
            return new IrregularityEvent.Builder().setState((IrregularityEvidence) marker).build();
        if (marker instanceof PrivacyEvent)
            return new PrivacyStateEvent.Builder().setPrivacyEvent((PrivacyEvent) marker).build();
        if (marker instanceof BackupDetectionEvent)
            return named(EventKeys.EventTypeNames.BACKUP_DETECTION_EVENT, installState((BackupDetectionEvent) marker));
        if (marker instanceof DependenciesInfoEvent)
            return named(EventKeys.EventTypeNames.DEPENDENCIES_INFO_EVENT, new HashMap<>(
                    PlayServicesInfo.toParamMap(((DependenciesInfoEvent) marker).getPlayServicesInfo())));
        if (marker instanceof GeneralDataEvent)
            return named(EventKeys.EventTypeNames.GENERAL_DATA_EVENT, new HashMap<>(
                    ((GeneralDataEvent) marker).getUserRequestParams().getValues()));
        if (marker instanceof ErrorEvent)
            return named(EventKeys.EventTypeNames.REQUEST_PERFORMED_EVENT,
                    NetworkMetricsMapper.toMetricsMap(((ErrorEvent) marker).getErrorResponse()));
        if (marker instanceof DeviceInfoEvent)
            return named(EventKeys.EventTypeNames.DEVICE_INFO_EVENT,
                    HardwareInfoMapper.toDeviceInfoMap(((DeviceInfoEvent) marker).getDeviceInfo()));
        if (marker instanceof RuntimePermissionsEvent)
            return new RuntimePermissionsModel.Builder().setPermissions((RuntimePermissionsEvent) marker).build();
        if (marker instanceof BluetoothScanSnapshot)
            return new BluetoothScanEvent.Builder().withScanInfo((BluetoothScanSnapshot) marker).build();
        if (marker instanceof BucketHistoryEvent)
            return named(PayloadKeys.AnalyticsEventNames.dailyStandbyBuckets, standbyBuckets((BucketHistoryEvent) marker));
        return null;
    }

    /**
     * One transition per entry of getChanges, with the key as hour of day and the value as bucket,
     * in that map's iteration order. Example: {8=10, 22=40} gives [{hourOfDay=8,
     * androidStandbyBucket=10}, {hourOfDay=22, androidStandbyBucket=40}]. No changes give an empty
     * list, which is still sent.
     */
    private static Map<String, Serializable> standbyBuckets(BucketHistoryEvent history) {
        Map<String, Serializable> values = new HashMap<>();
        MapUtils.put(values, PayloadKeys.StandbyBucketKeys.initialAndroidStandbyBucket, history.getBucketId());
        values.put(PayloadKeys.StandbyBucketKeys.eventDate, history.getDate());
        ArrayList<HashMap<String, Serializable>> transitions = new ArrayList<>();
        for (Map.Entry<Integer, Integer> change : history.getChanges().entrySet()) {
            HashMap<String, Serializable> transition = new HashMap<>();
            transition.put(PayloadKeys.StandbyBucketKeys.StandbyBucketEntryKeys.hourOfDay, change.getKey());
            transition.put(PayloadKeys.StandbyBucketKeys.StandbyBucketEntryKeys.androidStandbyBucket, change.getValue());
            transitions.add(transition);
        }
        values.put(PayloadKeys.StandbyBucketKeys.androidTransitionsList, transitions);
        return values;
    }

    /** An event that has a name but no class of its own: its values go as they are. */
    private static BaseBuilder named(final String name, final Map<String, Serializable> values) {
        // The values map is held, not copied, so later changes to it show in the event.
        return new BaseEvent(null) {
            @Override
            public String getEventName() {
                return name;
            }

            @Override
            public Map<String, Serializable> getAttributes() {
                return values;
            }
        };
    }

    private static Map<String, Serializable> installState(BackupDetectionEvent event) {
        Map<String, Serializable> values = new HashMap<>();
        MapUtils.put(values, EventKeys.InstallStateKeys.STATE, event.getState());
        MapUtils.put(values, EventKeys.InstallStateKeys.FIRST_INSTALL_TS, event.getFirstInstallTimestamp());
        MapUtils.put(values, EventKeys.InstallStateKeys.SYSTEM_TS, event.getSystemSavedTimestamp());
        MapUtils.put(values, EventKeys.InstallStateKeys.PREV_INSTALLATION_ID, event.getPreviousInstallationId());
        return values;
    }
}
