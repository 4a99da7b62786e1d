package com.alvotia.core;

public class SdkVersion {
    /**
     * The version code packs the name's parts with two digits each: 6.8.3 gives 60803.
     */
    public static final int VERSION_MAJOR = 2;

    /**
     * The three part version string.
     */
    public static final String VERSION_NAME = "6.8.3";
    public static final int VERSION_CODE = 60803;

    /**
     * Whether this is a debug build of the SDK.
     */
    public static final boolean DEBUG = false;

    private SdkVersion() {
    }
}
