package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StorageStatsMapper {

    /**
     * Flattens storage statistics into a map; the name is added only when non-null, the numeric
     * fields always.
     */
    public static Map<String, Serializable> toMap(final StorageStatistics statistics) {
        Map<String, Serializable> result = new HashMap<>();
        MapUtils.putIfNotNull(result, "storage_name", statistics.getStorageName());
        result.put("storage_version", statistics.getStorageVersion());
        result.put("size_before", statistics.getSizeBefore());
        result.put("size_after", statistics.getSizeAfter());
        result.put("entries_before", statistics.getEntriesBefore());
        result.put("entries_after", statistics.getEntriesAfter());

        // Unknown operation codes leave "operation" out of the map
        switch (statistics.getOperation()) {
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
                // Last case, so leaving out break does not fall into anything.
                result.put("operation", "trim_error");
            }
        }

        return result;
    }
}
