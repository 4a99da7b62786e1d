package com.alvotia.core;

/**
 * An activity type paired with a transition type (enter or exit), as requested from activity
 * recognition.
 */
public class ActivityTransitionPair {
    private final int activityType;
    private final int transitionType;

    public ActivityTransitionPair(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so an instance of a subclass never equals a plain pair.
        if (o == null || getClass() != o.getClass()) return false;
        ActivityTransitionPair that = (ActivityTransitionPair) o;
        return activityType == that.activityType && transitionType == that.transitionType;
    }

    @Override
    public int hashCode() {
        // Example: (3, 0) and (2, 31) both hash to 93. A collision only costs lookup speed, and
        // equals still tells them apart.
        return 31 * activityType + transitionType;
    }
}
