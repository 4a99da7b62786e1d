/*
 * Describes a circular geofence as a point, a radius, poll rates, an expiry, transition bit masks,
 * retail ids and delays, with every field final. Instances come from the nested Builder or are
 * rebuilt from a Parcel, and writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order. equals and hashCode are kept in step field by field, and toString
 * renders the masks through GeofenceTransitions.describe.
 */
package com.alvotia.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SimpleGeofence implements Parcelable, Serializable, BatchItem
{
    /**
     * Values for type; toString prints Macro only for TYPE_MACRO and prints Micro for any other
     * value.
     */
    public static final int TYPE_MICRO = 1;
    public static final int TYPE_MACRO = 2;

    /**
     * Transition flags are distinct bits, so they combine in the int mask fields: ENTER|DWELL is
     * 1|4 = 5.
     */
    public static final int TRANSITION_ENTER = 1;
    public static final int TRANSITION_EXIT = 1 << 1;
    public static final int TRANSITION_DWELL = 1 << 2;

    public final int type;
    public final String category;
    public final String geofenceId;
    public final double latitude;
    public final double longitude;
    public final double radius;
    public final long expirationDate;
    public final long inPollRate;
    public final long outPollRate;
    public final int triggeringTransitionTypes;
    public final int initialTriggerTransitions;
    public final int monitoredTransitions;
    /**
     * Never null, because both constructors fall back to an empty list when there is nothing else
     * to hold.
     */
    public final List<String> monitoredRetailIds;
    public final boolean trackTransition;
    public final int loiteringDelay;
    public final int responsivenessDelay;
    public final String registerTransitionUrl;

    /**
     * A source-only marker annotation with no members; it leaves no trace in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TransitionTypeDef {}

    /**
     * Unboxes each Builder field into a primitive. build() therefore throws NullPointerException
     * unless type, latitude, longitude, radius, expirationDate, both poll rates, all three
     * transition masks, trackTransition, loiteringDelay and responsivenessDelay were set. Only
     * category, geofenceId, registerTransitionUrl and monitoredRetailIds may stay null.
     */
    public SimpleGeofence(Builder builder)
    {
        this.type = builder.type;
        this.category = builder.category;
        this.geofenceId = builder.geofenceId;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.radius = builder.radius;
        this.expirationDate = builder.expirationDate;
        this.inPollRate = builder.inPollRate;
        this.outPollRate = builder.outPollRate;
        this.triggeringTransitionTypes = builder.triggeringTransitionTypes;
        this.initialTriggerTransitions = builder.initialTriggerTransitions;
        this.monitoredTransitions = builder.monitoredTransitions;
        // A given list is kept by reference, not copied, so later changes to it show through this
        // geofence; null becomes an empty list.
        this.monitoredRetailIds = builder.monitoredRetailIds != null ? builder.monitoredRetailIds : new ArrayList<String>();
        this.trackTransition = builder.trackTransition;
        this.registerTransitionUrl = builder.registerTransitionUrl;
        this.loiteringDelay = builder.loiteringDelay;
        this.responsivenessDelay = builder.responsivenessDelay;

    }

    /**
     * Reads in exactly the order writeToParcel writes. monitoredTransitions comes before
     * triggeringTransitionTypes there, unlike the field declarations, so reordering only one side
     * would shift every later value.
     */
    private SimpleGeofence(Parcel in) {
        type = in.readInt();
        category = in.readString();
        geofenceId = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readDouble();
        expirationDate = in.readLong();
        inPollRate = in.readLong();
        outPollRate = in.readLong();
        monitoredTransitions = in.readInt();
        triggeringTransitionTypes = in.readInt();
        initialTriggerTransitions = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false.
        trackTransition = in.readInt() != 0;
        registerTransitionUrl = in.readString();
        // readStringList fills an existing list, so an empty one is created first.
        monitoredRetailIds = new ArrayList<>();
        in.readStringList(monitoredRetailIds);
        loiteringDelay = in.readInt();
        responsivenessDelay = in.readInt();

    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays on the
     * receiving side.
     */
    public static final Creator<SimpleGeofence> CREATOR = new Creator<SimpleGeofence>() {
        @Override
        public SimpleGeofence createFromParcel(Parcel in) {
            return new SimpleGeofence(in);
        }

        @Override
        public SimpleGeofence[] newArray(int size) {
            return new SimpleGeofence[size];
        }
    };

    @Override
    public String getId()
    {
        // Exposes geofenceId as the BatchItem id; it is null if the builder never set it.
        return geofenceId;
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimpleGeofence geofence = (SimpleGeofence) o;

        if (type != geofence.type) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits values that hashCode uses.
        if (Double.compare(geofence.latitude, latitude) != 0) return false;
        if (Double.compare(geofence.longitude, longitude) != 0) return false;
        if (Double.compare(geofence.radius, radius) != 0) return false;
        if (expirationDate != geofence.expirationDate) return false;
        if (inPollRate != geofence.inPollRate) return false;
        if (outPollRate != geofence.outPollRate) return false;
        if (triggeringTransitionTypes != geofence.triggeringTransitionTypes) return false;
        if (initialTriggerTransitions != geofence.initialTriggerTransitions) return false;
        if (monitoredTransitions != geofence.monitoredTransitions) return false;
        if (trackTransition != geofence.trackTransition) return false;
        if (loiteringDelay != geofence.loiteringDelay) return false;
        if (responsivenessDelay != geofence.responsivenessDelay) return false;

        // Category and geofenceId may be null; two nulls are equal.
        if (category != null ? !category.equals(geofence.category) : geofence.category != null) return false;

        if (geofenceId != null ? !geofenceId.equals(geofence.geofenceId) : geofence.geofenceId != null) return false;
        // monitoredRetailIds is never null, so it is compared directly, and list equality depends
        // on element order.
        return monitoredRetailIds.equals(geofence.monitoredRetailIds);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = type;
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (geofenceId != null ? geofenceId.hashCode() : 0);
        // Doubles are hashed from their raw bits and folded to 32 bits by XORing the high and low
        // words, consistent with Double.compare in equals.
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(radius);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (expirationDate ^ (expirationDate >>> 32));
        result = 31 * result + (int) (inPollRate ^ (inPollRate >>> 32));
        result = 31 * result + (int) (outPollRate ^ (outPollRate >>> 32));
        result = 31 * result + triggeringTransitionTypes;
        result = 31 * result + initialTriggerTransitions;
        result = 31 * result + monitoredTransitions;
        result = 31 * result + monitoredRetailIds.hashCode();
        result = 31 * result + (trackTransition ? 1 : 0);
        result = 31 * result + loiteringDelay;
        result = 31 * result + responsivenessDelay;
        return result;
    }

    @Override
    public String toString() {
        // Optional parts are left out when empty: category and registerTransitionUrl when null,
        // and the retail ids when the list is empty. geofenceId is never printed.
        return "SimpleGeofence{" +
                "type=" + (type == TYPE_MACRO ? "Macro" : "Micro") +
                (category != null ? ", category='" + category + '\'' : "") +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", expirationDate=" + expirationDate +
                ", inPollRate=" + inPollRate +
                ", outPollRate=" + outPollRate +
                ", triggeringTransitionTypes=" + GeofenceTransitions.describe(triggeringTransitionTypes) +
                ", initialTriggerTransitions=" + GeofenceTransitions.describe(initialTriggerTransitions) +
                ", monitoredTransitions=" + GeofenceTransitions.describe(monitoredTransitions) +
                (!monitoredRetailIds.isEmpty() ? ", monitoredRetailIds=" + monitoredRetailIds : "") +
                ", trackTransition=" + trackTransition +
                (registerTransitionUrl != null ? ", registerTransitionUrl=" + registerTransitionUrl : "") +
                ", loiteringDelay=" + loiteringDelay +
                ", responsivenessDelay=" + responsivenessDelay +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here is the wire format that the Parcel constructor reads back, so any
        // new field must go in at the same position on both sides.
        parcel.writeInt(type);
        parcel.writeString(category);
        parcel.writeString(geofenceId);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeDouble(radius);
        parcel.writeLong(expirationDate);
        parcel.writeLong(inPollRate);
        parcel.writeLong(outPollRate);
        parcel.writeInt(monitoredTransitions);
        parcel.writeInt(triggeringTransitionTypes);
        parcel.writeInt(initialTriggerTransitions);
        parcel.writeInt(trackTransition ? 1 : 0);
        parcel.writeString(registerTransitionUrl);
        parcel.writeStringList(monitoredRetailIds);
        parcel.writeInt(loiteringDelay);
        parcel.writeInt(responsivenessDelay);
    }

    /**
     * Boxed fields let an unset value stay null until build(). The public fields can also be
     * assigned directly, bypassing the setters.
     */
    public static class Builder
    {
        public Integer type;
        public String category;
        public String geofenceId;
        public Double latitude;
        public Double longitude;
        public Double radius;
        public Long expirationDate;
        public Long inPollRate;
        public Long outPollRate;
        public Integer triggeringTransitionTypes;
        public Integer initialTriggerTransitions;
        public Integer monitoredTransitions;
        public List<String> monitoredRetailIds;
        public Boolean trackTransition;
        public Integer loiteringDelay;
        public Integer responsivenessDelay;
        public String registerTransitionUrl;

        public Builder()
        {

        }

        /**
         * Builds from the current field values and leaves the builder usable, so a list passed in
         * is shared with every geofence built from it.
         */
        public SimpleGeofence build()
        {
            return new SimpleGeofence(this);
        }

        /**
         * No check limits the value to TYPE_MICRO or TYPE_MACRO.
         */
        public Builder setType(int type)
        {
            this.type = type;
            return this;
        }

        public Builder setCategory(String category)
        {
            this.category = category;
            return this;
        }

        public Builder setGeofenceId(String geofenceId)
        {
            this.geofenceId = geofenceId;
            return this;
        }

        public Builder setLatitude(double latitude)
        {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude)
        {
            this.longitude = longitude;
            return this;
        }

        /**
         * Stored as given, with no range check on the radius.
         */
        public Builder setRadius(double radius)
        {
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDate(long expirationDate)
        {
            this.expirationDate = expirationDate;
            return this;
        }

        public Builder setInPollRate(long inPollRate)
        {
            this.inPollRate = inPollRate;
            return this;
        }

        public Builder setOutPollRate(long outPollRate)
        {
            this.outPollRate = outPollRate;
            return this;
        }

        /**
         * Masks combine the TRANSITION_ constants; for example, TRANSITION_ENTER | TRANSITION_EXIT
         * = 3.
         */
        public Builder setTriggeringTransitionTypes(int triggeringTransitionTypes)
        {
            this.triggeringTransitionTypes = triggeringTransitionTypes;
            return this;
        }

        public Builder setInitialTriggerTransitions(int initialTriggerTransitions)
        {
            this.initialTriggerTransitions = initialTriggerTransitions;
            return this;
        }

        public Builder setMonitoredTransitions(int monitoredTransitions)
        {
            this.monitoredTransitions = monitoredTransitions;
            return this;
        }

        /**
         * Kept by reference; passing null yields an empty list at build time.
         */
        public Builder setMonitoredRetailIds(List<String> monitoredRetailIds)
        {
            this.monitoredRetailIds = monitoredRetailIds;
            return this;
        }

        public Builder setTrackTransition(boolean trackTransition)
        {
            this.trackTransition = trackTransition;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelay)
        {
            this.loiteringDelay = loiteringDelay;
            return this;
        }

        public Builder setResponsivenessDelay(int responsivenessDelay)
        {
            this.responsivenessDelay = responsivenessDelay;
            return this;
        }

        public Builder setRegisterTransitionUrl(String registerTransitionUrl)
        {
            this.registerTransitionUrl = registerTransitionUrl;
            return this;
        }
    }
}
