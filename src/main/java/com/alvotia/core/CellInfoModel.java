package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON and map form of one mobile network cell, under the cell network keys.
 */
public class CellInfoModel implements JsonSerializable {

    public int cellId;
    public int areaCode;
    public int mcc;
    public int mnc;
    public int signalStrength;

    /**
     * Fields start at 0, and fromJson then fills in only the keys present.
     */
    public CellInfoModel() {
    }

    public CellInfoModel(CellInfo cellInfo) {
        cellId = cellInfo.getCellId();
        areaCode = cellInfo.getAreaCode();
        mcc = cellInfo.getMcc();
        mnc = cellInfo.getMnc();
        signalStrength = cellInfo.getSignalStrength();
    }

    public CellInfo toCellInfo() {
        return new CellInfo(cellId, areaCode, mcc, mnc, signalStrength);
    }

    public HashMap<String, Serializable> toMap() {
        HashMap<String, Serializable> map = new HashMap<>();
        map.put(PayloadKeys.CellNetworkKeys.cellId, cellId);
        map.put(PayloadKeys.CellNetworkKeys.areaCode, areaCode);
        map.put(PayloadKeys.CellNetworkKeys.mcc, mcc);
        map.put(PayloadKeys.CellNetworkKeys.mnc, mnc);
        map.put(PayloadKeys.CellNetworkKeys.cellSignalStrength, signalStrength);
        return map;
    }

    /** Absent or null keys leave a field as it is. */
    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        try {
            // isNull is also true for a missing key, so getInt runs only on present values. getInt
            // accepts a numeric string such as "12". A non-numeric value throws, and the fields
            // assigned before it keep their new values.
            cellId = json.isNull(PayloadKeys.CellNetworkKeys.cellId) ? cellId : json.getInt(PayloadKeys.CellNetworkKeys.cellId);
            areaCode = json.isNull(PayloadKeys.CellNetworkKeys.areaCode) ? areaCode : json.getInt(PayloadKeys.CellNetworkKeys.areaCode);
            mcc = json.isNull(PayloadKeys.CellNetworkKeys.mcc) ? mcc : json.getInt(PayloadKeys.CellNetworkKeys.mcc);
            mnc = json.isNull(PayloadKeys.CellNetworkKeys.mnc) ? mnc : json.getInt(PayloadKeys.CellNetworkKeys.mnc);
            signalStrength = json.isNull(PayloadKeys.CellNetworkKeys.cellSignalStrength)
                    ? signalStrength : json.getInt(PayloadKeys.CellNetworkKeys.cellSignalStrength);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        // Uses the same keys that fromJson reads, so a round trip keeps every field.
        return new JSONObject(toMap());
    }
}
