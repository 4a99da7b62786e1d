package com.alvotia.core;

/**
 * A location fix in the form LocationJson reads and writes; unset values are null.
 */
public class LocationData {
    public Double latitude;
    public Double longitude;
    public Double altitude;
    public Float bearing;
    public Float speed;
    public String provider;
    public Float gpsAccuracy;
    public Float verticalAccuracy;
    public Float bearingAccuracy;
    public Float speedAccuracy;
}
