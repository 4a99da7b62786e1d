package com.alvotia.core;

import android.util.Log;

/**
 * Log tags of the SDK's classes and the local log of internal errors.
 */
public final class LogTags {
    private static final String PREFIX = "Alvotia.";
    /** Longest tag android.util.Log accepts on older platforms. */
    private static final int MAX_TAG_LENGTH = 23;

    private LogTags() {
    }

    public static String forClass(Class<?> type) {
        return forClass(type.getSimpleName());
    }

    /** Tag for a class name, simple or fully qualified. */
    public static String forClass(String className) {
        // Keeps the part after the last dot. With no dot, lastIndexOf gives -1, so the whole name
        // is kept.
        String tag = PREFIX + className.substring(className.lastIndexOf('.') + 1);
        // "Alvotia." takes 8 characters, so any class name longer than 15 characters is cut.
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static void log(String tag, Throwable throwable) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
