/*
 * Converts activity-recognition data carried in Bundle extras into this package's own types, and
 * turns requested activity/transition pairs into ActivityTransition requests for the recognition
 * client. Each parse method wraps the Bundle in an Intent, because the recognition library's
 * extractResult helpers read from an Intent, and then passes every activity type through a
 * whitelist in which any other value becomes 4. The methods that build package types return null
 * when activity permission is missing or nothing could be extracted. No state is kept between
 * calls.
 */
package com.alvotia.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ActivityConverter {
    /**
     * Maps a type read from a recognition result; for example 7 stays 7, while 6 or -1 become 4.
     */
    private int toActivityType(Context context, int type) {
        // Checked before the switch, so without activity permission even a known type such as 0
        // comes back as 4.
        if (!PermissionUtils.hasActivityPermission(context)) {
            return 4;
        }
        // known activity types pass through, anything else becomes unknown (4)
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 7:
            case 8:
                return type;
            default:
                return 4;
        }
    }

    /**
     * Same whitelist as toActivityType but with no permission check; it is used only for outgoing
     * requests in toTransitionRequests. For example 3 stays 3 and 6 becomes 4.
     */
    private int toRecognitionType(int type) {
        // known activity types pass through, anything else becomes unknown (4)
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 7:
            case 8:
                return type;
            default:
                return 4;
        }
    }

    /**
     * Collapses any transition value to 0 or 1: 0 stays 0, and every other value, for example 2 or
     * -1, becomes 1.
     */
    private int toTransitionCode(int type) {
        if (type != 0) {
            return 1;
        }

        return 0;
    }

    /**
     * Builds an Intent whose action is activityId and copies the Bundle's extras into it, so
     * ActivityRecognitionResult.extractResult can read them; the result may be null, which
     * parseMostProbable checks.
     */
    public ActivityRecognitionResult parseActivityResult(String activityId, Bundle data) {
        Intent bundledIntent = new Intent(activityId);

        // A null Bundle is allowed and just leaves the Intent without extras.
        if (data != null) {
            bundledIntent.putExtras(data);
        }

        return ActivityRecognitionResult.extractResult(bundledIntent);
    }

    /**
     * Returns the package's DetectedActivity, written fully qualified because the imported
     * recognition DetectedActivity has the same simple name; it carries the mapped type and the
     * unchanged confidence of the most probable activity.
     */
    public com.alvotia.core.DetectedActivity parseMostProbable(Context context, String activityId, Bundle data) {
        // Checked before parsing, so without permission the Bundle is never read.
        if (!PermissionUtils.hasActivityPermission(context)) {
            return null;
        }
        ActivityRecognitionResult activityResult = parseActivityResult(activityId, data);
        if (activityResult != null) {
            DetectedActivity mostProbableActivity = activityResult.getMostProbableActivity();
            // toActivityType checks permission again; it has already passed here, so only the
            // whitelist applies.
            int type = toActivityType(context, mostProbableActivity.getType());
            return new com.alvotia.core.DetectedActivity(type, mostProbableActivity.getConfidence());
        }

        return null;
    }

    /**
     * Same Intent wrapping as parseActivityResult, but for transition results; the result may be
     * null.
     */
    public ActivityTransitionResult parseTransitionResult(String transitionId, Bundle data) {
        Intent bundledIntent = new Intent(transitionId);

        if (data != null) {
            bundledIntent.putExtras(data);
        }

        return ActivityTransitionResult.extractResult(bundledIntent);
    }

    /**
     * Condenses all transition events in the Bundle into one ActivityChange stamped with the
     * clock's current time, not with any event's own time.
     */
    public ActivityChange parseTransitionEvents(Context context, Clock clock, String activityId, Bundle data) {
        if (!PermissionUtils.hasActivityPermission(context)) {
            return null;
        }
        // Both types start as 4, so a side with no matching event is reported as unknown; a single
        // event with transition type 0 and activity 8 yields previous 4 and current 8.
        int previousType = 4;
        int newType = 4;

        ActivityTransitionResult activityResult = parseTransitionResult(activityId, data);
        if (activityResult != null) {
            // Events are read in list order and a later event of the same transition type
            // overwrites an earlier one, so the last of each kind wins; events whose transition
            // type is neither 0 nor 1 are ignored.
            for (ActivityTransitionEvent event : activityResult.getTransitionEvents()) {
                if (event.getTransitionType() == 1) {
                    previousType = toActivityType(context, event.getActivityType());
                } else if (event.getTransitionType() == 0) {
                    newType = toActivityType(context, event.getActivityType());
                }
            }

            // An empty event list still produces a change, with both types 4.
            return new ActivityChange.Builder()
                    .setPreviousType(previousType)
                    .setCurrentType(newType)
                    .setTimestamp(clock.getTimeMillis())
                    .build();
        }

        return null;
    }

    /**
     * Builds one request per pair, in the set's iteration order; an empty set yields an empty
     * list. Pairs such as activity 6 and activity 4 with the same transition map to identical
     * requests.
     */
    public List<ActivityTransition> toTransitionRequests(Set<ActivityTransitionPair> transitions) {
        List<ActivityTransition> activityTransitions = new ArrayList<>();
        for (ActivityTransitionPair transition : transitions) {
            int recognitionType = toRecognitionType(transition.getActivityType());
            int recognitionTransition = toTransitionCode(transition.getTransitionType());
            ActivityTransition activityTransition = new ActivityTransition.Builder()
                    .setActivityType(recognitionType)
                    .setActivityTransition(recognitionTransition)
                    .build();
            activityTransitions.add(activityTransition);
        }

        return activityTransitions;
    }
}
