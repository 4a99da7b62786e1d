package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class ScansTest {

    private Application app;
    private EventDispatcher dispatcher;
    private BaseModule requester;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dispatcher = new EventDispatcher(app);
        dispatcher.flush();
        // This bare module is the requester whose callbacks deliver the results. It must be
        // started before use.
        requester = new BaseModule(dispatcher) {
        };
        requester.onStart();
    }

    @After
    public void tearDown() {
        dispatcher.clear();
    }

    /**
     * Wraps a queue as a listener whose values are added on the requester's callbacks.
     */
    private <T extends Marker> ServiceLocationListenerAttributes<T> into(final BlockingQueue<T> out) {
        return new ServiceLocationListenerAttributes<>(new ValueCallback<T>(requester) {
            @Override
            public void onValue(T value) {
                out.add(value);
            }
        });
    }

    /** Waits for a value while letting the main looper and its clock run. */
    private static <T> T await(BlockingQueue<T> queue, Duration step) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            T value = queue.poll(100, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Test
    public void wifiScanResultsReachTheRequester() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(true);
        WifiScanController controller = new WifiScanController.WifiScanControllerBuilder(app, dispatcher)
                .withFeatureFlags(new JsonOptions(null))
                .withClock(new ServerTimeClock(app))
                .withWifiProvider(new WifiProvider(app))
                .build();
        controller.onStart();
        controller.onResume();
        // The access point was seen half an hour ago.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // The result has signal level -50 and frequency 2412.
        android.net.wifi.ScanResult seen = ShadowScanResult.newInstance("home", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK]", -50, 2412);
        // Scan timestamps are microseconds since boot, hence the factor 1000. The hour idled above
        // keeps this subtraction positive.
        seen.timestamp = (SystemClock.elapsedRealtime() - TimeUnit.MINUTES.toMillis(30)) * 1000;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(seen));

        BlockingQueue<LocationUpdate> updates = new LinkedBlockingQueue<>();
        dispatcher.register(new ResultEvent(this.<LocationUpdate>into(updates)));

        // Duration.ZERO runs queued looper work without moving the clock, so the cached scan stays
        // within its hour.
        LocationUpdate update = await(updates, Duration.ZERO);
        assertNotNull(update);
        NetworkScanResult result = update.getScanResults().iterator().next();
        assertEquals("aa:bb:cc:dd:ee:ff", result.getBssid());
        assertEquals(-50, result.getLevel());

        // Within the hour the cached scan answers; no new scan is needed (none would come).
        shadowOf(wifiManager).setScanResults(Collections.emptyList());
        dispatcher.register(new ResultEvent(this.<LocationUpdate>into(updates)));
        // The very same update object is returned, showing the cached result answered.
        assertSame(update, await(updates, Duration.ZERO));
    }

    @Test
    public void bleScanReadsTheIBeaconRecord() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        PermissionProviderImpl permissions = new PermissionProviderImpl(app, dispatcher);
        // Background mode makes the background location grant count for the scan.
        permissions.setBackgroundMode();
        BluetoothScanController controller = new BluetoothScanController.BluetoothScanControllerBuilder(app, dispatcher)
                .withFeatureFlags(new JsonOptions(new RemoteConfigData(0, 0, new JSONObject().put("bluetooth_en", true))))
                .withPreferences(new ServerTimeClock(app))
                .withPermissionState(new LocationSignals.Builder().setContext(app).setWifiSource(permissions).build())
                .build();
        controller.onStart();

        BlockingQueue<BluetoothScanSnapshot> snapshots = new LinkedBlockingQueue<>();
        dispatcher.register(SessionEvent.of(this.<BluetoothScanSnapshot>into(snapshots)));
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // Waits up to 5 s for the scan to start and register its callback.
        for (int i = 0; i < 50 && scanner.getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Thirty bytes are a nine-byte header, a 16-byte UUID, major, minor and a last byte left
        // at zero.
        byte[] record = new byte[30];
        byte[] prefix = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(prefix, 0, record, 0, prefix.length);
        // UUID bytes 9 to 24 are 0x10 to 0x1F, read back as 10111213-1415-1617-1819-1A1B1C1D1E1F.
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) (0x10 + i);
        }
        // Major is bytes 25 and 26, big-endian: 0x0102 = 258.
        record[25] = 0x01;
        record[26] = 0x02;
        // Minor is bytes 27 and 28: 0x0007 = 7.
        record[28] = 0x07;
        // The shadow matches stored results against the filters, and an empty list matches none,
        // so the results go straight to the callback the scan registered.
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -60, 0));
        // A record too short for a beacon, and a result with no record, give plain devices.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"), ScanRecord.parseFromBytes(new byte[]{0x02, 0x01, 0x06}), -70, 0));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:77"), null, -80, 0));

        BluetoothScanSnapshot snapshot = await(snapshots, Duration.ofSeconds(1));
        assertNotNull(snapshot);
        // The beacon-less devices are still listed, so three in all.
        assertEquals(3, snapshot.getDevices().size());
        BluetoothDevice device = null;
        for (BluetoothDevice seen : snapshot.getDevices()) {
            // Found by address, so the order in the snapshot does not matter.
            device = "00:11:22:33:44:55".equals(seen.getAddress()) ? seen : device;
        }
        assertEquals("10111213-1415-1617-1819-1A1B1C1D1E1F", device.getUuid());
        assertEquals(Integer.valueOf(258), device.getMajor());
        assertEquals(Integer.valueOf(7), device.getMinor());
    }

    @Test
    public void locationNeedsThePermissionOfItsProvider() {
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SystemLocationSource source = new SystemLocationSource.Builder()
                .setContext(app)
                .setSettings(new LocationSignals.Builder().setContext(app)
                        .setWifiSource(new PermissionProviderImpl(app, dispatcher)).build())
                .build();

        // Without a grant the source gives null and false rather than throwing.
        assertNull(source.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        assertFalse(source.requestSingleUpdate(LocationManager.GPS_PROVIDER, location -> { }, Looper.getMainLooper()));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse alone does not open the GPS provider; fine location is needed.
        assertNull(source.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(fix, source.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }
}
