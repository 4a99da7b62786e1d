package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.location.Location;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitDetectionTest {

    /**
     * In milliseconds; scan() uses it to set the elapsed time.
     */
    private static final long MINUTE = 60_000L;

    private final BlockingQueue<VisitEvent> visits = new LinkedBlockingQueue<>();
    private final BlockingQueue<RequestEvent> requests = new LinkedBlockingQueue<>();
    private Application app;
    private EventDispatcher dispatcher;
    private DetectionTracker tracker;
    private ServiceLocationListenerAttributes<LocationEvent> scanAnswer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        dispatcher = new EventDispatcher(app);
        dispatcher.flush();
        dispatcher.subscribe(VisitReadyEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<VisitReadyEvent>() {
                    @Override
                    public void onChange(VisitReadyEvent event) {
                        visits.add(event.getEvent());
                    }
                }));
        dispatcher.subscribe(RequestEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<RequestEvent>() {
                    @Override
                    public void onChange(RequestEvent event) {
                        requests.add(event);
                    }
                }));
        // Each test starts with a running tracker and its scan listener in scanAnswer.
        tracker = startTracker(newStorage());
    }

    @After
    public void tearDown() {
        dispatcher.clear();
    }

    /**
     * A second storage built here in the same test reads what the first one wrote.
     */
    private PredictionStorage newStorage() {
        return new PredictionStorage.Builder()
                .setContext(app)
                .setClock(new ServerTimeClock(app))
                .setConfig(new JsonOptions(null))
                .setCrashReporter(dispatcher)
                .setLogger(new ErrorLogger() {
                    @Override public void start() { }
                    @Override public void logError(String tag, Throwable throwable, Module module) { }
                    @Override public void reportError(String tag, Throwable throwable, Module module, boolean isFatal) { }
                    @Override public void stop() { }
                })
                .build();
    }

    /** Starts a tracker on the storage and takes the scan request it sends on resume. */
    private DetectionTracker startTracker(SensorStateStore storage) throws InterruptedException {
        PermissionProviderImpl permissions = new PermissionProviderImpl(app, dispatcher);
        permissions.setBackgroundMode();
        DetectionTracker detectionTracker = new DetectionTracker.TrackerBuilder(app, dispatcher)
                .setClock(new ServerTimeClock(app))
                .setConfig(new JsonOptions(null))
                .setPowerState(new ConsentManagerImpl.ConsentManagerBuilder()
                        .withOptionsManager(OptionsManager.getInstance(app))
                        .withEventDispatcher(dispatcher)
                        .withFeatureFlags(new JsonOptions(null))
                        .build())
                .setLocationStatus(new LocationSignals.Builder().setContext(app).setWifiSource(permissions).build())
                .setStore(storage)
                .setAppState(() -> "FOREGROUND")
                .setDeviceInfo(new DeviceInfo.Builder().setAndroidId("device-1").build())
                .build();
        // Start, init, then resume: the scan request comes on resume, and is awaited up to 5 s.
        detectionTracker.onStart();
        detectionTracker.onInit();
        detectionTracker.onResume();
        RequestEvent request = requests.poll(5, TimeUnit.SECONDS);
        assertNotNull(request);
        // Every scan() answers through this listener; a second startTracker replaces it.
        scanAnswer = request.getListenerAttributes();
        return detectionTracker;
    }

    /** Answers the scan request with a GPS fix taken minutes after the first one. */
    private void scan(double latitude, double longitude, long minutes) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        Fingerprint fingerprint = new Fingerprint.Builder()
                .setGpsScan(new GpsScan.Builder().deviceState(DeviceStateProto.fromLocation(location)).build())
                .setElapsedTimestamp(minutes * MINUTE)
                .setCurrentTimestamp(System.currentTimeMillis())
                .build();
        // Delivered only to the scan request's listener.
        dispatcher.registerWithListeners(new LocationEvent(fingerprint), Collections.singleton(scanAnswer));
    }

    /** The next visit event other than a localization. */
    private VisitEvent nextVisit() throws InterruptedException {
        VisitEvent event;
        // Skips localization events; each poll waits up to 5 s and fails on none.
        do {
            event = visits.poll(5, TimeUnit.SECONDS);
            assertNotNull(event);
        } while ("localization".equals(event.getEventType()));
        return event;
    }

    @Test
    public void stayingThenLeavingGivesAnArrivalThenADeparture() throws Exception {
        // Two fixes 4 minutes apart at one point give an arrival; 0.01° of latitude further south,
        // about 1.1 km, gives the departure.
        scan(-8.05, -34.90, 0);
        scan(-8.05, -34.90, 4);
        scan(-8.06, -34.90, 8);

        VisitEvent arrival = nextVisit();
        assertEquals("arrival", arrival.getEventType());
        assertEquals("device-1", arrival.getMetadata().getDeviceId());
        assertEquals("departure", nextVisit().getEventType());
    }

    private static boolean isArrival(StateTransitionEvent state) {
        // Null while nothing is stored yet.
        return state != null && state.getCurrentState().isArrival();
    }

    @Test
    public void theOpenVisitSurvivesANewStorageOnTheSameFiles() throws Exception {
        scan(-8.05, -34.90, 0);
        scan(-8.05, -34.90, 4);
        assertEquals("arrival", nextVisit().getEventType());
        // The first tracker is gone; the new storage must find the open visit on its own.
        tracker.onDestroy();
        PredictionStorage storage = newStorage();
        // The tracker stores the arrival state right after publishing the arrival.
        for (int i = 0; i < 100 && !isArrival(storage.getSettings()); i++) {
            Thread.sleep(50);
        }

        // The new tracker's scan listener now answers scan().
        startTracker(storage);
        scan(-8.06, -34.90, 8);
        assertEquals("departure", nextVisit().getEventType());
    }

    @Test
    public void aMatchingAndADistantScanScoreOnOppositeSidesOfTheThreshold() throws Exception {
        scan(-8.05, -34.90, 0);
        scan(-8.05, -34.90, 4);
        VisitEvent arrival = nextVisit();
        scan(-8.06, -34.90, 8);
        nextVisit();
        // The event right after the departure, of any type, localization included.
        VisitEvent afterLeaving = visits.poll(5, TimeUnit.SECONDS);

        // A matching scan scores above zero, a distant one below.
        assertTrue(arrival.getMetadata().getDetectionMetadata().getConfidence() > 0);
        assertTrue(afterLeaving.getMetadata().getDetectionMetadata().getConfidence() < 0);
    }
}
