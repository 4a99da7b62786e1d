package com.alvotia.core;

import android.content.Context;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Version codes of the SDK modules built into the host app.
 */
public final class SdkVersions {

    private SdkVersions() {
    }

    /** This build carries the core module only, so its version code is the one entry. */
    public static SortedSet<Integer> getInstalledVersions(Context context) {
        // A TreeSet keeps the codes in ascending order.
        SortedSet<Integer> versions = new TreeSet<>();
        versions.add(SdkVersion.VERSION_CODE);
        return versions;
    }
}
