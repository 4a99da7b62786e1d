/*
 * Callback taking a Marker and a MarkerError in one onResult call.
 */
package com.alvotia.core;

public interface MarkerCallback {
    void onResult(Marker marker, MarkerError error);
}
