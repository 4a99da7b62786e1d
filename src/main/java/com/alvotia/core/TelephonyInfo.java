package com.alvotia.core;

import java.util.List;

/**
 * Snapshot of carrier, country and network details; the lists come from the SIM and network side
 * separately, and any field may be null when the builder never set it.
 */
public class TelephonyInfo {
    private List<String> simCarrierName;
    private List<String> networkCarrierName;
    private List<String> simCountryIso;
    private List<String> networkCountryIso;
    private String networkOperator;
    private Integer networkType;
    private Integer phoneType;

    /**
     * Lists are stored by reference, so later changes to a list passed into the builder show
     * through this object and affect equals and hashCode.
     */
    private TelephonyInfo(Builder builder) {
        this.simCarrierName = builder.simCarrierName;
        this.networkCarrierName = builder.networkCarrierName;
        this.simCountryIso = builder.simCountryIso;
        this.networkCountryIso = builder.networkCountryIso;
        this.networkOperator = builder.networkOperator;
        this.networkType = builder.networkType;
        this.phoneType = builder.phoneType;
    }

    public List<String> getNetworkCarrierName() {
        return networkCarrierName;
    }

    public List<String> getNetworkCountryIso() {
        return networkCountryIso;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public Integer getPhoneType() {
        return phoneType;
    }

    public List<String> getSimCarrierName() {
        return this.simCarrierName;
    }

    public List<String> getSimCountryIso() {
        return this.simCountryIso;
    }

    /**
     * Every setter is optional; unset fields stay null and build() performs no checks.
     */
    public static class Builder {
        private List<String> simCarrierName;
        private List<String> networkCarrierName;
        private List<String> simCountryIso;
        private List<String> networkCountryIso;
        private String networkOperator;
        private Integer networkType;
        private Integer phoneType;

        public Builder() {}

        public Builder setSimCarrierName(List<String>  simCarrierName) {
            this.simCarrierName = simCarrierName;
            return this;
        }

        public Builder setNetworkCarrierName(List<String>  networkCarrierName) {
            this.networkCarrierName = networkCarrierName;
            return this;
        }

        public Builder setSimCountryIso(List<String>  simCountryIso) {
            this.simCountryIso = simCountryIso;
            return this;
        }

        public Builder setNetworkCountryIso(List<String>  networkCountryIso) {
            this.networkCountryIso = networkCountryIso;
            return this;
        }

        public Builder setNetworkOperator(String networkOperator) {
            this.networkOperator = networkOperator;
            return this;
        }

        public Builder setNetworkType(Integer networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setPhoneType(Integer phoneType) {
            this.phoneType = phoneType;
            return this;
        }

        public TelephonyInfo build() { return new TelephonyInfo(this); }
    }

    /**
     * Every field is null-tolerant: two nulls match, while null against a value does not. List
     * equality depends on element order, so the same carriers in a different order count as
     * different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TelephonyInfo that = (TelephonyInfo) o;

        if (simCarrierName != null ? !simCarrierName.equals(that.simCarrierName) : that.simCarrierName != null)
            return false;
        if (networkCarrierName != null ? !networkCarrierName.equals(that.networkCarrierName) : that.networkCarrierName != null)
            return false;
        if (simCountryIso != null ? !simCountryIso.equals(that.simCountryIso) : that.simCountryIso != null)
            return false;
        if (networkCountryIso != null ? !networkCountryIso.equals(that.networkCountryIso) : that.networkCountryIso != null)
            return false;
        if (networkOperator != null ? !networkOperator.equals(that.networkOperator) : that.networkOperator != null)
            return false;
        if (networkType != null ? !networkType.equals(that.networkType) : that.networkType != null)
            return false;
        return phoneType != null ? phoneType.equals(that.phoneType) : that.phoneType == null;
    }

    /**
     * Field order matches equals; the 31-multiplier chain means swapping two fields changes the
     * hash. Null fields contribute 0.
     */
    @Override
    public int hashCode() {
        int result = simCarrierName != null ? simCarrierName.hashCode() : 0;
        result = 31 * result + (networkCarrierName != null ? networkCarrierName.hashCode() : 0);
        result = 31 * result + (simCountryIso != null ? simCountryIso.hashCode() : 0);
        result = 31 * result + (networkCountryIso != null ? networkCountryIso.hashCode() : 0);
        result = 31 * result + (networkOperator != null ? networkOperator.hashCode() : 0);
        result = 31 * result + (networkType != null ? networkType.hashCode() : 0);
        result = 31 * result + (phoneType != null ? phoneType.hashCode() : 0);
        return result;
    }

    /**
     * Only networkOperator is quoted, which separates a null operator from the literal string
     * "null" in logs.
     */
    @Override
    public String toString() {
        return "TelephonyInfo{" +
                "simCarrierName=" + simCarrierName +
                ", networkCarrierName=" + networkCarrierName +
                ", simCountryIso=" + simCountryIso +
                ", networkCountryIso=" + networkCountryIso +
                ", networkOperator='" + networkOperator + '\'' +
                ", networkType=" + networkType +
                ", phoneType=" + phoneType +
                '}';
    }
}
