/*
 * Fills in coordinates for a UserAddress that has none by geocoding a text query built from its
 * fields. The address line is the query when present; otherwise the non-null parts are joined with
 * commas from street level up to country. A lookup that succeeds returns a rebuilt copy marked as
 * geocoded, and in every other case the input object is returned as it was.
 */
package com.alvotia.core;

import android.location.Address;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationGeocoder {

    public static UserAddress geocodeIfNeeded(UserAddress userAddress) {
        final String addressQuery = buildAddressQuery(userAddress);
        // Runs only when both latitude and longitude are null; an address with just one of them
        // set is returned unchanged.
        if (addressQuery != null && userAddress.getLatitude() == null && userAddress.getLongitude() == null) {
            final Address foundAddress = Engine.getGeocoder().geocode(userAddress.getLocale(), addressQuery);
            // A null result, or one lacking either coordinate, leaves the address as it was.
            if (foundAddress != null && foundAddress.hasLatitude() && foundAddress.hasLongitude()) {
                userAddress = userAddress.toBuilder()
                        .setLatitude(foundAddress.getLatitude())
                        .setLongitude(foundAddress.getLongitude())
                        .setAreCoordinatesFromGeocoder(true)
                        .build();
            }
        }
        return userAddress;
    }

    /**
     * E.g. thoroughfare "Main St", subThoroughfare "12" and locality "Springfield" give "Main
     * St,12,Springfield"; with no parts set the result is null and no lookup is made.
     */
    private static String buildAddressQuery(UserAddress userAddress) {
        if(userAddress.getAddressLine() != null) {
            return userAddress.getAddressLine();
        }
        final List<String> addressLines = new ArrayList<>();
        if (userAddress.getThoroughfare() != null) {
            addressLines.add(userAddress.getThoroughfare());
        }
        if (userAddress.getSubThoroughfare() != null) {
            addressLines.add(userAddress.getSubThoroughfare());
        }
        if (userAddress.getPostalCode() != null) {
            addressLines.add(userAddress.getPostalCode());
        }
        if (userAddress.getSubLocality() != null) {
            addressLines.add(userAddress.getSubLocality());
        }
        if (userAddress.getLocality() != null) {
            addressLines.add(userAddress.getLocality());
        }
        if (userAddress.getSubAdminArea() != null) {
            addressLines.add(userAddress.getSubAdminArea());
        }
        if (userAddress.getAdminArea() != null) {
            addressLines.add(userAddress.getAdminArea());
        }
        if (userAddress.getCountryName() != null) {
            addressLines.add(userAddress.getCountryName());
        }
        return addressLines.isEmpty() ? null : TextUtils.join(",", addressLines);
    }
}
