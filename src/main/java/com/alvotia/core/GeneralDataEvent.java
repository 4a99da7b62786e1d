/*
 * Marker event carrying one UserRequestParams value, which alone decides its equality, hash and
 * string form.
 */
package com.alvotia.core;

public class GeneralDataEvent implements Marker {

    private UserRequestParams userRequestParams;

    public GeneralDataEvent(UserRequestParams userRequestParams) {
        this.userRequestParams = userRequestParams;
    }

    public UserRequestParams getUserRequestParams() {
        return userRequestParams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a GeneralDataEvent.
        if (o == null || getClass() != o.getClass()) return false;

        GeneralDataEvent that = (GeneralDataEvent) o;

        // Null-safe: two events that both hold null params are equal, and a null value hashes to
        // 0.
        return userRequestParams != null ? userRequestParams.equals(that.userRequestParams) : that.userRequestParams == null;
    }

    @Override
    public int hashCode() {
        return userRequestParams != null ? userRequestParams.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GeneralDataEvent{" +
                "userRequestParams=" + userRequestParams +
                '}';
    }
}
