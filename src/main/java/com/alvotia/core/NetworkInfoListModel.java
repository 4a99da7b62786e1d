/*
 * Serializable form of a mobile network scan: a collection of cell models plus the scan timestamp.
 * It is built from a MobileNetworkScan and can be turned back into one. It also goes to JSON
 * through NetworkInfoJson, or to a plain map for reporting.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetworkInfoListModel implements JsonSerializable {

    public Collection<CellInfoModel> networkInfos;
    public long timestamp;

    public NetworkInfoListModel() {
    }

    public NetworkInfoListModel(MobileNetworkScan networkInfoSnapshot) {
        networkInfos = new ArrayList<>();
        // Null cells are skipped, so a scan with three cells, one of them null, yields two models.
        for (CellInfo cellInfo : networkInfoSnapshot.getCells()) {
            if (cellInfo != null) {
                networkInfos.add(new CellInfoModel(cellInfo));
            }
        }
        this.timestamp = networkInfoSnapshot.getTimestamp();
    }

    public NetworkInfoListModel(JSONObject jsonObject) throws JsonParseException {
        this();
        this.fromJson(jsonObject);
    }

    /**
     * "ts" is always present; "network_info" appears only when the collection is non-null and
     * holds one toMap result per cell, in iteration order.
     */
    public Map<String, Serializable> toNetworkInfoMap() {
        Map<String, Serializable> map = new HashMap<>();
        map.put("ts", timestamp);
        if (networkInfos != null){
            ArrayList mapList = new ArrayList<>(networkInfos.size());
            for (CellInfoModel nInfo : networkInfos) {
                mapList.add(nInfo.toMap());
            }
            map.put("network_info", mapList);
        }
        return map;
    }

    @Override public void fromJson(JSONObject jsonObject) throws JsonParseException {
        NetworkInfoJson.fromJson(this, jsonObject);
    }

    public MobileNetworkScan toNetworkInfoModel() {
        // A null collection, as left by the no-arg constructor, is replaced in the field itself
        // with an empty list, so the result is a scan with no cells.
        if(networkInfos == null)
            networkInfos = new ArrayList<>();

        List<CellInfo> cellInfos = new ArrayList<>();
        for (CellInfoModel networkInfo : networkInfos) {
            cellInfos.add(networkInfo.toCellInfo());
        }
        return new MobileNetworkScan(cellInfos, timestamp);

    }

    @Override public JSONObject toJson() throws JsonParseException {
        return NetworkInfoJson.toJson(this);
    }

}
