package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-retained string constants naming screen-density buckets, with UNKNOWN as the fallback;
 * nothing about the annotation survives compilation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DpiQualifier
{
    String LDPI = "ldpi";
    String MDPI = "mdpi";
    String TVDPI = "tvdpi";
    String HDPI = "hdpi";
    String XHDPI = "xhdpi";
    String XMHDPI = "xmhdpi";
    String XXHDPI = "xxhdpi";
    String XXXHDPI = "xxxhdpi";
    String UNKNOWN = "unknown";
}
