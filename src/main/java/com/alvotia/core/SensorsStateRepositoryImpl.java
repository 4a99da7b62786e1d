/*
 * Captures the GPS and network location-provider flags and the Wi-Fi state. Each is stored as JSON
 * text in one preferences group, together with an elapsed-realtime timestamp, and is read back
 * later to tell whether the state changed or grew stale. The constructor must run first, because
 * it sets the context that getStorage uses on every access. A serialization failure while saving,
 * or a parse failure while reading the Wi-Fi state, clears the whole group, both timestamps
 * included.
 */
package com.alvotia.core;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsStateRepositoryImpl implements SensorsStateRepository {

    private static final String TAG = LogTags.forClass(SensorsStateRepositoryImpl.class);

    /**
     * Stores the context through the static AppContext setter, where getStorage reads it back on
     * each call.
     */
    public SensorsStateRepositoryImpl(Context context) {
        AppContext.setContext(context);
    }

    private void saveLocationState(LocationState obj) {
        try {
            JSONObject locationState = LocationStateSerializer.toJson(obj);

            // Turns the JSON into text, going through an instrumentation helper when the value is
            // a JSONObject.
            String jsonObject = (!(locationState instanceof JSONObject)) ? locationState.toString() : JSONObjectInstrumentation.toString(locationState);

            getStorage().putString(
                    "com.inlocomedia.android.location.LocationStateInfo",
                    jsonObject
            ).save();
        } catch (JsonParseException e) {
            // A JsonParseException drops every stored entry, the Wi-Fi state and both timestamps
            // included, not only the location state.
            clearSensorsState();
        }
    }

    private void saveWifiState(WifiState wifiState) {
        try {
            JSONObject wifiStateJson = WifiStateSerializer.toJson(wifiState);

            String jsonObject = (!(wifiStateJson instanceof JSONObject)) ? wifiStateJson.toString() : JSONObjectInstrumentation.toString(wifiStateJson);

            getStorage().putString("com.inlocomedia.android.location.WifiStateInfo", jsonObject).save();
        } catch (JsonParseException e) {
            clearSensorsState();
        }

    }

    private void clearSensorsState() {
        getStorage().clearAll();
    }

    private LocationState buildLocationState() {
        LocationManagerWrapper locationManager = SystemServices.getLocationManager();

        return new LocationState(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER),
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    private WifiState buildWifiState() {
        WifiManagerWrapper wifiManager = SystemServices.getWifiManager();

        boolean isWifiOn = wifiManager.isWifiEnabled();
        // -1 means connection info was unavailable; otherwise the value is 1 for connected and 0
        // for not connected.
        int networkConnectionState = -1;

        if (wifiManager.isConnectionInfoAvailable()) {
            boolean isNetworkConnected = wifiManager.isConnected();
            networkConnectionState = isNetworkConnected ? 1 : 0;
        }

        return new WifiState(networkConnectionState, isWifiOn);
    }

    @Override
    public LocationState captureLocationState() {
        LocationState locationState = buildLocationState();
        saveLocationState(locationState);
        // The timestamp comes from elapsedRealtime rather than wall time, the same clock that
        // isExpired reads.
        saveLocationTimestamp(SystemClock.elapsedRealtime());

        return locationState;
    }

    @Override
    public boolean isExpired(long ttlMilliseconds) {
        boolean locationExpired;
        boolean wifiExpired;

        // Both timestamps default to 0 when never saved. Each state counts as expired if
        // TimeUtils.isBefore, or TimeUtils.isExpired with the given TTL, flags its timestamp, and
        // one expired state makes the whole result true.
        long elapsedTime = SystemClock.elapsedRealtime();
        long lastScanTimeWifi = getWifiTimestamp();
        long lastScanTimeLocation = getLocationTimestamp();
        boolean wifiInvalidTime = TimeUtils.isBefore(lastScanTimeWifi, elapsedTime);
        boolean locationInvalidTime = TimeUtils.isBefore(lastScanTimeLocation, elapsedTime);

        wifiExpired = wifiInvalidTime || TimeUtils.isExpired(lastScanTimeWifi, elapsedTime, ttlMilliseconds);
        locationExpired = locationInvalidTime || TimeUtils.isExpired(lastScanTimeLocation, elapsedTime, ttlMilliseconds);

        return wifiExpired || locationExpired;
    }

    public void saveLocationTimestamp(long timestamp) {
        getStorage().putLong("com.inlocomedia.android.location.LocationStateInfoTimestamp", timestamp).save();
    }

    @Override
    public boolean hasStateChanged() {
        // Fresh readings are compared with the stored ones, and a difference in either state
        // reports a change. A stored state that was never saved or could not be read comes back
        // null.
        boolean isWifiEquals = buildWifiState().equals(getLastWifiState());
        boolean isLocationEquals = buildLocationState().equals(getLastLocationState());

        return !isWifiEquals || !isLocationEquals;
    }

    @Override
    public WifiState captureWifiState() {
        WifiState wifiState = buildWifiState();
        saveWifiState(wifiState);
        saveWifiTimestamp(SystemClock.elapsedRealtime());

        return wifiState;
    }

    public void saveWifiTimestamp(long timestamp) {
        getStorage().putLong("com.inlocomedia.android.location.WifiStateInfoTimestamp", timestamp).save();
    }

    public LocationState getLastLocationState() {
        String locationStateJson = getStorage().getString("com.inlocomedia.android.location.LocationStateInfo", null);
        LocationState locationState = null;

        if (locationStateJson != null) {
            try {
                JSONObject locationStateObj = new JSONObject(locationStateJson);
                locationState = LocationStateSerializer.fromJson(locationStateObj);
            } catch (JSONException | JsonParseException e) {
                // Ignored; an unreadable state is returned as null.
            }
        }

        return locationState;
    }

    public long getLocationTimestamp() {
        return getStorage().getLong("com.inlocomedia.android.location.LocationStateInfoTimestamp", 0L);
    }

    public WifiState getLastWifiState() {
        String wifiStateJson = getStorage().getString("com.inlocomedia.android.location.WifiStateInfo", null);

        WifiState retVal = null;

        if (wifiStateJson != null) {
            try {
                JSONObject locationStateObj = new JSONObject(wifiStateJson);
                retVal = WifiStateSerializer.fromJson(locationStateObj);
            } catch (JSONException | JsonParseException e) {
                // Unlike the location read, a bad Wi-Fi entry clears all stored state before null
                // is returned.
                clearSensorsState();
            }
        }

        return retVal;
    }

    public long getWifiTimestamp() {
        return getStorage().getLong("com.inlocomedia.android.location.WifiStateInfoTimestamp", 0L);
    }

    /**
     * Fetched anew on every call from PrefsManager for the context set in the constructor; all
     * keys live in this one named group.
     */
    public PrefsManager.PrefsEditor getStorage() {
        return PrefsManager.getInstance(AppContext.getContext()).get("com.inlocomedia.android.location.SensorsState");
    }
}
