/*
 * Immutable record of one trigger: its type string, timestamp, alarm origin and two optional
 * transition codes. Instances come only from the nested Builder, whose static getters feed the
 * private constructor. equals() and hashCode() cover all five fields, so equal events collapse
 * into one entry in hash-based sets and maps. The AlarmOrigin and TriggerType annotations hold the
 * accepted string constants.
 */
package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WakeUpTriggerEvent implements Marker {

	/**
	 * Boxed Integers, so an absent transition type stays null; equals() and hashCode() treat null
	 * as a value of its own.
	 */
	private final Integer activityTransitionType;
	private final String alarmOrigin;
	private final Integer geofenceTransitionType;
	/**
	 * Primitive, so an event built without setTimestamp() carries 0.
	 */
	private final long timestamp;
	private final String triggerType;

	private WakeUpTriggerEvent(Builder builder) {
		this.triggerType = Builder.getTriggerType(builder);
		this.timestamp = Builder.getTimestamp(builder);
		this.alarmOrigin = Builder.getAlarmOrigin(builder);
		this.geofenceTransitionType = Builder.getGeofenceTransitionType(builder);
		this.activityTransitionType = Builder.getActivityTransitionType(builder);
	}

	public Integer getActivityTransitionType() {
		return activityTransitionType;
	}

	public String getAlarmOrigin() {
		return alarmOrigin;
	}

	public Integer getGeofenceTransitionType() {
		return geofenceTransitionType;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public String getTriggerType() {
		return triggerType;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Exact class comparison rather than instanceof, so a subclass instance never equals a
		// WakeUpTriggerEvent.
		if (o == null || getClass() != o.getClass()) return false;

		WakeUpTriggerEvent that = (WakeUpTriggerEvent) o;

		if (timestamp != that.timestamp) return false;
		// Each nullable field matches when both sides are null or both are equal.
		if (triggerType != null ? !triggerType.equals(that.triggerType) : that.triggerType != null)
			return false;
		if (alarmOrigin != null ? !alarmOrigin.equals(that.alarmOrigin) : that.alarmOrigin != null)
			return false;
		if (geofenceTransitionType != null ? !geofenceTransitionType.equals(that.geofenceTransitionType) : that.geofenceTransitionType != null)
			return false;
		return activityTransitionType != null ? activityTransitionType.equals(that.activityTransitionType) : that.activityTransitionType == null;

	}

	@Override
	public int hashCode() {
		int result = triggerType != null ? triggerType.hashCode() : 0;
		// Folds the 64-bit timestamp into 32 bits by XOR of its halves: for 2^32 + 5, the halves 1
		// and 5 give 4.
		result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
		result = 31 * result + (alarmOrigin != null ? alarmOrigin.hashCode() : 0);
		result = 31 * result + (geofenceTransitionType != null ? geofenceTransitionType.hashCode() : 0);
		result = 31 * result + (activityTransitionType != null ? activityTransitionType.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "WakeUpTriggerEvent{" +
				"triggerType='" + triggerType + '\'' +
				", timestamp=" + timestamp +
				", alarmOrigin='" + alarmOrigin + '\'' +
				", geofenceTransitionType=" + geofenceTransitionType +
				", activityTransitionType=" + activityTransitionType +
				'}';
	}

	/**
	 * SOURCE retention means the annotation is discarded at compile time; only its string
	 * constants are usable at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface AlarmOrigin{
		/**
		 * "unknown" is also the default that PredictionStorage.getSessionId() returns.
		 */
		String UNKNOWN = "unknown";
		String ALARM = "alarm";
		String RECOVERY_ALARM = "recovery_alarm";
		String BOOT_COMPLETED = "boot_completed";
		String PROXIMITY_ALERT = "proximity_alert";
		String GEOFENCE = "geofence";
		String ACTIVITY_TRANSITION = "activity_transition";
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface TriggerType {
		String UNKNOWN = "unknown";
		String PREDICTOR = "predictor";
		String MEANINGFUL_TIME = "meaningful_time";
	}

	/**
	 * Unset fields stay null, or 0 for the timestamp. build() applies no checks, and the setters
	 * return the builder for chaining.
	 */
	public static class Builder {

		private Integer activityTransitionType;
		private String alarmOrigin;
		private Integer geofenceTransitionType;
		private long timestamp;
		private String triggerType;

		public WakeUpTriggerEvent build() {
			return new WakeUpTriggerEvent(this);
		}

		/**
		 * Static accessors through which the private event constructor reads the builder's fields.
		 */
		public static Integer getActivityTransitionType(Builder builder) {
			return builder.activityTransitionType;
		}

		public static String getTriggerType(Builder builder) {
			return builder.triggerType;
		}

		public static long getTimestamp(Builder builder) {
			return builder.timestamp;
		}

		public static Integer getGeofenceTransitionType(Builder builder) {
			return builder.geofenceTransitionType;
		}

		public static String getAlarmOrigin(Builder builder) {
			return builder.alarmOrigin;
		}

		public Builder setTimestamp(long timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public Builder setActivityTransitionType(Integer activityTransitionType) {
			this.activityTransitionType = activityTransitionType;
			return this;
		}

		public Builder setAlarmOrigin(String alarmOrigin) {
			this.alarmOrigin = alarmOrigin;
			return this;
		}

		public Builder setGeofenceTransitionType(Integer geofenceTransitionType) {
			this.geofenceTransitionType = geofenceTransitionType;
			return this;
		}

		public Builder setTriggerType(String triggerType) {
			this.triggerType = triggerType;
			return this;
		}

	}
}
