package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.alvotia.AlvotiaOptions;
import com.alvotia.server.ServerStandIn;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Location-side jobs run from the start, as the host app starts the SDK, to their result. The
 * OS's part (a job firing, scan results, a fix) is played through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLocationJobsTest {
    @Rule
    public final StartedSdkRule sdk = new StartedSdkRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlvotiaOptions options = new AlvotiaOptions.Builder().appId("app-1").build();
    /**
     * One queue is shared by every listener in a test. awaitAnswer takes whatever comes first, so
     * each test listens only for what it expects next.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    /** The OS runs the irregularity job: its action reaches the SDK's receiver. */
    private void runIrregularityJob() {
        // The action is taken from the request the SDK builds from its config, so the broadcast
        // carries the same action the scheduled job would. setClass addresses the receiver
        // explicitly.
        app.sendBroadcast(new Intent(IrregularityManagerConfig.buildRequest(Engine.configStore()).getAction())
                .setClass(app, LocationReceiver.class));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the SDK in a foreground app that may use location in the foreground only (so the
     * start, in the background, doesn't localize), on a device up for hours; the irregularity
     * job's location request then starts the localization modules.
     */
    private void startLocalization(String... permissions) throws Exception {
        // The extra permissions are granted first, then foreground location on top of them.
        shadowOf(app).grantPermissions(permissions);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Moves device uptime two hours on before the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        sdk.start(options);
        Robolectric.buildActivity(Activity.class).setup();
        final CountDownLatch started = new CountDownLatch(1);
        // Subscribed before the job runs, so the worker's start can't be missed.
        Engine.getEventDispatcher().subscribe(WorkerStartedEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<WorkerStartedEvent>() {
                    @Override
                    public void onChange(WorkerStartedEvent event) {
                        started.countDown();
                    }
                }));
        runIrregularityJob();
        assertTrue(started.await(10, TimeUnit.SECONDS));
    }

    /** A requester's listener holds its module weakly: the test holds it. */
    private BaseModule module;

    private <T extends Marker> ServiceLocationListenerAttributes<T> requester() {
        // Kept in a field: the listener holds the module weakly, and without this reference the
        // module could be collected and the answer lost.
        module = new BaseModule(Engine.getEventDispatcher()) {
        };
        module.onStart();
        return new ServiceLocationListenerAttributes<>(new BaseEventListener<T>(module) {
            @Override
            public void processEvent(T value) {
                answers.add(value);
            }

            @Override
            public void processResult(ErrorCodes error) {
                answers.add(error);
            }
        });
    }

    /** Each event of the types, as it is published, is an answer. */
    @SafeVarargs
    private final void hear(Class<? extends Marker>... types) {
        for (Class<? extends Marker> type : types) {
            // Every event of each type is put into the queue.
            Engine.getEventDispatcher().subscribe(type, new Subscription<>(AppExecutors.CORE, "test", new ChangeCallback<Marker>() {
                @Override
                public void onChange(Marker event) {
                    answers.add(event);
                }
            }));
        }
    }

    /** The reason of each localization that starts is an answer. */
    private void hearLocalizationReasons() {
        Engine.getEventDispatcher().subscribe(LocationRefreshEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<LocationRefreshEvent>() {
                    @Override
                    public void onChange(LocationRefreshEvent event) {
                        answers.add(event.getTriggerReason());
                    }
                }));
    }

    /** Lets device time pass, a second at a time, until an answer comes. */
    private Object awaitAnswer() throws InterruptedException {
        // Up to 50 s of device time. Each second also waits 100 ms of real time for the SDK's
        // threads.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Object answer = answers.poll(100, TimeUnit.MILLISECONDS);
            if (answer != null) return answer;
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void theIrregularityJobLocalizesAndReportsTheEvidenceAtTheServer() throws Exception {
        sdk.start(options);
        hearLocalizationReasons();
        // Device uptime moves two hours on before the job runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        runIrregularityJob();

        // The evidence asks for a location: a localization runs, no visit comes, the request
        // times out and the evidence goes without one.
        assertEquals("irregularity_bitmap", awaitAnswer());
        // 20 × 5 s gives 100 s of device time, enough for the location request to time out. The
        // sleeps let the background threads act on each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(100);
        }
        sdk.awaitBody("/v1/analytics", "\"event_type\":\"irregularity_event\"");
    }

    /** How far the server's time, which the SDK keeps, is ahead of the device's clock. */
    private long serverAhead;

    /** The device has a fix at this latitude now. */
    private void fixAt(double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(-34.9);
        fix.setAccuracy(10f);
        // Stamped in the server's time, which is what the SDK compares fixes against. serverAhead
        // stays 0 until a test moves the SDK's clock.
        fix.setTime(System.currentTimeMillis() + serverAhead);
        // The fix's age by the boot clock is zero, so it counts as current.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Whether Play services tells the SDK, each second, that the user stands still. */
    private boolean standingStill;

    /**
     * Lets device time pass, a second at a time, until a visit event of the type, with each of the
     * texts, is at the server.
     */
    private void awaitVisit(String type, String... texts) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (standingStill) {
                // A STILL result at 95 confidence, under the extra the Play services library
                // reads.
                LocationIntents.getActivityRecognitionIntent(app).send(app, 0, new Intent().putExtra(
                        "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", new ActivityRecognitionResult(
                                new DetectedActivity(DetectedActivity.STILL, 95), System.currentTimeMillis(), SystemClock.elapsedRealtime())));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (ServerStandIn.Received request : sdk.server.received()) {
                String body = request.bodyText();
                // Path and type must match, and every text must be in the same body.
                boolean found = request.path.equals("/v1/visits") && body.contains("\"sdk_event_type\":\"" + type + "\"");
                for (String text : texts) found &= body.contains(text);
                if (found) return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type + " at the server");
    }

    @Test
    public void aStayIsDetectedAndItsArrivalUploaded() throws Exception {
        arrive(localize());
    }

    /**
     * A foreground app localizes at -8.05, in a localization that stays open for ten minutes, so a
     * second fix minutes later still reaches it; returns the app's screen.
     */
    private ActivityController<Activity> localize() throws Exception {
        // 600000 ms keeps the localization open for ten minutes.
        sdk.server.serve("/v1/config", 200, "application/json",
                "{\"config_hash\":7,\"configs\":{\"idle_serv_ls\":600000}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        sdk.start(options);
        // Up to 10 s until the config is stored. Before that, the localization would run without
        // the ten minutes.
        for (int i = 0; i < 200 && Engine.configStore().getLong("idle_serv_ls", 0) == 0; i++) Thread.sleep(50);
        // Location is granted once the config is in, so the localization runs with it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The fix is in place before the job asks for a location.
        fixAt(-8.05);
        runIrregularityJob();
        awaitVisit("localization");
        return screen;
    }

    /**
     * Four minutes later the user opens the app again, a metre away: the stay is an arrival, at the
     * server; returns the app's screen, in the foreground.
     */
    private ActivityController<Activity> arrive(ActivityController<Activity> screen) throws Exception {
        // Four minutes, well inside the ten-minute window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // 0.00001 degrees of latitude is about 1.1 m, which is the same place.
        fixAt(-8.05001);
        // The old screen goes to the background and a new one opens, as the user returns.
        screen.pause().stop();
        ActivityController<Activity> again = Robolectric.buildActivity(Activity.class).setup();
        awaitVisit("arrival");
        return again;
    }

    /** A device's Play services keeps the activity request: its tasks never end. */
    @Implements(ActivityRecognition.class)
    public static class KeptActivityRequest {
        @Implementation
        protected static ActivityRecognitionClient getClient(Context context) {
            // Every call on the client returns a task that is never completed, so the SDK's
            // request stays pending instead of being refused.
            return (ActivityRecognitionClient) Proxy.newProxyInstance(ActivityRecognitionClient.class.getClassLoader(),
                    new Class<?>[]{ActivityRecognitionClient.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            return new TaskCompletionSource<Void>().getTask();
                        }
                    });
        }
    }

    @Test
    @Config(shadows = KeptActivityRequest.class)
    public void withActivityRecognitionAStayStillArrives() throws Exception {
        // Both the platform permission and Play services' own are granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, "com.google.android.gms.permission.ACTIVITY_RECOGNITION");
        standingStill = true;
        arrive(localize());
    }

    @Test
    public void aStaleFixAfterAnArrivalDoesNotEndTheStay() throws Exception {
        ActivityController<Activity> screen = arrive(localize());
        // Subscribed after the arrival, so only location events from the reopening answer.
        hear(LocationEvent.class);
        // The device now hands out a fix 20 minutes old, 4 km away, when the user opens the app again.
        Location stale = new Location(LocationManager.GPS_PROVIDER);
        // 0.036 degrees of latitude from -8.05 is about 4 km.
        stale.setLatitude(-8.086);
        stale.setLongitude(-34.9);
        stale.setTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(20));
        // Set on all three providers, so whichever one the SDK reads returns the stale fix.
        for (String provider : Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)) {
            shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(provider, stale);
        }
        screen.pause().stop();
        Robolectric.buildActivity(Activity.class).setup();

        // The visit tracker's request is answered; time passes for any visit to go out.
        awaitAnswer();
        // Ten more seconds of device time for any visit to be uploaded.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        for (ServerStandIn.Received request : sdk.server.received()) {
            String body = request.bodyText();
            // Neither the stale position nor a departure may reach the visits server.
            assertFalse(body, request.path.equals("/v1/visits") && (body.contains("-8.086") || body.contains("\"departure\"")));
        }
    }

    /** The visits server's sending status of each visit the SDK stored. */
    private Set<Integer> sendingStatuses() {
        Set<Integer> statuses = new HashSet<>();
        // A new tracker over the store reads back the statuses persisted so far.
        for (SendingStatus status : new SendingStatusTracker(new SendingStatusStore(app)).items.values()) {
            statuses.add(status.getVisitsServerStatus());
        }
        return statuses;
    }

    @Test
    public void aRefusedVisitGoesOutInABulkOnTheNextUploadAndIsMarkedSent() throws Exception {
        // The visits server refuses with 503 until it is served again.
        sdk.server.serve("/v1/visits", 503, null, null);
        ActivityController<Activity> screen = localize();
        String refused = new JSONObject(sdk.awaitBody("/v1/visits", "\"sdk_event_type\":\"localization\""))
                .getJSONObject("event").getString("event_id");
        // Up to 10 s for the refusal to be recorded as failed, so the next upload finds it
        // pending.
        for (int i = 0; i < 200 && !sendingStatuses().contains(PendingEventsProcessor.STATUS_FAILED); i++) Thread.sleep(50);

        // The server is back; the next upload, the arrival's, takes the refused visit along.
        sdk.server.serve("/v1/visits", 200, null, null);
        arrive(screen);

        // The refused visit is resent on the bulk path, found by its event id.
        sdk.awaitBody("/v1/visits/bulk", "\"event_id\":\"" + refused + "\"");
        // The set equals exactly {SENT} only once no visit is left failed or unsent. Up to 10 s
        // are allowed.
        for (int i = 0; i < 200 && !sendingStatuses().equals(Collections.singleton(PendingEventsProcessor.STATUS_SENT)); i++) Thread.sleep(50);
        assertEquals(Collections.singleton(PendingEventsProcessor.STATUS_SENT), sendingStatuses());
    }

    /** With location allowed in the background, the start localizes before any activity starts. */
    private void startLocalizes() throws Exception {
        // The fix and background location are in place before the start, so the start itself
        // localizes.
        fixAt(-8.05);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        sdk.start(options);
        awaitVisit("localization");
    }

    /** At a new place, the OS runs the predictor job: it localizes there. */
    private void runPredictorJobElsewhere() throws Exception {
        fixAt(-8.09);
        // The action is sent straight to the receiver, as the OS would when the job fires.
        app.sendBroadcast(new Intent(SdkConstants.OpaqueNames.sixthOpaqueName).setClass(app, LocationReceiver.class));
        // -8.09 in the visit shows the new fix was used, not the start's -8.05.
        awaitVisit("localization", "-8.09");
    }

    @Test
    public void theStartAndThePredictorJobInANewProcessLocalizeWithNoActivityStarted() throws Exception {
        // In transit after the start's localization, the predictor schedules its job.
        startLocalizes();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Up to 5 s for the predictor job to be scheduled before the process ends.
        for (int i = 0; i < 100 && jobs.getPendingJob(PredictionScheduler.JOB_ID_PREDICTOR) == null; i++) Thread.sleep(50);

        // The process ends; minutes later the job runs.
        sdk.newProcess();
        // Five minutes pass in the new process before the job fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        runPredictorJobElsewhere();
        // The job stays scheduled.
        assertNotNull(jobs.getPendingJob(PredictionScheduler.JOB_ID_PREDICTOR));
    }

    @Test
    public void afterTheModulesIdleStopThePredictorJobLocalizesInTheSameProcess() throws Exception {
        startLocalizes();
        // Listening begins before the idle time, so the stop can't be missed.
        hear(WorkerStoppedEvent.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(awaitAnswer() instanceof WorkerStoppedEvent);
        // 31 minutes on by the server's time, the start's localization is no longer fresh.
        serverAhead = TimeUnit.MINUTES.toMillis(31);
        // The fix's stamp and the SDK's clock both move 31 minutes ahead.
        Engine.clock().syncTime(System.currentTimeMillis() + serverAhead);
        runPredictorJobElsewhere();
    }

    @Test
    public void anActivityTransitionIsStoredAndWakesALocalization() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, "com.google.android.gms.permission.ACTIVITY_RECOGNITION");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        sdk.start(options);
        hearLocalizationReasons();

        // Play services fills the SDK's transition PendingIntent: the user stopped standing still
        // and walks.
        Intent transitions = new Intent();
        // Both transition events carry the same timestamp: the exit and the entry happen together.
        long now = SystemClock.elapsedRealtimeNanos();
        // The result is written into the Intent under the extra key the Play services library
        // reads back.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Arrays.asList(
                new ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_EXIT, now),
                new ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, now))),
                transitions, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        LocationIntents.getActivityTransitionIntent(app).send(app, 0, transitions);

        // The localization's trigger reason names the activity transition as its origin.
        assertEquals(WakeUpTriggerEvent.AlarmOrigin.ACTIVITY_TRANSITION, awaitAnswer());
        assertTrue(new ActivityTransitionStore(app).loadTransitions().contains(
                new ActivityTransitionPair(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER)));
    }

    @Test
    public void theIrregularityJobsLocationRequestIsAnsweredWithTheLocalization() throws Exception {
        fixAt(-8.05);
        startLocalization();

        awaitVisit("localization");
        String visit = sdk.awaitBody("/v1/visits", "\"sdk_event_type\":\"localization\"");
        String visitId = new JSONObject(visit).getJSONObject("event").getString("event_id");
        sdk.awaitBody("/v1/analytics", "\"location_id\":\"" + visitId + "\"");
        sdk.awaitBody("/v1/analytics", "\"event_type\":\"localization_summary_event\"");
    }

    @Test
    public void aGeofenceTransitionsLocationReportRefusedIsSentByTheDeviceDataJob() throws Exception {
        sdk.server.serve("/v1/location", 500, null, null);
        startLocalization();
        Geofence geofence = new Geofence.Builder().setRequestId("home").setCircularRegion(-8.05, -34.9, 100)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        // The geofence is written to a Parcel and its marshalled bytes go in the list extra. The
        // Parcel is recycled once the bytes are copied out.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>(Collections.singletonList(parcel.marshall()));
        parcel.recycle();
        // A longitude of -34.91 marks this report apart from the fixes at -34.9.
        Location location = new Location("fused");
        location.setLatitude(-8.07);
        location.setLongitude(-34.91);

        // Play services fills the SDK's geofence PendingIntent with the transition.
        LocationIntents.getGeofenceIntent(app).send(app, 0, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location));
        shadowOf(Looper.getMainLooper()).idle();
        // The first report reaches the server and is refused with 500.
        sdk.awaitBody("/v1/location", "-34.91");

        // The server is back; the OS runs the device-data job, which sends the report it holds.
        sdk.server.serve("/v1/location", 200, null, null);
        // The device-data job's action is built from the config, as the scheduler would send it.
        app.sendBroadcast(new Intent(LocationRequestConfig.createRequestInfo(Engine.configStore()).getAction())
                .setClass(app, LocationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        int reports = 0;
        // The count is redone every pass. Two are expected, the refused send and the resend,
        // within 10 s.
        for (int i = 0; i < 200 && reports < 2; i++, Thread.sleep(50)) {
            reports = 0;
            for (ServerStandIn.Received request : sdk.server.received()) {
                if (request.path.equals("/v1/location") && request.bodyText().contains("-34.91")) reports++;
            }
        }
        assertEquals(2, reports);
    }

    @Test
    public void anActivityUpdateFromPlayServicesAnswersTheEnvironmentRequest() throws Exception {
        fixAt(-8.05);
        startLocalization(Manifest.permission.ACTIVITY_RECOGNITION, "com.google.android.gms.permission.ACTIVITY_RECOGNITION");
        Engine.getEventDispatcher().subscribe(EnvironmentStateEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<EnvironmentStateEvent>() {
                    @Override
                    public void onChange(EnvironmentStateEvent event) {
                        answers.add(event.getState());
                    }
                }));

        // The classifier's request reached Play services: its client was made and given the SDK's
        // activity PendingIntent.
        Intent updates = new Intent(app, LocationReceiver.class).setAction(ActivityRecognizer.UPDATE_ACTION);
        // FLAG_NO_CREATE returns null until the SDK has created a matching PendingIntent. That
        // needs the same request code and an Intent with the same action and component.
        for (int i = 0; i < 100 && PendingIntent.getBroadcast(app, 10, updates, PendingFlags.of(PendingIntent.FLAG_NO_CREATE)) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(PendingIntent.getBroadcast(app, 10, updates, PendingFlags.of(PendingIntent.FLAG_NO_CREATE)));

        // Play services sends an update: in a vehicle, which is outdoors. Robolectric's Play
        // services refuses the request on the main looper, which stays still until the update is
        // answered; a device's keeps it.
        Bundle extras = new Bundle();
        extras.putParcelable("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", new ActivityRecognitionResult(
                new DetectedActivity(DetectedActivity.IN_VEHICLE, 90), System.currentTimeMillis(), SystemClock.elapsedRealtime()));
        // Registered on the bus directly, since the main looper stays still until the update is
        // answered.
        Engine.getEventDispatcher().register(new BroadcastEvent(ActivityRecognizer.UPDATE_ACTION, extras));
        // Per the comment above, an IN_VEHICLE update maps to outdoors, which is state 2.
        assertEquals(2, answers.poll(10, TimeUnit.SECONDS));

        // Play services found the androidx classes it loads: no error report tells otherwise.
        Engine.getErrorReporter().reportError("tag", new IllegalStateException("after the update"), AppExecutors.CORE, false);
        sdk.awaitBody(null, "after the update");
        for (ServerStandIn.Received request : sdk.server.received()) {
            assertFalse(request.bodyText(), request.bodyText().contains("NoClassDefFoundError"));
        }
    }

    /** An iBeacon's advertisement: Apple's manufacturer data with the beacon's UUID, major and minor. */
    private static ScanRecord iBeacon(int major, int minor) {
        // 9 bytes + 16 (two longs) + 2 + 2 + 1 = 30 fills the buffer exactly. ByteBuffer writes
        // big-endian by default.
        ByteBuffer record = ByteBuffer.allocate(30).put(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        record.putLong(0xE20A39F473F54BC4L).putLong(0xA12F17D1AD07A961L);
        // Major and minor are cast to 16 bits, so values above 32767 keep only their low 16 bits.
        record.putShort((short) major).putShort((short) minor).put((byte) -59);
        return ScanRecord.parseFromBytes(record.array());
    }

    private static android.net.wifi.ScanResult accessPoint(String bssid, int level) {
        // The frequency is 2412 MHz.
        android.net.wifi.ScanResult seen = ShadowScanResult.newInstance("home", bssid, "[WPA2-PSK]", level, 2412);
        // ScanResult.timestamp is in microseconds since boot. Milliseconds × 1000 makes the result
        // appear just seen.
        seen.timestamp = SystemClock.elapsedRealtime() * 1000;
        return seen;
    }

    @Test
    @Config(shadows = LocalizationTest.DeviceGeocoder.class)
    public void aVisitCarriesItsAccessPointsBeaconsAddressAndEnvironment() throws Exception {
        // Bluetooth scanning is enabled remotely. Without this config no BLE scan would run.
        sdk.server.serve("/v1/config", 200, "application/json", "{\"config_hash\":7,\"configs\":{\"bluetooth_en\":true}}");
        // The device geocoder shadow returns this address for the fix.
        LocalizationTest.DeviceGeocoder.address = new Address(Locale.US);
        LocalizationTest.DeviceGeocoder.address.setThoroughfare("Rua da Aurora");
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The adapter is both enabled and reported ON.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        // The device is connected to one of the two access points it sees.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        // The connected BSSID is the first of the two access points scanned.
        shadowOf(connection).setBSSID("aa:bb:cc:dd:ee:01");
        shadowOf(wifi).setConnectionInfo(connection);
        shadowOf(wifi).setScanResults(Arrays.asList(accessPoint("aa:bb:cc:dd:ee:01", -50), accessPoint("aa:bb:cc:dd:ee:02", -60)));
        sdk.start(options);
        // Up to 10 s for the config to be stored before location is granted.
        for (int i = 0; i < 200 && !Engine.configStore().getBoolean("bluetooth_en", false); i++) Thread.sleep(50);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Robolectric.buildActivity(Activity.class).setup();
        fixAt(-8.05);
        runIrregularityJob();
        hear(EnvironmentStateEvent.class, LocationEvent.class);

        // The visit tracker's fingerprint request scans; the Wi-Fi scan the device holds answers at
        // once. Robolectric's Play services refuses the activity request on the main looper, which
        // stays still until the scans are done: the user allows activity recognition and Play
        // services sends an update (in a vehicle, which is outdoors) ...
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // Up to 10 s for the BLE scan to register its callback.
        for (int i = 0; i < 100 && scanner.getScanCallbacks().isEmpty(); i++) Thread.sleep(100);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, "com.google.android.gms.permission.ACTIVITY_RECOGNITION");
        Bundle extras = new Bundle();
        extras.putParcelable("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", new ActivityRecognitionResult(
                new DetectedActivity(DetectedActivity.IN_VEHICLE, 90), System.currentTimeMillis(), SystemClock.elapsedRealtime()));
        Engine.getEventDispatcher().register(new BroadcastEvent(ActivityRecognizer.UPDATE_ACTION, extras));
        // The environment state comes first, while the BLE scan is still open.
        assertEquals(2, ((EnvironmentStateEvent) answers.poll(10, TimeUnit.SECONDS)).getState());
        // ... two iBeacons answer the BLE scan, and its ten seconds pass.
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();
        // Two beacons share major 7 with minors 1 and 2, from two device addresses.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), iBeacon(7, 1), -60, 0));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"), iBeacon(7, 2), -70, 0));
        // Eleven seconds pass the scan's ten, which closes it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        assertTrue(answers.poll(10, TimeUnit.SECONDS) instanceof LocationEvent);

        awaitVisit("localization");
        JSONObject fingerprint = new JSONObject(sdk.awaitBody("/v1/visits", "\"sdk_event_type\":\"localization\""))
                .getJSONObject("event").getJSONObject("fingerprint");
        String accessPoints = fingerprint.getJSONObject("wifi").getJSONArray("results").toString();
        assertTrue(accessPoints, accessPoints.contains("\"bssid\":\"aa:bb:cc:dd:ee:01\"") && accessPoints.contains("\"bssid\":\"aa:bb:cc:dd:ee:02\""));
        String beacons = fingerprint.getJSONObject("bt_scan").getJSONArray("bt_results").toString();
        assertTrue(beacons, beacons.contains("\"major\":7,\"minor\":1") && beacons.contains("\"major\":7,\"minor\":2"));
        assertEquals("Rua da Aurora", fingerprint.getJSONObject("gps").getJSONObject("address").getString("thoroughfare"));
        // Per the comment above, the update's IN_VEHICLE maps to outdoors, which is state 2.
        assertEquals(2, fingerprint.getInt("environment"));
    }

    @Test
    public void aWifiScanResultReachesTheRequester() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        startLocalization(Manifest.permission.ACCESS_WIFI_STATE);
        android.net.wifi.ScanResult seen = ShadowScanResult.newInstance("home", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK]", -50, 2412);
        // Converted to microseconds since boot, so the result counts as fresh.
        seen.timestamp = SystemClock.elapsedRealtime() * 1000;
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));
        Engine.getEventDispatcher().register(new ResultEvent(this.<LocationUpdate>requester()));
        // The OS tells of the results: the visit tracker's scan may have started before they were in.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        LocationUpdate update = (LocationUpdate) awaitAnswer();
        assertEquals("aa:bb:cc:dd:ee:ff", update.getScanResults().iterator().next().getBssid());
    }

    @Test
    public void aGpsFixReachesTheRequesterAndTheServerWithTheDeviceData() throws Exception {
        LocationManager manager = app.getSystemService(LocationManager.class);
        // The provider is enabled and holds a last fix, which answers the GPS request.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-8.05);
        fix.setLongitude(-34.9);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        startLocalization();

        Engine.getEventDispatcher().register(GpsScanRequest.forActiveScan(this.<GpsScanEvent>requester()));

        // The latitude must match to within 1e-9 degrees.
        assertEquals(-8.05, ((GpsScanEvent) awaitAnswer()).getGpsFix().getLatitude(), 1e-9);
        String body = sdk.awaitBody("/v1/location", "-34.9");
        assertTrue(body, body.contains("\"device\":{") && body.contains("\"mdl\":\"robolectric\""));
    }

    @Test
    public void aBleScanResultReachesTheRequester() throws Exception {
        sdk.server.serve("/v1/config", 200, "application/json",
                "{\"config_hash\":7,\"server_ts\":1000,\"configs\":{\"bluetooth_en\":true}}");
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        startLocalization(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Up to 10 s for the config, then up to 2 s for the permission grant to be seen.
        for (int i = 0; i < 200 && !Engine.configStore().getBoolean("bluetooth_en", false); i++) Thread.sleep(50);
        for (int i = 0; i < 100 && !Engine.permissionProvider().canUseAnyLocation(); i++) Thread.sleep(20);

        Engine.getEventDispatcher().register(SessionEvent.of(this.<BluetoothScanSnapshot>requester()));
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // Up to 5 s for the scan requested by the session event to register its callback.
        for (int i = 0; i < 50 && scanner.getScanCallbacks().isEmpty(); i++) Thread.sleep(100);
        // The shadow matches no result against an empty filter list: the scan's callback gets it.
        byte[] record = Arrays.copyOf(new byte[]{0x02, 0x01, 0x06}, 30);
        // The record is the three given bytes padded with zeros to 30, delivered straight to the
        // scan's callback.
        scanner.getScanCallbacks().iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -60, 0));

        BluetoothScanSnapshot snapshot = (BluetoothScanSnapshot) awaitAnswer();
        assertEquals("00:11:22:33:44:55", snapshot.getDevices().iterator().next().getAddress());
        sdk.awaitBody("/v1/analytics", "\"event_type\":\"bluetooth_scan_event\"");
    }
}
