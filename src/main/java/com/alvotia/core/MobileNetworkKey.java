/*
 * Immutable identifier for a mobile cell, made of cell id, area code, mcc and mnc. It is built
 * through its Builder or copied from a CellInfo. equals and hashCode cover all four values, so two
 * keys with the same numbers are interchangeable as map or set keys.
 */
package com.alvotia.core;

public class MobileNetworkKey
{
    private final int cellId;
    private final int areaCode;
    private final int mcc;
    private final int mnc;

    private MobileNetworkKey(Builder builder)
    {
        cellId = builder.cellId;
        areaCode = builder.areaCode;
        mcc = builder.mcc;
        mnc = builder.mnc;
    }

    /**
     * Copies the four identifiers from the CellInfo; a null cellInfo throws a
     * NullPointerException.
     */
    public static MobileNetworkKey fromCellInfo(CellInfo cellInfo)
    {
        return new Builder()
                .setCellId(cellInfo.getCellId())
                .setAreaCode(cellInfo.getAreaCode())
                .setMcc(cellInfo.getMcc())
                .setMnc(cellInfo.getMnc())
                .build();
    }

    public int getAreaCode()
    {
        return areaCode;
    }

    public int getCellId()
    {
        return cellId;
    }

    public int getMcc()
    {
        return mcc;
    }

    public int getMnc()
    {
        return mnc;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MobileNetworkKey that = (MobileNetworkKey) o;

        // All four fields must match; comparing primitive ints avoids any boxing or null handling.
        if (cellId != that.cellId) return false;
        if (areaCode != that.areaCode) return false;
        if (mcc != that.mcc) return false;
        return mnc == that.mnc;
    }

    @Override
    public int hashCode()
    {
        // Combines the four fields with multiplier 31 in the same order as equals; for example,
        // cellId 1, areaCode 2, mcc 3 and mnc 4 give ((1*31+2)*31+3)*31+4 = 31810. Large values
        // wrap on int overflow, which hashing tolerates.
        int result = cellId;
        result = 31 * result + areaCode;
        result = 31 * result + mcc;
        result = 31 * result + mnc;
        return result;
    }

    @Override
    public String toString()
    {
        return "MobileNetworkKey{" +
                "cellId=" + cellId +
                ", areaCode=" + areaCode +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                '}';
    }

    /**
     * Unset fields default to 0, so build with no setters called gives a key of all zeros.
     */
    public static class Builder
    {
        private int cellId;
        private int areaCode;
        private int mcc;
        private int mnc;

        public Builder setCellId(int cellId)
        {
            this.cellId = cellId;
            return this;
        }

        public Builder setAreaCode(int areaCode)
        {
            this.areaCode = areaCode;
            return this;
        }

        public Builder setMcc(int mcc)
        {
            this.mcc = mcc;
            return this;
        }

        public Builder setMnc(int mnc)
        {
            this.mnc = mnc;
            return this;
        }

        public MobileNetworkKey build()
        {
            return new MobileNetworkKey(this);
        }

    }
}
