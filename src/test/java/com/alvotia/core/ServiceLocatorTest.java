package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alvotia.AlvotiaOptions;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @After
    public void tearDown() {
        // The engine core is static; clearing it keeps this graph out of other tests.
        Engine.getInstance().setCore(null);
    }

    @Test
    public void shadowLocationTravelsTheBuiltGraphToVisitDetection() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Every boolean query on the listener answers false, and anything else null.
        final ConfigListener listener = (ConfigListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConfigListener.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        AppComponents components = new AppComponents() {
            // The risk setting is always 2.
            @Override public RiskSettings getRiskSettings() { return () -> 2f; }
            @Override public ConfigListener getConfigListener() { return listener; }
            @Override public DeviceSettings getDeviceSettings() { return new DeviceSettings(app); }
        };
        AlvotiaOptions options = new AlvotiaOptions.Builder().appId("app-1").build();
        // Engine.permissionProvider() and getEventDispatcher() are used below, so the core is set
        // first.
        Engine.getInstance().setCore(new ApplicationCore(app, options, components));
        Engine.permissionProvider().setBackgroundMode();
        ServiceLocator locator = new ServiceLocator(app, options, components);
        final BlockingQueue<LocationEvent> located = new LinkedBlockingQueue<>();
        Engine.getEventDispatcher().subscribe(LocationEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<LocationEvent>() {
                    @Override
                    public void onChange(LocationEvent event) {
                        located.add(event);
                    }
                }));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-8.05);
        fix.setLongitude(-34.90);
        fix.setAccuracy(10f);
        // The fix carries the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The device has been up for longer than the minimum localization interval.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // The policy manager is registered before it gets the request.
        locator.policyManager().register();
        locator.policyManager().requestLocation("on_demand", new BitmapCallback() {
            @Override public void onLocation(VisitEvent visitEvent) { }
            @Override public void onTimeout() { }
        }, 0);
        // Gives the on-demand request time to be handled before the service start below.
        Thread.sleep(500);
        // The Android service's start resumes the modules, and visit detection asks for a scan.
        locator.uploadManager().onServiceStarted();

        LocationEvent event = null;
        // Up to 100 rounds, idling the main looper and then waiting 50 ms, about 5 s in all.
        for (int i = 0; i < 100 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            event = located.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(event);
        // Compared within 1e-9, so the latitude must pass through unchanged.
        assertEquals(-8.05, event.getFingerprint().getGpsScan().getDeviceState().getLatitude(), 1e-9);
    }
}
