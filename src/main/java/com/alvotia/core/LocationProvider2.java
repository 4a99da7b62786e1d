package com.alvotia.core;

/**
 * Reverse geocoding and visit upload to the visits server.
 */
public interface LocationProvider2 {
    GeoAddress reverseGeocode(double latitude, double longitude);

    void clearCache();

    void postBulkVisit(BulkVisitEvent event, Callback3<Void> callback);

    void postVisit(VisitEvent event, Callback3<Void> callback);
}
