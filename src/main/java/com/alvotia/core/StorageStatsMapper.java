/*
 * Flattens a StorageResult into a map of serializable values for reporting: database name,
 * version, byte sizes and row counts before and after, plus an operation label chosen from the
 * status code.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StorageStatsMapper {

    public static Map<String, Serializable> toMap(final StorageResult statistics) {
        Map<String, Serializable> result = new HashMap<>();
        // statistics must not be null; the name is added through MapUtils.putIfNotNull, while the
        // other five values are put unconditionally.
        MapUtils.putIfNotNull(result, "storage_name", statistics.getDatabaseName());
        result.put("storage_version", statistics.getDatabaseVersion());
        result.put("size_before", statistics.getByteSizeBefore());
        result.put("size_after", statistics.getByteSize());
        result.put("entries_before", statistics.getRowCountBefore());
        result.put("entries_after", statistics.getRowCount());

        // Unknown operation codes leave "operation" out of the map
        switch (statistics.getStatus()) {
            // Codes 1 to 5 map to insert, trim, dump, clean and trim_error.
            case 1: {
                result.put("operation", "insert");
                break;
            }
            case 2: {
                result.put("operation", "trim");
                break;
            }
            case 3: {
                result.put("operation", "dump");
                break;
            }
            case 4: {
                result.put("operation", "clean");
                break;
            }
            case 5: {
                result.put("operation", "trim_error");
            }
        }

        return result;
    }
}
