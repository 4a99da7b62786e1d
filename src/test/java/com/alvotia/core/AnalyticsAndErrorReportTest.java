package com.alvotia.core;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndErrorReportTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The error reporter as the core builds it, sending to the error-notifier endpoint. */
    static ErrorReporter errorReporter(Context context, EventDispatcher bus, ClientInfo clientInfo, Clock clock) {
        return new ErrorReporter.Builder()
                .withContext(context)
                .withAppId("app-1")
                .withDatabaseConfig(LogDatabaseConfigs.errorNotifierConfig())
                .withClientInfo(clientInfo)
                .withClock(clock)
                .withConsentManager(new ConsentManagerImpl.ConsentManagerBuilder().withFeatureFlags(new JsonOptions(null)).build())
                .withEventHub(bus)
                .withTaskRunner(new RetryingTaskRunner())
                .build();
    }

    /** The analytics pipeline as the core joins it: bus events become events posted to the server. */
    static void startAnalytics(Context context, EventDispatcher bus, ClientInfo clientInfo, Clock clock, ErrorReporter reporter) {
        // The analytics database config serves both as the client's options and as the error
        // sink's database.
        DatabaseConfig analytics = LogDatabaseConfigs.analyticsConfig();
        EventsClient client = new EventsClient.Builder()
                .setContext(context)
                .setEventsConfig(clientInfo)
                .setProcessor(new EventBatchSerializer(100))
                .setRequestor(new EventCache.Builder().withContext(context).withRegistry(new TaskContext()).build())
                .setUncaughtExceptionHandler(reporter)
                .setEventsOptions(analytics)
                .setEventStream(bus)
                .build();
        EventUploader uploader = new EventUploader.Builder()
                .withTaskRunner(new RetryingTaskRunner())
                .withEventsClient(client)
                .withErrorSink(new ErrorSinkBuilder().withContext(context).withDatabaseConfig(analytics).withLogger(reporter).build())
                .build();
        // The uploader is started before collectors are attached to the bus.
        uploader.start();
        new CollectorRegistry(bus, new EventFactory(uploader, clock)).execute();
    }

    @Test
    public void screenViewAndFailuresReachTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EventDispatcher bus = new EventDispatcher(context);
        bus.flush();
        Clock clock = new ServerTimeClock(context);
        ClientInfo clientInfo = new ClientInfo(false, false);
        ErrorReporter reporter = errorReporter(context, bus, clientInfo, clock);
        // Started before the analytics pipeline, which takes this reporter as its uncaught handler
        // and as its error logger.
        reporter.start();

        startAnalytics(context, bus, clientInfo, clock, reporter);

        // Three paths are checked: a screen view through the bus, a crash report through the bus,
        // and a direct uncaught exception.
        bus.register(new ScreenViewEvent(new ScreenSession("screen-1", "Home", 10L, 20L), new ScreenSession("user-1", 5L, 30L)));
        bus.register(new CrashReport(Thread.currentThread(), new IllegalStateException("bus callback failed"), AppExecutors.COLLECTION));
        reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("uncaught failure"));

        // awaitBody waits for a request to the rule's server whose path and body match, so it also
        // serves as the delivery assertion.
        String analyticsBody = standIn.awaitBody("/v1/analytics", "screen_view_event");
        // Both ScreenSession arguments must reach the body: the screen name and the user session
        // id.
        assertTrue(analyticsBody, analyticsBody.contains("\"screen_name\":\"Home\"") && analyticsBody.contains("\"user_session_id\":\"user-1\""));
        // Errors go to the error-notifier path, tagged sdk_error_log and carrying the app id given
        // to the builder.
        String errorBody = standIn.awaitBody("/v1", "bus callback failed");
        assertTrue(errorBody, errorBody.contains("\"type\":\"sdk_error_log\"") && errorBody.contains("\"app_id\":\"app-1\""));
        // The direct uncaught call must also be delivered. The wait itself is the check.
        standIn.awaitBody("/v1", "uncaught failure");
    }
}
