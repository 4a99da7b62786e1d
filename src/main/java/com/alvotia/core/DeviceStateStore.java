package com.alvotia.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * Persists device state events and related timestamps in a named preferences database.
 */
public class DeviceStateStore {

    private final static String KEY_CURRENT_DEVICE_STATE_EVENT = "current_device_state_event";
    private final static String KEY_LAST_SENT_DEVICE_STATE_EVENT = "last_sent_device_state_event";
    private final static String KEY_LAST_SENT_EVENT_TIMESTAMP = "last_sent_device_state_event_timestamp";
    private final static String KEY_LAST_APP_OPEN_TIMESTAMP = "last_app_open_timestamp";
    private final static String KEY_LEGACY_REGISTRATION_SENT_TIMESTAMP = "last_legacy_registration_trigger_reason_sent_timestamp";

    public static final String DB_NAME = "com.alvotia.core.devicestate.DeviceStateDb";
    private static final String TAG = LogTags.forClass(DeviceStateStore.class);

    private final ErrorLogger errorReporter;

    public DeviceStateStore(Context context, ErrorLogger errorReporter) {
        // Stores the context globally, because openDatabase reads it back through AppContext on
        // every call.
        AppContext.setContext(context);
        this.errorReporter = errorReporter;
    }

    /**
     * Opens the store on every call; on IllegalArgumentException the error is logged and the open
     * is retried once, so a second failure propagates to the caller.
     */
    private PrefsManager.PrefsEditor openDatabase() {
        try {
            return PrefsManager.getInstance(AppContext.getContext()).get(DB_NAME);
        } catch (IllegalArgumentException e) {
            errorReporter.reportError(TAG, e, ConfigFlags.ERROR_FLAG, false);
            return PrefsManager.getInstance(AppContext.getContext()).get(DB_NAME);
        }
    }

    /**
     * Returns null when nothing is stored. Any parse failure deletes the stored value, so a
     * corrupt entry is read only once.
     */
    public DeviceStateEvent getCurrentDeviceStateEvent() {
        try {
            if (openDatabase().getStringRaw(KEY_CURRENT_DEVICE_STATE_EVENT) == null) {
                return null;
            }

            return new DeviceStateModel(new JSONObject(openDatabase().getStringRaw(KEY_CURRENT_DEVICE_STATE_EVENT)))
                    .toEventSource();
        } catch (Throwable e) {
            openDatabase().removeKey(KEY_CURRENT_DEVICE_STATE_EVENT).save();
        }
        return null;
    }

    public void setLastAppOpenTimestamp(long timestamp) {
        openDatabase().putLong(KEY_LAST_APP_OPEN_TIMESTAMP, timestamp).save();
    }

    /**
     * A null event is ignored and leaves the stored value unchanged. A serialization failure
     * removes the stored value.
     */
    public void setCurrentDeviceStateEvent(DeviceStateEvent deviceStateEvent) {
        try {
            if (deviceStateEvent != null) {
                String jsonString = new DeviceStateModel(deviceStateEvent).toJson().toString();
                openDatabase().putString(KEY_CURRENT_DEVICE_STATE_EVENT, jsonString).save();
            }
        } catch (JsonParseException e) {
            openDatabase().removeKey(KEY_CURRENT_DEVICE_STATE_EVENT).save();
        }
    }

    public void setLegacyRegistrationSentTimestamp(long timestamp) {
        openDatabase().putLong(KEY_LEGACY_REGISTRATION_SENT_TIMESTAMP, timestamp).save();
    }

    /**
     * Same rules as the current event: null is ignored and a serialization failure clears the key.
     */
    public void setLastSentDeviceStateEvent(DeviceStateEvent deviceStateEvent) {
        try {
            if (deviceStateEvent != null) {
                String jsonString = new DeviceStateModel(deviceStateEvent).toJson().toString();
                openDatabase().putString(KEY_LAST_SENT_DEVICE_STATE_EVENT, jsonString).save();
            }
        } catch (JsonParseException e) {
            openDatabase().removeKey(KEY_LAST_SENT_DEVICE_STATE_EVENT).save();
        }
    }

    /**
     * Returns 0 when no timestamp has been stored.
     */
    public long getLastAppOpenTimestamp() {
        return openDatabase().getLongOrZero(KEY_LAST_APP_OPEN_TIMESTAMP);
    }

    public void setLastSentDeviceStateEventTimestamp(long timestamp) {
        openDatabase().putLong(KEY_LAST_SENT_EVENT_TIMESTAMP, timestamp).save();
    }

    public long getLegacyRegistrationSentTimestamp() {
        return openDatabase().getLongOrZero(KEY_LEGACY_REGISTRATION_SENT_TIMESTAMP);
    }

    /**
     * Returns null when absent. Unreadable JSON is removed so later reads return null without
     * parsing again.
     */
    public DeviceStateEvent getLastSentDeviceStateEvent() {
        try {
            if (openDatabase().getStringRaw(KEY_LAST_SENT_DEVICE_STATE_EVENT) == null) {
                return null;
            }

            return new DeviceStateModel(new JSONObject(openDatabase().getStringRaw(KEY_LAST_SENT_DEVICE_STATE_EVENT)))
                    .toEventSource();
        } catch (Throwable e) {
            openDatabase().removeKey(KEY_LAST_SENT_DEVICE_STATE_EVENT).save();
        }
        return null;
    }

    public long getLastSentDeviceStateEventTimestamp() {
        return openDatabase().getLongOrZero(KEY_LAST_SENT_EVENT_TIMESTAMP);
    }
}
