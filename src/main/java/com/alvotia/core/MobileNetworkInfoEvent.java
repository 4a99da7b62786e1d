/*
 * Event named mobile_network_info_event whose attributes are the scan timestamp plus the scan's
 * activity info as a map, built through a fluent builder that carries the scan.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MobileNetworkInfoEvent extends LocationDataSource
{
    private ActivityResult scan;

    private MobileNetworkInfoEvent(MobileNetworkInfoEventBuilder builder){
        super(builder);
        scan = MobileNetworkInfoEventBuilder.getScan(builder);
    }

    @Override
    public String getEventName() {
        return "mobile_network_info_event";
    }

    @Override
    public Map<String, Serializable> getAttributes() {
        HashMap<String, Serializable> data = new HashMap<>();
        data.put("scan_timestamp", scan.getTimestamp());
        // scan_timestamp is put first, so a key of the same name in the info map overwrites it.
        data.putAll(scan.getActivityInfo().toMap());
        return data;
    }


    public static class MobileNetworkInfoEventBuilder extends BaseEvent.Builder<MobileNetworkInfoEventBuilder> {

        public static ActivityResult getScan(MobileNetworkInfoEventBuilder builder) {
            return builder.scan;
        }

        /**
         * Required: getAttributes reads the scan without a null check.
         */
        private ActivityResult scan;

        public MobileNetworkInfoEventBuilder setScan(ActivityResult scan){
            this.scan = scan;
            return this;
        }

        public MobileNetworkInfoEvent build(){
            return new MobileNetworkInfoEvent(this);
        }

        @Override
        public MobileNetworkInfoEventBuilder self() {
            return this;
        }
    }
}
