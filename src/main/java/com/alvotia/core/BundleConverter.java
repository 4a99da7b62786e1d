/*
 * Converts a MapWrapper into an Android Bundle or PersistableBundle. toBundle stores every value
 * through putSerializable. toPersistableBundle keeps only the value types a PersistableBundle
 * accepts: isBundleValue filters each entry, then putValue picks the typed put method for it. Both
 * return null for a null map.
 */
package com.alvotia.core;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.io.Serializable;

public class BundleConverter {
    public static Bundle toBundle(MapWrapper map) {
        if (map == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        for (String key : map.getKeys()) {
            // Every value is cast to Serializable, so a value of any other type throws
            // ClassCastException; a null value passes the cast and is stored as null.
            bundle.putSerializable(key, (Serializable)map.get(key));
        }

        return bundle;
    }

    /**
     * Dispatches on the runtime type of v. The chain must cover the same eleven types
     * isBundleValue accepts, or accepted values would reach the final throw.
     */
    private static void putValue(BaseBundle bundle, String k, Object v) {
        if (v == null) {
            throw new IllegalArgumentException("Unable to determine type of null values");
        }

        if (v instanceof Integer) {
            bundle.putInt(k, (Integer)v);
        } else if (v instanceof int[]) {
            bundle.putIntArray(k, (int[])v);
        } else if (v instanceof Long) {
            bundle.putLong(k, (Long)v);
        } else if (v instanceof long[]) {
            bundle.putLongArray(k, (long[])v);
        } else if (v instanceof Double) {
            bundle.putDouble(k, (Double)v);
        } else if (v instanceof double[]) {
            bundle.putDoubleArray(k, (double[])v);
        } else if (v instanceof String) {
            bundle.putString(k, (String)v);
        } else if (v instanceof String[]) {
            bundle.putStringArray(k, (String[])v);
        } else if (v instanceof Boolean) {
            bundle.putBoolean(k, (Boolean)v);
        } else if (v instanceof boolean[]) {
            bundle.putBooleanArray(k, (boolean[])v);
        } else if (v instanceof PersistableBundle) {
            // A nested PersistableBundle is stored under k; only a PersistableBundle can hold one.
            ((PersistableBundle)bundle).putPersistableBundle(k, (PersistableBundle)v);
        } else {
            throw new IllegalArgumentException("Objects of type " + v.getClass().getSimpleName() + " can not be put into a " + BaseBundle.class.getSimpleName());
        }
    }

    /**
     * Null fails every instanceof test, so null values are rejected here.
     */
    private static boolean isBundleValue(Object v) {
        return (
            v instanceof PersistableBundle ||
            v instanceof Integer ||
            v instanceof int[] ||
            v instanceof Long ||
            v instanceof long[] ||
            v instanceof Double ||
            v instanceof double[] ||
            v instanceof String ||
            v instanceof String[] ||
            v instanceof Boolean ||
            v instanceof boolean[]
        );
    }

    public static PersistableBundle toPersistableBundle(MapWrapper map) {
        if (map == null) {
            return null;
        }

        PersistableBundle bundle = new PersistableBundle();

        for (String key : map.getKeys()) {
            Object v = map.get(key);

            // Entries with null or unsupported values are skipped without error, so the result can
            // hold fewer keys than the map. With {"a": 1, "b": new Object()} only "a" is kept.
            if (isBundleValue(v)) {
                putValue(bundle, key, v);
            }
        }

        return bundle;
    }
}
