package com.alvotia.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.alvotia.AlvotiaOptions;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationCoreTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    private ApplicationCore newCore(boolean screenTracking) {
        final Context context = RuntimeEnvironment.getApplication();
        // The proxy answers false to boolean methods and null to everything else. A method
        // returning another primitive would fail when null is unboxed.
        final ConfigListener listener = (ConfigListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConfigListener.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        AppComponents components = new AppComponents() {
            @Override public RiskSettings getRiskSettings() { return () -> 2f; }
            @Override public ConfigListener getConfigListener() { return listener; }
            @Override public DeviceSettings getDeviceSettings() { return new DeviceSettings(context); }
        };
        AlvotiaOptions options = new AlvotiaOptions.Builder().appId("app-1").screenTrackingEnabled(screenTracking).build();
        return new ApplicationCore(context, options, components);
    }

    @Test
    public void builtCoreSendsAnEventAndAnErrorReport() throws Exception {
        ApplicationCore core = newCore(false);
        core.getEventDispatcher().register(new ScreenViewEvent(new ScreenSession("screen-1", "Home", 10L, 20L), new ScreenSession("user-1", 5L, 30L)));
        core.getErrorReporter().reportError("tag", new IllegalStateException("core failure"), AppExecutors.CORE, false);

        standIn.awaitBody("/v1/analytics", "\"screen_name\":\"Home\"");
        standIn.awaitBody("/v1", "core failure");
    }

    @Test
    public void trackedScreenReachesTheServer() throws Exception {
        ApplicationCore core = newCore(true);
        // A full setup followed by pause drives the lifecycle the tracker watches. The posted
        // screen name is the activity's simple class name.
        Robolectric.buildActivity(Activity.class).setup().pause();

        assertEquals("FOREGROUND", core.getScreenTracker().getLastState());
        standIn.awaitBody("/v1/analytics", "\"screen_name\":\"Activity\"");
    }

    @Test
    public void criticalEventGoesToTheCriticalEventsLog() throws Exception {
        ApplicationCore core = newCore(false);
        HashMap<String, Serializable> values = new HashMap<>();
        values.put("amount", 3);
        // The critical-events log name sends this event to /v1/critical_events rather than to
        // analytics.
        TrackedEvent event = new TrackedEvent.Builder().setEventType("purchase_event").setEventValues(values)
                .setSdk(SdkConstants.LogNames.criticalEventsLogsName).build();
        core.getSessionCycleManager().start(event, new CompletionListener() {
            @Override public void onComplete() { }
            // A failed start turns into an AssertionError on whichever thread calls back.
            @Override public void onError(CoreException exception) { throw new AssertionError(exception); }
        });

        standIn.awaitBody("/v1/critical_events", "purchase_event");
    }
}
