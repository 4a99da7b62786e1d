/*
 * Static helpers shared across the SDK: Android API-level checks, thread checks based on the main
 * Looper, argument validators that throw with the argument name in the message, and checks that
 * only log through Logger, covering permissions, initialization, library presence and
 * personal-data warnings. requireRegistered runs the minimum-SDK check before the registration
 * check. The class has a private constructor and holds no mutable state.
 */
package com.alvotia.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public final class CoreUtils {

    /**
     * ICE_CREAM_SANDWICH is API 14, the same floor that isSdkAtLeast14 and requireMinimumSdk
     * enforce.
     */
    public static final int MIN_SDK_VERSION = android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static boolean isSdkAtLeast14() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isSdkAtLeast16() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isSdkAtLeast17() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isSdkAtLeast18() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isSdkAtLeast19() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSdkAtLeast21() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isSdkAtLeast22() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isSdkAtLeast23() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    public static boolean isSdkAtLeast24() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }

    public static boolean isSdkAtLeast26() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    public static boolean isSdkAtLeast28() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
    }

    public static boolean isSdkAtLeast29() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }

    public static boolean isSdkAtLeast30() {
        // Levels 30 and 31 are compared as plain numbers rather than named constants.
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isSdkAtLeast31() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static boolean isSdkBelow23() {
        // Exact negation of isSdkAtLeast23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isSdkVersion(int version) {
        // Exact match, so isSdkVersion(23) is false on an API 24 device.
        return android.os.Build.VERSION.SDK_INT == version;
    }

    public static void requireMinimumSdk() {
        // Below API 14 this throws UnsupportedSdkException, reporting both the minimum and the
        // current level.
        if (!isSdkAtLeast14()) {
            throw new UnsupportedSdkException(
                    String.format(Locale.US, "This device SDK version is below the minimum " +
                                    "required version. Minimum: %s, Current %s",
                            MIN_SDK_VERSION, android.os.Build.VERSION.SDK_INT));
        }
    }

    public static void requireUiThread(String apiCall) {
        if (!isMainThread()) {
            // Unchecked RuntimeException whose message starts with apiCall in brackets, so the
            // caller sees which API was used from the wrong thread.
            throw new RuntimeException("[" + apiCall + "] You need to be on the UI Thread to "
                    + "perform this operation");
        }
    }

    public static void requireBackgroundThread(String apiCall) {
        // Mirror of requireUiThread: this one throws when called on the main thread.
        if (isMainThread()) {
            throw new RuntimeException("[" + apiCall + "] You can't execute this operation " +
                    "on the UI Thread");
        }
    }

    public static boolean isMainThread() {
        // Looper.myLooper() is null on a thread without a Looper, so such threads count as
        // background threads here.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    /**
     * A null context is only logged and reported as false; nothing is thrown, so callers must act
     * on the returned value.
     */
    public static boolean checkInitialized(Context context, String caller) {
        if (context == null) {
            Logger.error(String.format(Locale.US,
                    "Calling Alvotia SDK %s before initialization. Please call init() in your " +
                            "Application onCreate() method", caller));
            return false;
        }
        return true;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }

    /**
     * A null or empty argument list gives false, so areAllNonEmpty() is false, and ("a", "") is
     * false because of the empty second value.
     */
    public static boolean areAllNonEmpty(String... strGroup) {
        if (strGroup == null || strGroup.length == 0) {
            return false;
        }
        for (String str : strGroup) {
            if (CoreUtils.isNullOrEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    public static void requirePositive(long value, String argName) {
        // Zero is rejected as well as negative values.
        if (value <= 0) {
            throw new IllegalArgumentException("Argument '" + argName + "' should be positive");
        }
    }

    public static void requirePositive(Double value, String argName) {
        // The boxed versions also reject null, in addition to zero and negatives.
        if (value == null || value <= 0) {
            throw new IllegalArgumentException("Argument '" + argName + "' should be non null and "
                    + "positive");
        }
    }

    public static void requirePositive(Integer value, String argName) {
        if (value == null || value <= 0) {
            throw new IllegalArgumentException("Argument '" + argName + "' should be non null and "
                    + "positive");
        }
    }

    public static void requireNonNegative(long value, String argName) {
        if (value < 0) {
            throw new IllegalArgumentException("Argument '" + argName + "' cannot be negative");
        }
    }

    public static void requireNonNegative(Integer value, String argName) {
        // Unlike the long version, null passes; only a non-null negative value throws.
        if (value != null && value < 0) {
            throw new IllegalArgumentException("Argument '" + argName + "' should be null or " +
                    "non negative");
        }
    }

    public static void requireNonNull(Object object, String argName) {
        if (object == null) {
            // Throws NullPointerException, unlike the other validators, which throw
            // IllegalArgumentException.
            throw new NullPointerException("Argument '" + argName + "' cannot be null");
        }
    }

    public static void requireNonEmpty(String str, String argName) {
        if (CoreUtils.isNullOrEmpty(str)) {
            throw new IllegalArgumentException("Argument '" + argName + "' cannot be null or empty");
        }
    }

    public static void requireNonEmpty(Collection<?> collection, String argName) {
        if (isNullOrEmpty(collection)) {
            throw new IllegalArgumentException("Argument '" + argName + "' cannot be null or " +
                    "empty");
        }
    }

    /**
     * Checks that the AndroidX Core library is on the classpath. Never throws: a missing
     * library is only logged as a configuration error.
     */
    public static boolean hasAndroidXCore() {
        try {
            // Both class names must resolve; the first one that is not found ends the check with
            // false.
            Class.forName("androidx.core.app.NotificationManagerCompat");
            Class.forName("androidx.core.app.k");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.error("Configuration error: Missing required library 'AndroidX Core'");
            return false;
        }
    }

    private CoreUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission counts the permission as held if either the calling process
        // or this app has it.
        return context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Permissions checked by logMissingPermissions; adding one here adds it to that check.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    public static void verifyPermissions(Context context) {
        // Only logs each missing permission and throws nothing of its own, so startup goes on
        // without them.
        logMissingPermissions(context);
    }

    public static void logMissingPermissions(Context context) {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!hasPermission(context, permission)) {
                Logger.error("Missing required permission: " +
                        permission +
                        ". It's required to include the permission in your AndroidManifest file");
            }
        }
    }

    public static void requireRegistered(BaseRequest baseRequest) throws UnauthorizedException {
        // The SDK check runs first, so below API 14 UnsupportedSdkException is thrown before
        // registration is looked at.
        requireMinimumSdk();
        if (!isRegistered(baseRequest)) {
            throw new UnauthorizedException("You must register your application with an id before " +
                    "using this service");
        }
    }

    public static boolean isRegistered(final BaseRequest baseRequest) {
        // Registered means a non-null request whose getValue() is neither null nor empty.
        return baseRequest != null
                && !CoreUtils.isNullOrEmpty(baseRequest.getValue());
    }

    public static boolean matchesPattern(String regex) {
        // Tests whether the whole given string matches the pattern returned by
        // ConstantStrings.decodeLabelSix(); a null argument throws NullPointerException.
        return regex.matches(ConstantStrings.decodeLabelSix());
    }

    public static void checkPii(String value, String pattern) {
        // Only logs and leaves value unchanged: a match by isValidAny is logged as an error,
        // otherwise a match by isValidContact as a warning, so at most one message per call;
        // pattern names the field in both messages.
        if (InputValidator.isValidAny(value)) {
            Logger.error(String.format(
                    Locale.getDefault(),
                    "Invalid %s received: you should not use personable identifiable " +
                            "information (such as email or civil registration numbers) as %s. " +
                            "Please hash your value beforehand.",
                    pattern, pattern));
        } else if (InputValidator.isValidContact(value)) {
            Logger.warn(String.format(
                    Locale.getDefault(),
                    "Possible invalid %s received: you should not use personable identifiable " +
                            "information (such as email or civil registration numbers) as %s. " +
                            "If you are using one, please hash your value beforehand.",
                    pattern, pattern));
        }
    }

}
