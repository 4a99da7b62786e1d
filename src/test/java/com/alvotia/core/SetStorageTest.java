package com.alvotia.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetStorageTest {

    @Test
    public void aChangedPackageSetIsSeenAfterTheFirstRead() {
        Context context = RuntimeEnvironment.getApplication();
        SetStorage storage = new SetStorage(context, new DeviceSettings(context));
        // The first read takes the installed packages as the baseline. updateEnabled stays false
        // until the set differs from it.
        storage.getState(false);
        assertFalse(storage.updateEnabled(false));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.newapp";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(context.getPackageManager()).installPackage(installed);

        // Installing a package makes the set differ from the last read. Reading again adopts the
        // new set, so each change is reported once.
        assertTrue(storage.updateEnabled(false));
        storage.getState(false);
        assertFalse(storage.updateEnabled(false));
    }
}
