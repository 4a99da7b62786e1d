package com.alvotia.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alvotia.AlvotiaOptions;
import com.alvotia.ConsentTypes;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Location-side jobs run from the start, as the host app starts the SDK, to their result.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLocationJobsTest {
    @Rule
    public final StartedSdkRule sdk = new StartedSdkRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlvotiaOptions options = new AlvotiaOptions.Builder().appId("app-1").build();

    @Test
    public void theIrregularityJobReportsTheEvidenceAtTheServer() throws Exception {
        sdk.start(options);
        Engine.consentManager().setConsentTypes(ConsentTypes.ALL);
        // The OS runs the irregularity job: its action reaches the SDK's receiver.
        app.sendBroadcast(new Intent(IrregularityManagerConfig.buildRequest(Engine.configStore()).getAction())
                .setClass(app, LocationReceiver.class));
        for (int i = 0; i < 40; i++) {
            // No visit answers the evidence's location request: it times out.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        System.err.println(sdk.server.received().size());
        for (com.alvotia.server.ServerStandIn.Received r : sdk.server.received()) System.err.println(r.path + " " + r.bodyText());
        sdk.awaitBody("/v1/analytics", "irregularity_event");
    }
}
