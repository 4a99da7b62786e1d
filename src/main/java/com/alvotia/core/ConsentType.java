package com.alvotia.core;

/**
 * One consent type with its status, one of the ConsentStatus strings.
 */
public final class ConsentType {
    private final String type;
    private final String status;

    public ConsentType(String type, String status) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Only the two given statuses count as consent; any other status, null included, reads as not
     * given.
     */
    public boolean isGiven() {
        return ConsentStatus.GIVEN_EXPLICIT.equals(status) || ConsentStatus.GIVEN_BY_TERMS.equals(status);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConsentType that = (ConsentType) o;
        // String.valueOf lets either field be null without a NullPointerException, and hashCode
        // uses the same form so equal objects hash alike.
        return String.valueOf(type).equals(String.valueOf(that.type))
                && String.valueOf(status).equals(String.valueOf(that.status));
    }

    @Override
    public int hashCode() {
        return 31 * String.valueOf(type).hashCode() + String.valueOf(status).hashCode();
    }

    @Override
    public String toString() {
        return type + "=" + status;
    }
}
