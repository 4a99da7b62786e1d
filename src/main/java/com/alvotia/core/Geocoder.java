package com.alvotia.core;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Forward and reverse geocoding through the platform geocoder.
 */
public final class Geocoder {
    private Geocoder() {
    }

    /**
     * The best match for the address text, or null when there is none or the lookup fails.
     */
    public static Address getAddress(Context context, Locale locale, String addressString) {
        try {
            // Asks for at most one result, so the first is the only one.
            List<Address> addresses = new android.location.Geocoder(context, locale)
                    .getFromLocationName(addressString, 1);
            // A null addressString makes the platform throw IllegalArgumentException, which is not
            // caught here.
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            // An IOException, such as no network, gives null, the same as no match.
            return null;
        }
    }

    /**
     * The address at the point, or null when there is none or the lookup fails.
     */
    public static Address lookup(Context context, double latitude, double longitude) {
        try {
            // Uses the device's default locale.
            List<Address> addresses = new android.location.Geocoder(context)
                    .getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
