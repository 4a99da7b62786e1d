package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alvotia.AlvotiaOptions;
import com.alvotia.ConsentTypes;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs run from the start, as the host app starts the SDK, to their result.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @Rule
    public final StartedSdkRule sdk = new StartedSdkRule();

    private final AlvotiaOptions options = new AlvotiaOptions.Builder().appId("app-1").privacyConsentRequired(true).build();

    @Test
    public void consentAndOptOutReachTheServerAndTheOptOutOutlivesARestart() throws Exception {
        sdk.start(options);
        Engine.consentManager().setConsentTypes(ConsentTypes.ALL);
        sdk.awaitBody(null, "\"privacy_consent_status\":\"given\"");

        Engine.consentManager().setOptOut(true);
        sdk.awaitBody(null, "\"sdk_opt_out\":true");
        sdk.restart(options);
        assertTrue(Engine.consentManager().isSdkOptedOut());
    }

    @Test
    public void analyticsAndErrorEventsReachTheServer() throws Exception {
        sdk.start(options);
        Engine.getInstance().post(new ScreenViewEvent(new ScreenSession("screen-1", "Home", 10L, 20L),
                new ScreenSession("user-1", 5L, 30L)));
        Engine.getErrorReporter().reportError("tag", new IllegalStateException("start failure"), AppExecutors.CORE, false);

        sdk.awaitBody(null, "\"screen_name\":\"Home\"");
        sdk.awaitBody(null, "start failure");
    }

    @Test
    public void remoteConfigFetchedAtTheStartIsApplied() throws Exception {
        sdk.server.serve("/v1/config", 200, "application/json",
                "{\"config_hash\":7,\"server_ts\":1000,\"configs\":{\"vd_en\":true}}");
        sdk.start(options);

        for (int i = 0; i < 200 && !Engine.configStore().getBoolean("vd_en", false); i++) Thread.sleep(50);
        assertTrue(Engine.configStore().getBoolean("vd_en", false));
    }

    @Test
    public void wakeUpsAreScheduled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        sdk.start(options);
        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 100 && !Engine.permissionProvider().canUseAnyLocation(); i++) Thread.sleep(20);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, LocationReceiver.class)));

        Snapshot transit = new Snapshot.Builder().setDetectionMetadata(
                new DetectionMetadata2.DetectionMetadataBuilder().setState(Snapshot.TRANSIT).build()).build();
        Engine.getInstance().post(new StateTransitionEvent.Builder().setCurrentState(transit).build());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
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

        AlvotiaInitializer.initializeSdkAsync(RuntimeEnvironment.getApplication(), new Lifecycle2() {
            @Override
            public void start() {
                started.countDown();
            }

            @Override
            public void stop() {
            }
        });

        assertTrue(started.await(10, TimeUnit.SECONDS));
        assertTrue(Engine.consentManager().isConsentRequired());
    }
}
