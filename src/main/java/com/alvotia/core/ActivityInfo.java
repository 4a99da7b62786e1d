/*
 * Captures a detected activity's type code, confidence and timestamp from a ListenerAttributes at
 * construction, and exposes them as a string-keyed map. The integer type is turned into a
 * lowercase name only when the map is built, so the stored fields stay raw numbers.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores information about the detected activity along with a
 * timestamp for reference.
 */
public class ActivityInfo {

    private final long timestamp;
    private final int activityType;
    private final int activityConfidence;

    public ActivityInfo(ListenerAttributes listenerAttributes) {
        DetectedActivity activity = listenerAttributes.getActivity();
        this.timestamp = listenerAttributes.getTimestamp();
        this.activityType = activity.getType();
        this.activityConfidence = activity.getConfidence();
    }

    /**
     * Codes not listed here, such as 4, 6 or any negative value, become "unknown", so the map
     * never carries a null type name.
     */
    private String activityTypeName(int type) {

        switch (type) {

            case 1:
                return "on_bicycle";

            case 2:
                return "on_foot";

            case 8:
                return "running";

            case 3:
                return "still";

            case 5:
                return "tilting";

            case 7:
                return "walking";

            case 0:
                return "in_vehicle";

            default:
                return "unknown";

        }
    }

    /**
     * A new HashMap is built on every call; confidence and timestamp are autoboxed to Integer and
     * Long.
     */
    public Map<String, Serializable> toMap() {
        Map<String, Serializable> map = new HashMap<>();
        map.put("activity_type", activityTypeName(activityType));
        map.put("activity_confidence", activityConfidence);
        map.put("activity_ts", timestamp);
        return map;
    }
}
