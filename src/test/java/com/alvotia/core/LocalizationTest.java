package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.os.Looper;

import com.alvotia.server.ServerStandIn;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private EventDispatcher dispatcher;
    private final ConsentManager consent =
            new ConsentManagerImpl.ConsentManagerBuilder().withFeatureFlags(new JsonOptions(null)).build();

    @Before
    public void setUp() {
        dispatcher = new EventDispatcher(app);
        // Flush clears events left from earlier tests; tearDown clears the dispatcher again.
        dispatcher.flush();
        // An app id must be set before any client is built.
        CoreHolder.initialize(app, "app-1");
    }

    @After
    public void tearDown() {
        dispatcher.clear();
    }

    private VisitRequestClient client() {
        // Every method returns null; these tests need no user params or session.
        return new VisitRequestClient.ClientBuilder().setContext(app).setStateProvider(new StateProvider() {
            @Override public UserRequestParams getParams() { return null; }
            @Override public UserRequestParams loadParams(boolean ignoreStaticFingerprint) { return null; }
            @Override public Session getSession() { return null; }
        }).build();
    }

    /** Lets fakeMillis of device time pass on the main looper; true once the flag is set. */
    private static boolean awaitOnMain(AtomicBoolean flag, long fakeMillis) throws InterruptedException {
        // Each round advances main-looper time by 50 ms and sleeps 20 ms real time for background
        // threads. A 20000 ms wait is 400 rounds, about 8 s real time.
        for (long waited = 0; !flag.get() && waited < fakeMillis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return flag.get();
    }

    @Test
    public void onDemandRequestWithStaleCacheRunsServiceAndAnswersWithinTimeout() throws Exception {
        // The 3000 ms localization_timeout decides when the timeout fires. A refresh interval of 0
        // lets the request trigger a refresh at once.
        ConfigStore config = new JsonOptions(new RemoteConfigData(0, 0, new JSONObject()
                .put("localization_timeout", 3000).put("min_localization_refresh_inter", 0)));
        LocalizationService service = new LocalizationService.LocalizationServiceBuilder()
                .setContext(app).setEventBus(dispatcher).setConfig(config).setStorage(new ServerTimeClock(app))
                .setConsentManager(consent).setLocationProvider(client())
                .setPermissionState(new LocationSignals.Builder().setContext(app)
                        .setWifiSource(new PermissionProviderImpl(app, dispatcher)).build())
                .setSensorStateStore(new PredictionStorage.Builder().setContext(app).setClock(new ServerTimeClock(app))
                        .setConfig(config).setCrashReporter(dispatcher).build())
                .build();
        LocalizationManager manager = new LocalizationManager.Builder().withLocationProvider(service)
                .withEventBus(dispatcher).withClock(new ServerTimeClock(app)).withConfig(config).build();
        manager.register();
        final BlockingQueue<String> refreshes = new LinkedBlockingQueue<>();
        dispatcher.subscribe(LocationRefreshEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<LocationRefreshEvent>() {
                    @Override
                    public void onChange(LocationRefreshEvent event) {
                        refreshes.add(event.getTriggerReason());
                    }
                }));
        // A cached visit from long ago is too old for the request.
        dispatcher.register(new VisitReadyEvent(new VisitEvent.Builder().setTimestamp(1).setEventTimeZone("UTC").setEventType("arrival").build()));
        // The pause lets the stale visit be cached before the request is made.
        Thread.sleep(200);

        final AtomicBoolean timedOut = new AtomicBoolean();
        manager.requestLocation("on_demand", new BitmapCallback() {
            @Override public void onLocation(VisitEvent visitEvent) { }
            @Override public void onTimeout() { timedOut.set(true); }
        }, 5000);

        assertEquals("on_demand", refreshes.poll(5, TimeUnit.SECONDS));
        // No visit comes: the request is answered with a timeout once localization_timeout passed.
        assertFalse(awaitOnMain(timedOut, 500));
        assertTrue(awaitOnMain(timedOut, 20000));
    }

    @Test
    public void readyVisitIsPostedOnceAndStoredAsSent() throws Exception {
        VisitEvent visit = new VisitEvent.Builder().setTimestamp(1000).setEventTimeZone("UTC")
                .setEventType("arrival").setVisitId("v1").build();
        PendingEventsProcessor processor = new PendingEventsProcessor.Builder(app, dispatcher)
                .setConsentManager(consent).setLocationProvider(client())
                .setItemStore(new SendingStatusTracker(new SendingStatusStore(app))).build();
        processor.onStart();

        dispatcher.register(new VisitReadyEvent(visit));

        // The sent store is keyed by the visit's hash key; a visits server status of 1 marks it as
        // sent.
        String key = PredictionHasher.from(visit).getKey();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !isSent(key)) {
            Thread.sleep(20);
        }
        assertTrue(isSent(key));
        // The extra wait gives a second post time to appear, so the count of 1 shows the visit was
        // posted only once.
        Thread.sleep(300);
        List<ServerStandIn.Received> received = standIn.server.received();
        assertEquals(1, received.size());
        assertEquals("/v1/visits", received.get(0).path);
        assertEquals("v1", new JSONObject(received.get(0).bodyText()).getJSONObject("event").getString("event_id"));
    }

    private boolean isSent(String key) {
        java.util.HashMap<String, SendingStatus> stored = new SendingStatusStore(app).load();
        // load can return null when nothing has been stored yet.
        return stored != null && stored.get(key) != null && stored.get(key).getVisitsServerStatus() == 1;
    }

    /**
     * The device's geocoder: answers every point with the address set, counting lookups, and an
     * address text with the named address, if any.
     */
    @Implements(android.location.Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static because Robolectric creates the shadow instances itself. The values outlive a
         * test, so each test resets lookups and sets the address.
         */
        static Address address;
        static int lookups;
        static Address named;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            lookups++;
            // Every point gets the current address, so only the lookup count shows whether the
            // cache answered.
            return Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return named == null ? Collections.<Address>emptyList() : Collections.singletonList(named);
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void cachedAddressIsReusedForNearbyPointOnly() {
        VisitRequestClient client = client();
        DeviceGeocoder.lookups = 0;
        DeviceGeocoder.address = address("Main St");
        // The first point has no cached address, so this is lookup 1.
        assertEquals("Main St", client.reverseGeocode(-8.05, -34.9).getThoroughfare());

        DeviceGeocoder.address = address("Other St");
        // About 11 m away: the cached address is reused without a lookup.
        assertEquals("Main St", client.reverseGeocode(-8.0501, -34.9).getThoroughfare());
        assertEquals(1, DeviceGeocoder.lookups);
        // About 1 km away: the geocoder is asked again.
        assertEquals("Other St", client.reverseGeocode(-8.06, -34.9).getThoroughfare());
    }

    private static Address address(String street) {
        Address address = new Address(Locale.US);
        address.setThoroughfare(street);
        return address;
    }
}
