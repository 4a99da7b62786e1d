package com.alvotia.core;

/**
 * Reverse geocoding and visit upload to the visits server.
 */
public interface VisitsServerApi {
    /**
     * Returns its result directly, unlike the posts, which answer through the callback.
     */
    GeoAddress reverseGeocode(double latitude, double longitude);

    void clearCache();

    void postBulkVisit(BulkVisitEvent event, TaskResultCallback<Void> callback);

    void postVisit(VisitEvent event, TaskResultCallback<Void> callback);
}
