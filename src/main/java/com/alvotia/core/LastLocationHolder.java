/*
 * Keeps the last Location set and tells whether a new one matches it. Two locations match when
 * both are null, when they are the same object, or when they agree exactly on latitude, longitude,
 * accuracy, time and provider; fields such as altitude and speed are not compared.
 */
package com.alvotia.core;

import android.location.Location;

public class LastLocationHolder {

    private Location lastLocation;

    public Location getLastLocation() {
        return lastLocation;
    }

    public boolean isSameLocation(Location newLocation) {
        if ((lastLocation == null) && (newLocation != null)) {
            return false;
        } else if ((newLocation == null) && (lastLocation != null)) {
            return false;
        } else if (lastLocation == newLocation) {
            return true;
        } else if (lastLocation.getLatitude() != newLocation.getLatitude()) {
            return false;
        } else if (lastLocation.getLongitude() != newLocation.getLongitude()) {
            return false;
        } else if (lastLocation.getAccuracy() != newLocation.getAccuracy()) {
            return false;
        } else if (lastLocation.getTime() != newLocation.getTime()) {
            return false;
        } else if (lastLocation.getProvider() != null) {
            return lastLocation.getProvider().equals(newLocation.getProvider());
        } else if (newLocation.getProvider() == null) {
            return true;
        } else {
            return false;
        }
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }
}
