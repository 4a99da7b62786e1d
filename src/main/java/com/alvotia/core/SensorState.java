package com.alvotia.core;

import java.util.Objects;

/**
 * The user's identity as the SDK keeps it: the user id and the user's address, either may be null.
 */
public class SensorState {
    private final String userId;
    private final UserAddress userAddress;

    /**
     * Fields left unset on the Builder stay null.
     */
    private SensorState(Builder builder) {
        userId = builder.userId;
        userAddress = builder.userAddress;
    }

    /**
     * Only the id has a getter; the address is used only by equals and hashCode.
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SensorState)) return false;
        SensorState that = (SensorState) o;
        // Both fields count, compared null-safely. Two states with equal ids but different
        // addresses are not equal.
        return Objects.equals(userId, that.userId) && Objects.equals(userAddress, that.userAddress);
    }

    @Override
    public int hashCode() {
        // This hashes the same two fields as equals, so equal states hash alike.
        return Objects.hash(userId, userAddress);
    }

    public static class Builder {
        private String userId;
        private UserAddress userAddress;

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withUserAddress(UserAddress userAddress) {
            this.userAddress = userAddress;
            return this;
        }

        public SensorState build() {
            return new SensorState(this);
        }
    }
}
