/*
 * Answers whether Google Play Services features can be used, and reads the advertising id through
 * them. isPlayServicesAvailable is the gate: it checks once, caches the outcome in gmsAvailable
 * and logs why a check failed. Every has* method combines that gate with a ReflectionUtils check
 * that the matching client class exists. getAdvertisingId and isLimitAdTrackingEnabled call
 * AdvertisingIdClient only after hasAdvertisingId passes and the device model is not a Nexus 5X,
 * and they turn any exception into a debug log. The synchronized static methods share the class
 * lock, so the first check and the cache write happen under it.
 */
package com.alvotia.core;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.regex.Pattern;

/**
 * Access to the Google Play Services APIs, checking first that the needed classes are present.
 */
public final class GooglePlayServices {
    // Constants:
    private static final int ZERO_CODE = 0;
    /**
     * Pattern.matches needs the whole Build.MODEL to match: "Nexus 5X" and "nexus 5x" do, while
     * "Nexus 5" and "Nexus 5X Pro" do not.
     */
    private static final String NEXUS_5X_PATTERN = "[Nn]exus.*5[xX]";

    // Class names:
    private static final String GMS_API_AVAILABILITY_CLASS = "com.google.android.gms.common.GoogleApiAvailability";
    private static final String ADVERTISING_ID_CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
    private static final String ACTIVITY_TRANSITION_CLASS = "com.google.android.gms.location.ActivityTransition";
    private static final String GEOFENCING_CLIENT_CLASS = "com.google.android.gms.location.GeofencingClient";
    private static final String FUSED_LOCATION_CLASS = "com.google.android.gms.location.FusedLocationProviderClient";

    // Method names:
    private static final String GET_CURRENT_LOCATION_METHOD = "getCurrentLocation";

    /**
     * Tri-state cache: null until isPlayServicesAvailable first runs, then true or false for the
     * rest of the process, since nothing in this class sets it back to null.
     */
    private static Boolean gmsAvailable = null;

    /**
     * Turns an availability code into a label for the debug log; codes with no case, 12 among
     * them, give "Unknown Code".
     */
    private static String describeErrorCode(int errorCode) {
        switch (errorCode) {
            case 1:
                return "Service Missing";
            case 2:
                return "Service Version Update Required";
            case 3:
                return "Service Disabled";
            case 4:
                return "Sign in Required";
            case 5:
                return "Invalid Account";
            case 6:
                return "Resolution Required";
            case 7:
                return "Network Error";
            case 8:
                return "Internal Error";
            case 9:
                return "Service Invalid";
            case 10:
                return "Developer error";
            case 11:
                return "License check failed";
            case 13:
                return "Canceled";
            case 14:
                return "Timeout";
            case 15:
                return "Interrupted";
            case 16:
                return "API Unavailable";
            case 17:
                return "Sign in Failed";
            case 18:
                return "Service Updating";
            default:
                return "Unknown Code";
        }
    }

    /**
     * Returns null when Play Services or AdvertisingIdClient is missing, on a Nexus 5X, when the
     * info is null, or when the lookup throws; the exception is only logged.
     */
    public static synchronized String getAdvertisingId(Context context) {
        // The advertising id is not queried on Nexus 5X models.
        if (hasAdvertisingId(context) && isNotNexus5x()) {
            try {
                final AdvertisingIdClient.Info gpsAdsInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (gpsAdsInfo != null) { return gpsAdsInfo.getId(); }
            } catch (Exception e) {
                Logger.d("GooglePlayServices access error: Unable to obtain AdvertisingIdClient.getAdvertisingIdInfo(): " + e.getMessage());
            }
        }
        return null;
    }

    private static boolean isNotNexus5x() {
        return !Pattern.matches(NEXUS_5X_PATTERN, Build.MODEL);
    }

    /**
     * Returns the GoogleApiAvailability constant once Play Services checks out, not a value
     * queried at call time, and -1 otherwise.
     */
    public static int getPlayServicesVersion(Context context) {
        if (isPlayServicesAvailable(context)) {
            return GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        }
        return -1; // Play Services unavailable
    }

    public static boolean hasActivityTransition(Context context) {
        return isPlayServicesAvailable(context) && ReflectionUtils.classExists(ACTIVITY_TRANSITION_CLASS);
    }

    public static boolean hasAdvertisingId(Context context) {
        return isPlayServicesAvailable(context) && ReflectionUtils.classExists(ADVERTISING_ID_CLIENT_CLASS);
    }

    /**
     * Also requires FusedLocationProviderClient to declare getCurrentLocation(int,
     * CancellationToken), checked by reflection, so a client class without that overload reports
     * false.
     */
    public static boolean hasCurrentLocation(Context context) {
        if (!hasFusedLocation(context)) { return false; }
        return ReflectionUtils.hasMethod(
            FUSED_LOCATION_CLASS,
            GET_CURRENT_LOCATION_METHOD,
            int.class, com.google.android.gms.tasks.CancellationToken.class
        );
    }

    public static boolean hasFusedLocation(Context context) {
        return isPlayServicesAvailable(context) && ReflectionUtils.classExists(FUSED_LOCATION_CLASS);
    }

    public static boolean hasGeofencing(Context context) {
        return isPlayServicesAvailable(context) && ReflectionUtils.classExists(GEOFENCING_CLIENT_CLASS);
    }

    /**
     * Checks once whether Google Play Services is available and caches the result.
     */
    public static synchronized boolean isPlayServicesAvailable(Context context) {
        // Runs on every call, before the cached value is consulted.
        CoreUtils.requireBackgroundThread("GooglePlayServices access on Main Thread");
        final String errorMsg;
        Integer code = null;
        if (gmsAvailable == null) {
            try {
                // Set to false before the check so that an exception or a missing
                // GoogleApiAvailability class leaves the cache at false rather than null.
                gmsAvailable = false;
                if (ReflectionUtils.classExists(GMS_API_AVAILABILITY_CLASS)) {
                    // A result equal to ZERO_CODE counts as available; any other value stays in
                    // code for the log message.
                    code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                    gmsAvailable = code == ZERO_CODE;
                }
            } catch (Exception e) {
                gmsAvailable = false;
            } finally {
                // code is still null when the class was missing or the call threw, which selects
                // the dependency hint; otherwise the code and its label are logged, for example 2
                // gives "error code: 2 (Service Version Update Required)".
                if (!gmsAvailable) {
                    if (code != null) {
                        errorMsg = "GooglePlayServices access error. GooglePlayServices isAvailable returned error code: " + code + " (" + describeErrorCode(code) + ")";
                    } else {
                        errorMsg = "GooglePlayServices access error. Did you add the 'com.google.android.gms:play-services' dependency?";
                    }
                    Logger.d(errorMsg);
                }
            }
        }
        return gmsAvailable;
    }

    /**
     * Uses the same guards as getAdvertisingId; a missing service, a Nexus 5X, a null info and a
     * thrown exception all report false.
     */
    public static synchronized boolean isLimitAdTrackingEnabled(Context context) {
        if (hasAdvertisingId(context) && isNotNexus5x()) {
            try {
                final AdvertisingIdClient.Info gpsAdsInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (gpsAdsInfo != null) { return gpsAdsInfo.isLimitAdTrackingEnabled(); }
            } catch (Exception e) {
                Logger.d("GooglePlayServices access error: Unable to obtain AdvertisingIdClient.getAdvertisingIdInfo(): " + e.getMessage());
            }
        }
        return false;
    }
}
