/*
 * Marker event carrying a set of permission names, compared by set contents.
 */
package com.alvotia.core;

import java.util.HashSet;

public class RuntimePermissionsEvent implements Marker {

    /**
     * Holds the caller's set by reference, and the getter returns that same set. Changing the set
     * afterwards therefore changes this event's equality and hash.
     */
    private HashSet<String> filteredPermissions;

    public RuntimePermissionsEvent(HashSet<String> permissions) {
        filteredPermissions = permissions;
    }

    public HashSet<String> getFilteredPermissions() {
        return filteredPermissions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        RuntimePermissionsEvent that = (RuntimePermissionsEvent) o;

        // Two events with null sets are equal, and a null set never equals a non-null one, even an
        // empty set.
        return filteredPermissions != null ? filteredPermissions.equals(that.filteredPermissions) : that.filteredPermissions == null;
    }

    @Override
    public int hashCode() {
        return filteredPermissions != null ? filteredPermissions.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "RuntimePermissionsEvent{" +
                "filteredPermissions=" + filteredPermissions +
                '}';
    }
}
