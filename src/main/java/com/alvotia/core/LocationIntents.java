/*
 * Builds the PendingIntents that route geofence, activity-recognition and activity-transition
 * callbacks to LocationReceiver, and turns intent action strings into short bracketed labels for
 * logging. Each factory pairs a fixed action string with its own request code. describeAction
 * recognises those same actions, so a receiver can label what it was handed. broadcastVisitEvent
 * serializes a visit message through DeviceRecord into JSON and sends it as a broadcast scoped to
 * the app's package.
 */
package com.alvotia.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

import org.json.JSONObject;

public class LocationIntents {

    private static final String TAG = LogTags.forClass(LocationIntents.class);

    public LocationIntents() {
    }

    public static PendingIntent getGeofenceIntent(Context context) {
        Intent intent = new Intent(context, LocationReceiver.class);
        intent.setAction("com.inlocomedia.android.OA2HSMW8HPZXK5Q6RNIW");
        // Request codes 0, 10 and 13 differ across the three factories, as do their actions, so
        // each yields its own PendingIntent; FLAG_UPDATE_CURRENT makes repeated calls reuse that
        // one and refresh its extras.
        return PendingIntent.getBroadcast(context, 0, intent, PendingFlags.of(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static PendingIntent getActivityRecognitionIntent(Context context) {
        Intent intent = new Intent(context, LocationReceiver.class);
        intent.setAction("com.inlocomedia.android.R5QZEM0C1IBORY9IJJVG");
        return PendingIntent.getBroadcast(context, 10, intent, PendingFlags.of(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static PendingIntent getActivityTransitionIntent(Context context) {
        Intent intent = new Intent(context, LocationReceiver.class);
        intent.setAction("com.inlocomedia.android.NMBCO7ZCAZ8N7NFA0B9D");
        return PendingIntent.getBroadcast(context, 13, intent, PendingFlags.of(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void onVisitsDetected(Context ctx, Set<VisitEvent> visits, int flags) {
    }

    public static void onVisitDetected(Context ctx, VisitEvent visit, int flags) {
    }

    public static String describeAction(String action) {
        String result;
        // Switching on a String compares with equals(), so a null action throws
        // NullPointerException before any case is tried.
        switch (action) {
            case "android.intent.action.BOOT_COMPLETED":
                result = "[BOOT COMPLETED]";
                break;
            case "android.intent.action.AIRPLANE_MODE":
                result = "[AIRPLANE MODE CHANGED]";
                break;
            case "com.inlocomedia.android.R5QZEM0C1IBORY9IJJVG":
                result = "[Activity Recognition]";
                break;
            case "com.inlocomedia.android.NMBCO7ZCAZ8N7NFA0B9D":
                result = "[Activity Transition]";
                break;
            case "com.inlocomedia.android.OA2HSMW8HPZXK5Q6RNIW":
                result = "[Google Geofence Transition]";
                break;
            case "com.inlocomedia.android.1GVJUGFYNW7C06YPZEXT":
                result = "[VisitsClient Network Available]";
                break;
            case "com.inlocomedia.android.YX7U1M9MF8KLAKRJMY7A":
                result = "[VisitsPredictor]";
                break;
            case "com.inlocomedia.android.TZFJN0TP8SSVZ739B3I5":
                result = "[VisitsPredictor Recovery]";
                break;
            case "com.inlocomedia.android.5RN8XU5GXB0Z0JTAMPL6":
                result = "[GPS Scan]";
                break;
            case "com.inlocomedia.android.location.MSY0AJP77I4S62CTELCR":
                result = "[Location Recovery]";
                break;
            // Any action not listed above, system actions included, gets this label instead of
            // null.
            default:
                result = "[Unrecognized]";
                break;
        }

        return result;
    }

    private static void broadcastVisitEvent(final Context context, final ProtoMessage visitEvent) {
        // Nothing is sent when the message or its data is missing.
        if (visitEvent != null && visitEvent.getData() != null) {
            try {
                Intent visitIntent = new Intent("com.alvotia.core.VISIT_EVENT");
                // setPackage limits delivery to receivers inside the app's own package.
                visitIntent.setPackage(context.getPackageName());
                DeviceRecord visitEventWrapper = new DeviceRecord(visitEvent);
                JSONObject visitEventJson = visitEventWrapper.toJson();
                // The visit travels as JSON text, which a receiver has to parse back into an
                // object.
                visitIntent.putExtra("com.alvotia.core.EXTRAS_PROCESSED_LOCALIZATION_EVENT",
                        visitEventJson.toString());
                context.sendBroadcast(visitIntent);
            } catch (JsonParseException ex) {
            }
        }
    }

}
