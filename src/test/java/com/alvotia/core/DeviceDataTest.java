package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void deviceDataOfTheDeviceReachesTheStandInWithPlayServicesAbsent() throws Exception {
        Map<String, Serializable> values = new HashMap<>();
        values.putAll(HardwareInfoMapper.toDeviceInfoMap(new DeviceInfoCollector(context).collectInfo()));
        values.putAll(DeviceMapper.toDeviceMap(new DeviceDisplayInfoProvider(context).getSessionState()));
        // Play services may only be asked off the main thread.
        Session playServices = Executors.newSingleThreadExecutor().submit(new Callable<Session>() {
            @Override
            public Session call() {
                return new Session(GooglePlayServices.getPlayServicesVersion(context), GooglePlayServices.hasAdvertisingId(context),
                        GooglePlayServices.hasFusedLocation(context), GooglePlayServices.isPlayServicesAvailable(context));
            }
        }).get();
        values.putAll(PlayServicesInfo.toParamMap(playServices));

        EventBatchSerializer serializer = new EventBatchSerializer(100);
        RequestBuilder request = new RequestBuilder(context, LogDatabaseConfigs.analyticsConfig().getEndpoint());
        request.setBody(serializer.process(Collections.singletonList(
                new EventFactory().create(1000L, values, "device_data"))).getBytes());
        // The connectivity check runs before the request. 200 comes from the rule's server.
        assertEquals(200, TaskFactory.createTask(request, new TaskContext(),
                () -> ConnectivityChecker.requireConnected(context)).buildRequest().getStatusCode());

        // Only one event was posted, so records holds exactly one entry.
        JSONObject record = new JSONObject(standIn.server.received().get(0).bodyText()).getJSONArray("records").getJSONObject(0);
        assertEquals(Build.FINGERPRINT, record.getString("fp"));
        assertEquals(Build.MODEL, record.getString("mdl"));
        // The ABIs are joined with underscores in device order.
        assertEquals(String.join("_", Build.SUPPORTED_ABIS), record.getString("suppabis"));
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height comes first, then width.
        assertEquals(metrics.heightPixels + "x" + metrics.widthPixels, record.getString("dres"));
        // mdpi is the Robolectric default density.
        assertEquals("mdpi", record.getString("dden"));
        // Play services are absent here: the flag is false and the version is -1.
        assertFalse(record.getBoolean("has_google_play_services"));
        assertEquals(-1, record.getInt("google_play_services_version"));
    }

    @Test
    public void deviceStateMapHasTheBitsOfAKnownStateAlsoAfterStoring() {
        DeviceStateEvent state = new DeviceStateEvent.EventSourceBuilder()
                .setAppId("app-1")
                .setAppState("BACKGROUND")
                .setBackgroundRestricted(true)
                .setLocationEnabled(false)
                .setTrusted(true)
                .setRuntimePermissions(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN))
                .setManifestPermissions(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECEIVE_BOOT_COMPLETED))
                .setEventFlags(Arrays.asList("app_open", "data_changed", "unknown"))
                .build();
        DeviceStateStore store = new DeviceStateStore(context, null);
        store.setCurrentDeviceStateEvent(state);

        // Checks both the built event and the one read back from the store, so storing must keep
        // every field the map uses.
        for (DeviceStateEvent source : Arrays.asList(state, store.getCurrentDeviceStateEvent())) {
            TrackedEvent event = new DeviceStateAnalyticsEvent.Builder().setSource(source).build().buildEvent(false);
            Map<String, Serializable> map = event.getEventValues();
            assertEquals("device_state_event", event.getEventType());
            assertEquals("app-1", map.get("2"));
            assertEquals(2L, map.get("35"));
            // 3 | 4 | 3 << 16 = 196615.
            assertEquals(3L | 1L << 2 | 3L << 16, map.get("36"));
            // 0b100010 = 34, 0b10000001 = 129, 0b100000100 = 260.
            assertEquals(0b100010L, map.get("37"));
            assertEquals(0b10000001L, map.get("38"));
            assertEquals(0b100000100L, map.get("40"));
        }
    }
}
