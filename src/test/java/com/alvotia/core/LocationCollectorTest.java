package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.alvotia.server.ServerStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationCollectorTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Built the way ApplicationCore joins them. */
    private ActionCallback locationCollector(EventDispatcher dispatcher) {
        // With no remote config, every flag takes its default.
        ConfigStore flags = new JsonOptions(null);
        // One clock also serves as the key-value store for the session and the collector context,
        // so both read the same stored state.
        Clock clock = new ServerTimeClock(context, new PreferencesFactory(context));
        // Permissions share the test's dispatcher, so permission events reach the same subscribers
        // as the GPS event.
        PermissionProvider permissions = new PermissionProviderImpl(context, dispatcher);
        DeviceSettings settings = new DeviceSettings(context);
        AccessibilityCollector accessibility = new SystemSettingsDeviceInfo(context, new AccessibilityService(context));
        BatteryMonitor battery = new BatteryMonitor.BatteryMonitorBuilder()
                .withContext(context).withBatteryState(new BatteryState()).build();
        BluetoothState bluetoothState = new BluetoothState(context, permissions);
        DeviceDisplayInfoProvider display = new DeviceDisplayInfoProvider(context);
        // The battery, bluetooth, display and accessibility objects are shared by the identity
        // collector and the event collector, so both report the same device state.
        DeviceIdentityCollector identity = identityCollector(settings, flags, battery, bluetoothState, display, accessibility);
        DataSender detector = new IrregularityDetector.Builder()
                .setEvidenceCollector(identity).setContext(context).setEventStream(dispatcher).setConfigStore(flags).build();
        EventCollector eventCollector = new EventCollector.EventCollectorBuilder()
                .withWifiInfo(new RingerInfoCollector(context))
                .withNfcStateProvider(new NfcStateProvider(context))
                .withLocationHistoryReader(LocationHistoryReader.builder().setContext(context).setStore(settings).build())
                .withDeviceInfoCollector(new DeviceInfoCollector(context))
                .withBatteryCollector(battery)
                .withDisplayInfo(display)
                .withGpsCollector(new GpsCollectorImpl(context))
                .withSystemProperties(new SystemPropertiesCollector(context))
                .withStorageCollector(new StorageCollector(context, new PermissionCheckerImpl(context)))
                .withNetworkStats(new NetworkStatsCollector(context))
                .withAccessibilityCollector(accessibility)
                .withSensorCollector(new SensorCollector(context))
                .withBluetoothState(bluetoothState)
                .withBluetoothCollector(new BluetoothCollectorImpl(context, permissions))
                .withDataSender(detector)
                .withDeviceSettings(settings)
                .withSensorSampler(new SensorSampler())
                .build();
        StateProvider session = new DataCollectorImpl.DataCollectorBuilder()
                .withContext(context)
                .withAppId("app")
                .withKeyValueStore(clock)
                .withRiskSettings(new DisplayDensityProvider(context))
                .withConsentManager(new ConsentManagerImpl.ConsentManagerBuilder()
                        .withOptionsManager(OptionsManager.getInstance(context))
                        .withEventDispatcher(dispatcher)
                        .withFeatureFlags(flags)
                        .build())
                .withPermissionProvider(permissions)
                .withDeviceSettings(settings)
                .build();
        // The listener gets the same dispatcher as everything above; the GPS event is only seen
        // because all of them share it.
        return new LocationCollectorListener.LocationCollectorListenerBuilder()
                .withEventDispatcher(dispatcher)
                .withCollectorContext(new LocationCollectorContext.Builder()
                        .withSessionManager(session).withKeyValueStore(clock).build())
                .withTaskRunner(new RetryingTaskRunner.RequestBuilder()
                        .withContext(context)
                        .withEventDispatcher(dispatcher)
                        .withManagerId(LocationRequestConfig.MANAGER_ID)
                        .withTag(LocationCollectorListener.class.getName())
                        .withModule(Modules.LOCATION_COLLECTOR)
                        .withDeviceInfo(LocationRequestConfig.createRequestInfo(flags))
                        .build())
                .withEventCollector(eventCollector)
                .withContext(context)
                .withConfigStore(flags)
                .build();
    }

    private DeviceIdentityCollector identityCollector(DeviceSettings settings, ConfigStore flags, BatteryMonitor battery,
            BluetoothState bluetoothState, DeviceDisplayInfoProvider display, AccessibilityCollector accessibility) {
        return new DeviceIdentityCollector.DeviceIdentityCollectorBuilder()
                .withContext(context)
                .withBluetoothState(bluetoothState)
                .withBatteryState(battery)
                .withAccessibilityCollector(accessibility)
                .withDisplayInfo(display)
                .withNetworkInfoHolder(new NetworkInfoHolder(new NetworkCollectorStore(settings, new NetworkInfoSource(context), flags)))
                .withLocationProvider(new InstallerPackageStore(context, settings))
                .withContextInfo(new ContextInfo())
                .withPortChecker(new PortAvailabilityChecker())
                .build();
    }

    @Test
    public void gpsFixReachesTheServerWithTheDeviceData() throws Exception {
        // The sticky broadcast must exist before the collector runs. Level 40 of scale 100 gives
        // 40 %, the BPER value checked below.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        EventDispatcher dispatcher = new EventDispatcher(context);
        // Flush drops events left from earlier tests so only this fix is reported.
        dispatcher.flush();
        // execute must run before the GPS event is posted, or the fix reaches no subscriber.
        locationCollector(dispatcher).execute();

        dispatcher.register(new GpsScanEvent.Builder()
                .setGpsFix(new DeviceStateProto.DeviceStateProtoBuilder()
                        .setLatitude(1.5).setLongitude(2.5).setAccuracy(10f).build())
                .build());

        // The body is a JSON array; the first element is this fix's report.
        JSONObject report = new JSONArray(awaitBody("/v1/location")).getJSONObject(0);
        assertEquals(1.5, report.getDouble("latitude"), 0);
        assertEquals(2.5, report.getDouble("longitude"), 0);
        assertEquals("app", report.getJSONObject("session").getString("app_id"));
        JSONObject device = report.getJSONObject("device");
        assertEquals(40.0, device.getDouble(EventKeys.BatteryKeys.BPER), 0.01);
        assertEquals("Li-ion", device.getString(EventKeys.BatteryKeys.BTE));
        assertTrue(device.has(EventKeys.HardwareKeys.HW));
        assertTrue(device.has(EventKeys.RoutingKeys.RGRM));
        assertTrue(device.has(EventKeys.DeviceInfoKeys.CON));
        assertTrue(device.has(EventKeys.TisKeys.TIS));
        assertTrue(device.has(EventKeys.StorageKeys.IRRBTMP));
    }

    @Test
    public void irregularityEvidenceCarriesTheDeviceIdentity() {
        // Only the technology is set, so the identity still reports BTE with no level present.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        PermissionProvider permissions = new PermissionProviderImpl(context, new EventDispatcher(context));
        DeviceIdentityCollector identity = identityCollector(new DeviceSettings(context), new JsonOptions(null),
                new BatteryMonitor.BatteryMonitorBuilder().withContext(context).withBatteryState(new BatteryState()).build(),
                new BluetoothState(context, permissions), new DeviceDisplayInfoProvider(context),
                new SystemSettingsDeviceInfo(context, new AccessibilityService(context)));

        Map<String, Serializable> attributes = AttributeConverter.toMap(identity.collect());
        assertEquals(context.getPackageName(), attributes.get(EventKeys.EpnKeys.EPN));
        assertEquals("Li-ion", attributes.get(EventKeys.BatteryKeys.BTE));
    }

    private String awaitBody(String path) throws InterruptedException {
        // 1200 rounds of 50 ms allow about 60 s for the request to arrive.
        for (int i = 0; i < 1200; i++) {
            for (ServerStandIn.Received request : standIn.server.received()) {
                if (request.path.equals(path)) return request.bodyText();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request to " + path + " in " + standIn.server.received().size());
    }
}
