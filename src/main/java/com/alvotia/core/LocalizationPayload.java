package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The record of a localization summary: the request params and the visit's fields, under the keys
 * of the visit record (EventJson). Either part may be missing.
 */
public final class LocalizationPayload {

    private LocalizationPayload() {
    }

    public static Map<String, Serializable> buildRecord(UserRequestParams params, VisitEvent visit) {
        Map<String, Serializable> record = new HashMap<>();
        // Params go in first, so a visit field with the same key overwrites a param.
        if (params != null && params.getValues() != null) record.putAll(params.getValues());
        // A null params or visit leaves out its part; both null gives an empty map.
        if (visit != null) {
            MapUtils.put(record, "visit_id", visit.getVisitId());
            MapUtils.put(record, "event_type", visit.getEventType());
            record.put("event_ts", visit.getTimestamp());
            MapUtils.put(record, "time_zone", visit.getEventTimeZone());
            MapUtils.put(record, "trigger_reason", visit.getTriggerReason());
            MapUtils.put(record, "app_state", visit.getAppState());
            MapUtils.put(record, "con", visit.getConnectionType());
            MapUtils.put(record, "mob_con_type", visit.getMobileConnectionType());
            record.put("ib", visit.getIrregularityBitmap());
            MapUtils.put(record, "collection_interval", visit.getCollectionInterval());
        }
        return record;
    }
}
