package com.alvotia.core;

import java.util.Objects;

import org.json.JSONObject;

/**
 * JSON form of the wake-up that triggered a visit (WakeUpTriggerEvent), written by WakeUpJson;
 * the transition types are kept as decimal strings.
 */
public class WakeUpData implements JsonSerializable {
    public String wakeUpTrigger;
    public long wakeUpTimestamp;
    /**
     * predictionRate is neither taken from nor given to WakeUpTriggerEvent; it travels only
     * through the JSON.
     */
    public String predictionRate;
    public String wakeUpAlarmOrigin;
    public String geofenceTransition;
    public String activityTransition;

    public WakeUpData() {
    }

    public WakeUpData(WakeUpTriggerEvent event) {
        wakeUpTrigger = event.getTriggerType();
        wakeUpTimestamp = event.getTimestamp();
        wakeUpAlarmOrigin = event.getAlarmOrigin();
        // A null transition stays null; a transition of 2 is stored as "2".
        geofenceTransition = Objects.toString(event.getGeofenceTransitionType(), null);
        activityTransition = Objects.toString(event.getActivityTransitionType(), null);
    }

    public WakeUpTriggerEvent toModel() {
        // Integer.valueOf throws NumberFormatException if a transition string read from JSON is
        // not decimal.
        return new WakeUpTriggerEvent.Builder()
                .setTriggerType(wakeUpTrigger)
                .setTimestamp(wakeUpTimestamp)
                .setAlarmOrigin(wakeUpAlarmOrigin)
                .setGeofenceTransitionType(geofenceTransition != null ? Integer.valueOf(geofenceTransition) : null)
                .setActivityTransitionType(activityTransition != null ? Integer.valueOf(activityTransition) : null)
                .build();
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        WakeUpJson.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return WakeUpJson.toJson(this);
    }
}
