package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionProviderImplTest {

    /**
     * Polls up to 100 times at 50 ms, about 5 s, because the app state arrives through the bus off
     * the test thread. It returns the last value read even if that never matched.
     */
    private static boolean awaitLocationUse(PermissionProviderImpl checker, boolean expected) throws InterruptedException {
        for (int i = 0; i < 100 && checker.canUseAnyLocation() != expected; i++) Thread.sleep(50);
        return checker.canUseAnyLocation();
    }

    @Test
    public void locationUseFollowsTheAppStateFromTheBus() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EventDispatcher bus = new EventDispatcher(context);
        bus.flush();
        PermissionProviderImpl checker = new PermissionProviderImpl(context, bus);
        // Before register() no app state has been received, so location use is refused even with
        // fine location granted.
        assertFalse(checker.canUseAnyLocation());
        checker.register();

        bus.register(new DrmEvent("FOREGROUND"));
        assertEquals(true, awaitLocationUse(checker, true));
        // In the background the separate background permission is needed too.
        bus.register(new DrmEvent("BACKGROUND"));
        assertEquals(false, awaitLocationUse(checker, false));
        assertFalse(checker.hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // No wait is needed here: the background grant takes effect on the very next call.
        assertEquals(true, checker.canUseAnyLocation());
        assertEquals(true, checker.hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        bus.clear();
    }
}
