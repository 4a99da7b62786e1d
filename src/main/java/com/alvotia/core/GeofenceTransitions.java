package com.alvotia.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the transition bit flags of a geofence (1 enter, 2 exit, 4 dwell) for logs.
 */
public final class GeofenceTransitions {

    /**
     * Static helpers only.
     */
    private GeofenceTransitions() {
    }

    /** For example 5 gives "[enter, dwell]". */
    public static String describe(int transitions) {
        // Order is always enter, exit, dwell. 0 gives "[]", and bits other than the three are
        // ignored.
        List<String> names = new ArrayList<>();
        if ((transitions & SimpleGeofence.TRANSITION_ENTER) != 0) {
            names.add(PayloadKeys.GeofenceTransitionValues.enter);
        }
        if ((transitions & SimpleGeofence.TRANSITION_EXIT) != 0) {
            names.add(PayloadKeys.GeofenceTransitionValues.exit);
        }
        if ((transitions & SimpleGeofence.TRANSITION_DWELL) != 0) {
            names.add(PayloadKeys.GeofenceTransitionValues.dwell);
        }
        return names.toString();
    }
}
