/*
 * Converts StorageInfo into a params map under the keys tis and aii; a null StorageInfo yields an
 * empty, mutable HashMap, never null.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TrackingParams
{
    public static Map<String, Serializable> toParams(StorageInfo storageInfo)
    {
        Map<String, Serializable> resultParams = new HashMap<>();

        if (storageInfo != null)
        {
            MapUtils.put(resultParams, "tis", storageInfo.getTotalInternalStorageSize());
            MapUtils.put(resultParams, "aii", storageInfo.getAvailableInternalStorageSize());
        }

        return resultParams;
    }
}
