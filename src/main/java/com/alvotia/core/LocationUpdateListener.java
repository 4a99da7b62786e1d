/*
 * Bridges BaseEventListener callbacks to location-specific ones: processEvent hands each
 * LocationUpdate to onLocationUpdate, and processResult hands each error code to onError.
 */
package com.alvotia.core;

public abstract class LocationUpdateListener extends BaseEventListener<LocationUpdate> {
    public LocationUpdateListener(BaseModule module) {
        super(module);
    }

    public abstract void onLocationUpdate(LocationUpdate locationUpdate);
    public abstract void onError(ErrorCodes errorCode);

    @Override
    public void processEvent(LocationUpdate locationUpdate) {
        onLocationUpdate(locationUpdate);
    }

    @Override
    public void processResult(ErrorCodes errorCode) {
        onError(errorCode);
    }
}
