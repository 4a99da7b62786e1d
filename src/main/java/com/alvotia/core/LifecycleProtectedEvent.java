/*
 * Immutable marker event carrying one flag for whether the event is lifecycle-protected. Two
 * instances are equal exactly when their flags match.
 */
package com.alvotia.core;

public class LifecycleProtectedEvent implements Marker {

    private final boolean lifecycleProtected;

    public LifecycleProtectedEvent(boolean lifecycleProtected) {
        this.lifecycleProtected = lifecycleProtected;
    }

    public boolean isLifecycleProtected() {
        return lifecycleProtected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // The exact class comparison means a subclass instance never equals this class, even with
        // the same flag.
        if (o == null || getClass() != o.getClass())
            return false;

        LifecycleProtectedEvent that = (LifecycleProtectedEvent) o;

        return lifecycleProtected == that.lifecycleProtected;
    }

    @Override
    public int hashCode() {
        // Hash is 1 for true and 0 for false, consistent with equals.
        return (lifecycleProtected ? 1 : 0);
    }

    @Override
    public String toString() {
        return "LifecycleProtectedEvent{" +
                "lifecycleProtected=" + lifecycleProtected +
                '}';
    }
}
