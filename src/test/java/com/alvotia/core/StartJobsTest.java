package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alvotia.AlvotiaOptions;
import com.alvotia.ConsentTypes;
import com.alvotia.server.ServerStandIn;

import java.util.Calendar;
import java.util.Collections;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * Jobs run from the start, as the host app starts the SDK, to their result.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @Rule
    public final StartedSdkRule sdk = new StartedSdkRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Consent is required. The stored copy of these options is what a start in a new process reads
     * back (see the last test).
     */
    private final AlvotiaOptions options = new AlvotiaOptions.Builder().appId("app-1").privacyConsentRequired(true).build();

    @Test
    public void consentAndOptOutReachTheServerAndTheOptOutOutlivesARestart() throws Exception {
        sdk.start(options);
        Engine.consentManager().setConsentTypes(ConsentTypes.ALL);
        // A null path matches a request to any endpoint.
        sdk.awaitBody(null, "\"privacy_consent_status\":\"given\"");

        Engine.consentManager().setOptOut(true);
        sdk.awaitBody(null, "\"sdk_opt_out\":true");
        assertNoScreenViewLeaves();
        // A restart rebuilds the SDK from what it stored. The opt-out must come back from storage,
        // not from memory.
        sdk.restart(options);
        assertTrue(Engine.consentManager().isSdkOptedOut());
    }

    /**
     * While opted out, a screen view doesn't leave: a consent change after it (a privacy event,
     * which still goes) arrives alone.
     */
    private void assertNoScreenViewLeaves() throws Exception {
        // The screen view is posted before the consent change. Awaiting the consent change's
        // request gives the screen view its chance to leave before the scan.
        Engine.getInstance().post(screenView("WhileOptedOut"));
        Engine.consentManager().setConsentTypes(Collections.singleton("analytics"));
        sdk.awaitBody(null, "location=denied");
        for (ServerStandIn.Received request : sdk.server.received()) {
            assertFalse(request.bodyText().contains("WhileOptedOut"));
        }
    }

    private static ScreenViewEvent screenView(String name) {
        return new ScreenViewEvent(new ScreenSession("screen-1", name, 10L, 20L), new ScreenSession("user-session-1", 5L, 30L));
    }

    @Test
    public void aFreshInstallSendsItsInstallStateFirstOpeningAndStartTime() throws Exception {
        sdk.start(options);

        // The three are awaited separately, so their order among requests is not checked.
        sdk.awaitBody("/v1/analytics", "\"state\":\"fresh_install\"");
        sdk.awaitBody("/v1/analytics", "\"event_type\":\"first_opening_event\"");
        sdk.awaitBody("/v1/analytics", "\"event_type\":\"sdk_initialization_time_event\"");
    }

    @Test
    public void analyticsEventsWithTheirMetadataAndErrorEventsReachTheServer() throws Exception {
        sdk.start(options);
        Engine.sessionHandler().report("user-1");
        Engine.getInstance().post(screenView("Home"));
        Engine.getErrorReporter().reportError("tag", new IllegalStateException("start failure"), AppExecutors.CORE, false);

        String body = sdk.awaitBody(null, "\"screen_name\":\"Home\"");
        // Each key is matched with its quote and colon, so a value that merely contains the word
        // doesn't pass.
        for (String key : new String[]{"event_id", "event_time_zone", "app_session_id", "sdk_code_version", "app_version_code"}) {
            assertTrue(key, body.contains("\"" + key + "\":"));
        }
        assertTrue(body, body.contains("\"app_id\":\"app-1\"") && body.contains("\"user_id\":\"user-1\""));
        sdk.awaitBody(null, "start failure");
    }

    /** Handled after what the bus had handed the same category before it. */
    static class Barrier implements Marker {
    }

    /** A screen of the host's. */
    public static class CheckoutScreen extends Activity {
    }

    @Test
    public void aForegroundBackgroundCyclePastTheTimeoutSendsAUserSession() throws Exception {
        sdk.start(new AlvotiaOptions.Builder().appId("app-1").screenTrackingEnabled(true).build());
        Robolectric.buildActivity(CheckoutScreen.class).setup().pause().stop();
        // The app went to the background before the clock moves on.
        final CountDownLatch handled = new CountDownLatch(1);
        // Subscribed on CORE under the SensorTaskScheduler category. The barrier is then handled
        // only after what the bus already handed that category, including the trip to the
        // background.
        Engine.getEventDispatcher().subscribe(Barrier.class, new Subscription<>(AppExecutors.CORE,
                SensorTaskScheduler.class.getSimpleName(), new ChangeCallback<Barrier>() {
                    @Override
                    public void onChange(Barrier event) {
                        handled.countDown();
                    }
                }));
        Engine.getInstance().post(new Barrier());
        // Without this wait, the clock could move on before the background state was recorded, and
        // no session would end.
        assertTrue(handled.await(10, TimeUnit.SECONDS));

        // 31 minutes later by the server's time, which the SDK keeps, the app comes back.
        Engine.clock().syncTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(31));
        // A new screen comes up more than the timeout after the app left. This return is what
        // closes the old session and opens another.
        Robolectric.buildActivity(Activity.class).setup().pause();

        // The session that ended is the one the checkout screen was shown in; the return begins another.
        String session = userSessionOf("\"event_type\":\"user_session_event\"");
        // The ended session is the checkout screen's session, and the new screen's session differs
        // from it.
        assertEquals(session, userSessionOf("\"screen_name\":\"CheckoutScreen\""));
        assertNotEquals(session, userSessionOf("\"screen_name\":\"Activity\""));
    }

    /** The user session id of the event, at the analytics server, with the text. */
    private String userSessionOf(String text) throws Exception {
        JSONArray records = new JSONObject(sdk.awaitBody("/v1/analytics", text)).getJSONArray("records");
        // No upper bound is set. The body holds the text, so some record should too, and past the
        // end getJSONObject throws rather than looping on.
        for (int i = 0; ; i++) {
            if (records.getJSONObject(i).toString().contains(text)) return records.getJSONObject(i).getString("user_session_id");
        }
    }

    private boolean deviceDataSent() {
        for (SignalStatus status : SignalStatus.check(app)) {
            if (status.getType() == 7) return status.isSatisfied();
        }
        // Fails the test when the check yields no status of that type at all.
        throw new AssertionError("no device data status");
    }

    @Test
    public void theDeviceStateGoesOutWhenTheAppOpensAndDeviceDataIsThenSent() throws Exception {
        sdk.start(options);
        // Right after the start, with no screen opened, the device data has not gone out yet.
        assertFalse(deviceDataSent());
        Robolectric.buildActivity(Activity.class).setup();

        sdk.awaitBody("/v1/analytics", "\"event_type\":\"device_state_event\"");
        // Up to 5 s (100 × 50 ms) for the status to turn satisfied after the device state event.
        for (int i = 0; i < 100 && !deviceDataSent(); i++) Thread.sleep(50);
        assertTrue(deviceDataSent());
    }

    @Test
    public void permissionsStandbyBucketChangesAndTheDeviceInfoGoOutWhenTheAppOpens() throws Exception {
        // The SDK last reported the day before yesterday; yesterday the app went rare at 9 and
        // active again at 15.
        Calendar today = TimeUtils.startOfDay(System.currentTimeMillis());
        // Two days back, so yesterday is the one unreported day and its changes are sent.
        new StandbyBucketStore(app).setLastReportedDay(StandbyBucketTracker.DATE_FORMAT.format(TimeUtils.addDays(today, -2).getTime()));
        // Each pair is {hour of day, bucket}: RARE at 9, ACTIVE at 15, both yesterday.
        for (int[] change : new int[][]{{9, UsageStatsManager.STANDBY_BUCKET_RARE}, {15, UsageStatsManager.STANDBY_BUCKET_ACTIVE}}) {
            Calendar at = TimeUtils.addDays(today, -1);
            at.set(Calendar.HOUR_OF_DAY, change[0]);
            shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                    .setPackage(app.getPackageName()).setTimeStamp(at.getTimeInMillis())
                    .setEventType(UsageEvents.Event.STANDBY_BUCKET_CHANGED).setAppStandbyBucket(change[1]).build());
        }
        // Location is granted in the foreground only; the background location declared is denied.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sdk.start(options);
        Robolectric.buildActivity(Activity.class).setup();

        String permissions = sdk.awaitBody("/v1/analytics", "\"event_type\":\"runtime_permissions\"");
        assertTrue(permissions, permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && !permissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        String buckets = sdk.awaitBody("/v1/analytics", "\"event_type\":\"daily_standby_buckets\"");
        // JSON key order isn't fixed, so both orders of the hour entry are accepted.
        assertTrue(buckets, buckets.contains("{\"hour_of_day\":9,\"android_standby_bucket\":" + UsageStatsManager.STANDBY_BUCKET_RARE + "}")
                || buckets.contains("{\"android_standby_bucket\":" + UsageStatsManager.STANDBY_BUCKET_RARE + ",\"hour_of_day\":9}"));
        sdk.awaitBody("/v1/analytics", "\"event_type\":\"device_info_event\"");
    }

    @Test
    public void remoteConfigFetchedAtTheStartIsApplied() throws Exception {
        // Served before the start, so the config fetch made at the start receives it.
        sdk.server.serve("/v1/config", 200, "application/json",
                "{\"config_hash\":7,\"server_ts\":1000,\"configs\":{\"vd_en\":true,\"opt_out\":true}}");
        sdk.start(options);

        // Up to 10 s for the fetched config to be stored.
        for (int i = 0; i < 200 && !Engine.configStore().getBoolean("vd_en", false); i++) Thread.sleep(50);
        assertTrue(Engine.configStore().getBoolean("vd_en", false));
        // The remote opt-out holds at once.
        sdk.awaitBody(null, "\"remote_opt_out\":true");
        assertNoScreenViewLeaves();
    }

    @Test
    public void wakeUpsAreScheduled() throws Exception {
        // All three location permissions, so location is usable and the location receiver gets
        // enabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        sdk.start(options);
        Robolectric.buildActivity(Activity.class).setup();
        // The permission provider picks up the grant asynchronously. Up to 2 s are allowed before
        // checking the receiver.
        for (int i = 0; i < 100 && !Engine.permissionProvider().canUseAnyLocation(); i++) Thread.sleep(20);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, LocationReceiver.class)));

        // A transition into TRANSIT is what leads the predictor to schedule its job.
        Snapshot transit = new Snapshot.Builder().setDetectionMetadata(
                new DetectionMetadataSnapshot.DetectionMetadataBuilder().setState(Snapshot.TRANSIT).build()).build();
        Engine.getInstance().post(new StateTransitionEvent.Builder().setCurrentState(transit).build());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
        // Up to 5 s for the job to appear in the scheduler.
        for (int i = 0; i < 100 && job == null; i++) {
            Thread.sleep(50);
            job = jobs.getPendingJob(PredictionScheduler.JOB_ID_PREDICTOR);
        }
        assertNotNull(job);
    }

    @Test
    public void aWakeUpInANewProcessStartsTheSdkWithTheStoredOptions() throws Exception {
        sdk.start(options);
        sdk.newProcess();
        final CountDownLatch started = new CountDownLatch(1);

        // In the new process the SDK starts from stored options alone. The latch counts down once
        // start() is called.
        AlvotiaInitializer.initializeSdkAsync(RuntimeEnvironment.getApplication(), new StartStop() {
            @Override
            public void start() {
                started.countDown();
            }

            @Override
            public void stop() {
            }
        });

        assertTrue(started.await(10, TimeUnit.SECONDS));
        // Only the stored options could have made consent required here, since none are passed in
        // this start.
        assertTrue(Engine.consentManager().isConsentRequired());
    }
}
