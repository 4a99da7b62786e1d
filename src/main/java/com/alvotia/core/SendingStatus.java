/*
 * Value object pairing a PredictionHasher visit key with two optional integer statuses. It is
 * built through Builder and copied back with toBuilder. Every field may be null, and equals,
 * hashCode and toString treat null as a distinct value.
 */
package com.alvotia.core;

public class SendingStatus {
    private final PredictionHasher visitKey;
    /**
     * Null here means no status was set; equals treats null and 0 as different.
     */
    private final Integer eventsHandlerStatus;
    private final Integer visitsServerStatus;

    /**
     * Setters return the builder for chaining, and any field left unset stays null in the built
     * status.
     */
    public static class Builder {
        private PredictionHasher visitKey;
        private Integer eventsHandlerStatus;
        private Integer visitsServerStatus;

        /**
         * The setters take Integer, so toBuilder copies a status that was never set as null.
         */
        public Builder setEventsHandlerStatus(Integer status) {
            this.eventsHandlerStatus = status;
            return this;
        }

        public Builder setVisitKey(PredictionHasher visitKey) {
            this.visitKey = visitKey;
            return this;
        }

        public SendingStatus build() {
            return new SendingStatus(this);
        }

        public Builder setVisitsServerStatus(Integer status) {
            this.visitsServerStatus = status;
            return this;
        }
    }

    /**
     * Public, so a Builder can also be passed here directly. The builder's fields are read once,
     * so later builder changes do not affect this instance.
     */
    public SendingStatus(Builder builder) {
        this.visitKey = builder.visitKey;
        this.eventsHandlerStatus = builder.eventsHandlerStatus;
        this.visitsServerStatus = builder.visitsServerStatus;
    }

    public Integer getEventsHandlerStatus() {
        return eventsHandlerStatus;
    }

    public PredictionHasher getVisitKey() {
        return visitKey;
    }

    public Integer getVisitsServerStatus() {
        return visitsServerStatus;
    }
    public Builder toBuilder() {
        // Rebuilds a builder with the same values, nulls included.
        return new Builder()
                .setVisitKey(this.visitKey)
                .setEventsHandlerStatus(this.eventsHandlerStatus)
                .setVisitsServerStatus(this.visitsServerStatus);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SendingStatus that = (SendingStatus) o;

        // Each field is compared with null equal only to null, and otherwise by equals.
        if (visitKey != null ? !visitKey.equals(that.visitKey) : that.visitKey != null) return false;
        if (eventsHandlerStatus != null ? !eventsHandlerStatus.equals(that.eventsHandlerStatus) : that.eventsHandlerStatus != null)
            return false;
        return visitsServerStatus != null ? visitsServerStatus.equals(that.visitsServerStatus) : that.visitsServerStatus == null;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, matching the null handling in equals so that equal statuses
        // hash alike.
        int result = visitKey != null ? visitKey.hashCode() : 0;
        result = 31 * result + (eventsHandlerStatus != null ? eventsHandlerStatus.hashCode() : 0);
        result = 31 * result + (visitsServerStatus != null ? visitsServerStatus.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints null for unset statuses; the visit key uses its own toString.
        return "SendingStatus{" +
                "visitKey=" + visitKey +
                ", eventsHandlerStatus=" + eventsHandlerStatus +
                ", visitsServerStatus=" + visitsServerStatus +
                '}';
    }
}
