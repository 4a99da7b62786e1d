package com.alvotia.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alvotia.server.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IrregularityReportTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void aDueIrregularityReachesTheServerWithTheLatestVisit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EventDispatcher bus = new EventDispatcher(context);
        // Flush drops events queued earlier so only this test's visit and bitmap are delivered.
        bus.flush();
        Clock clock = new ServerTimeClock(context);
        ClientInfo clientInfo = new ClientInfo(false, false);
        ErrorReporter reporter = AnalyticsAndErrorReportTest.errorReporter(context, bus, clientInfo, clock);
        AnalyticsAndErrorReportTest.startAnalytics(context, bus, clientInfo, clock, reporter);

        LocalizationManager visits = new LocalizationManager.Builder()
                .withEventBus(bus).withClock(clock).withConfig(new JsonOptions(null)).build();
        // The visit manager must be registered before the visit event, or it never caches the
        // visit the tracker reads.
        visits.register();
        IrregularityTracker tracker = new IrregularityTracker.Builder()
                .withStore(new IrregularityStore(context))
                .withClock(clock)
                .withScheduler(new RetryingTaskRunner())
                .withBitmapCache(visits)
                .withWorker(bus)
                .build();
        tracker.start();
        tracker.enable();
        bus.register(new VisitReadyEvent(new VisitEvent.Builder().setVisitId("visit-1")
                .setTimestamp(clock.getTimeMillis()).setEventTimeZone("UTC").build()));
        // The pause lets the visit be cached before the bitmap arrives; the report carries the
        // latest visit's id.
        Thread.sleep(500);
        // 0x21 is 33 in decimal, the irr_bitmap value the body must contain.
        bus.register(new BitmapGenerationEvent(0x21L, null));

        // Idling the main looper runs queued work; 200 rounds of 50 ms allow about 10 s for the
        // upload.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ServerStandIn.Received request : standIn.server.received()) {
                String body = request.bodyText();
                if (body.contains("irregularity_event")) {
                    assertTrue(body, body.contains("\"irr_bitmap\":33") && body.contains("\"location_id\":\"visit-1\""));
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no irregularity event in " + standIn.server.received().size() + " requests");
    }
}
