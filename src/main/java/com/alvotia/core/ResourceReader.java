package com.alvotia.core;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the host app's string and bool resources by name.
 */
public final class ResourceReader {

    private ResourceReader() {
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean hasResource(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return getId(context, name, type) != 0;
    }

    /**
     * Values of the named resources that exist, by name; the map gives each name's type, "string"
     * or "bool".
     */
    public static Map<String, Object> readResources(Context context, Map<String, String> types) {
        Resources resources = context.getResources();
        Map<String, Object> values = new HashMap<>();
        // Names without a resource are left out, so an empty or unmatched map gives an empty
        // result.
        for (Map.Entry<String, String> entry : types.entrySet()) {
            int id = getId(context, entry.getKey(), entry.getValue());
            if (id != 0) {
                // Any type but "bool" is read with getString; the Object cast boxes the boolean so
                // both branches fit the map.
                values.put(entry.getKey(), "bool".equals(entry.getValue()) ? (Object) resources.getBoolean(id) : resources.getString(id));
            }
        }
        return values;
    }
}
