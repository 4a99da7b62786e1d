package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationHistoryReaderTest {

    private static Location location(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        // Longitude is the negated latitude, so the two fixes differ in both coordinates.
        location.setLongitude(-latitude);
        location.setTime(time);
        return location;
    }

    @Test
    public void returnsTheOldestStoredLocationsWithEncryptedCoordinates() {
        Application context = RuntimeEnvironment.getApplication();
        // Without fine location permission and enabled providers, neither last known location is
        // readable.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 1.5, 2000L));
        // The network fix at 1000 is older than the GPS fix at 2000, so it is the one expected
        // back.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 2.5, 1000L));

        List<LocationKey> history = LocationHistoryReader.builder()
                .setContext(context)
                .setStore(new DeviceSettings(context))
                .build()
                .getItemsByType(1);

        assertEquals(1, history.size());
        assertEquals(1000L, history.get(0).getTimestamp());
        // The stored latitude is not plain text; only decryptFallback turns it back into "2.5".
        assertNotEquals("2.5", history.get(0).getLatitude());
        assertEquals("2.5", CryptoUtils.decryptFallback(history.get(0).getLatitude()));
    }
}
