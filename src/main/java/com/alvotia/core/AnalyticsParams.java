/*
 * Builds the analytics parameter map for a ConfigurationInfo under the short keys aen, adien and
 * lang. A null configuration yields an empty map, and how each value is stored is left to
 * MapUtils.put.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsParams {

    public static Map<String, Serializable> toParamsMap(ConfigurationInfo configurationInfo) {
        Map<String, Serializable> map = new HashMap<>();
        if (configurationInfo != null) {
            MapUtils.put(map, "aen", configurationInfo.getAccessibilityEnabled());
            MapUtils.put(map, "adien", configurationInfo.getAccessibilityDisplayInversionEnabled());
            MapUtils.put(map, "lang", configurationInfo.getLanguage());
        }
        return map;
    }
}
