package com.alvotia.core;

import java.util.Locale;

/**
 * Locale to and from its language tag, as stored in models; null stays null.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static String toTag(Locale locale) {
        // Round-trips through the tag: Locale en_US becomes "en-US" and back.
        return locale != null ? locale.toLanguageTag() : null;
    }

    public static Locale fromTag(String tag) {
        return tag != null ? Locale.forLanguageTag(tag) : null;
    }
}
