package com.alvotia.core;

import android.location.Address;

import java.util.Locale;

/**
 * Address lookups and requests for address data.
 */
public interface GeocoderService {

    /**
     * Looks up an address matching the query.
     *
     * @param location Locale to use
     * @param query    Query to match
     * @return Address object with results
     */
    Address geocode(Locale location, String query);

    /**
     * The byte array result is delivered through the callback; the returned request is the one
     * issued.
     */
    BaseTask<byte[]> requestAddressData(Long timeout, TaskResultCallback<byte[]> callback);
}
