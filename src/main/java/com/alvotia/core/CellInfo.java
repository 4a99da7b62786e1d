package com.alvotia.core;

/**
 * Identity of one mobile network cell.
 */
public class CellInfo {
    /**
     * This is not android.telephony.CellInfo; the scanners import that class under the same simple
     * name.
     */
    private final int cellId;
    private final int areaCode;
    private final int mcc;
    /**
     * Kept as an int, so a leading zero is lost: 01 and 001 both become 1.
     */
    private final int mnc;
    private final int signalStrength;

    public CellInfo(int cellId, int areaCode, int mcc, int mnc, int signalStrength) {
        this.cellId = cellId;
        this.areaCode = areaCode;
        this.mcc = mcc;
        this.mnc = mnc;
        this.signalStrength = signalStrength;
    }

    public int getCellId() {
        return cellId;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public int getMcc() {
        return mcc;
    }

    public int getMnc() {
        return mnc;
    }

    /** Signal strength in dBm. */
    public int getSignalStrength() {
        return signalStrength;
    }
}
