package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIdGateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The app id survives new BaseRequestImpl instances, and only shutdown clears it.
     */
    @Test
    public void appIdIsKeptAcrossInstancesUntilShutdown() throws Exception {
        CoreHolder.initialize(context, "app-1");
        assertEquals("app-1", new BaseRequestImpl(context).getValue());
        CoreUtils.requireRegistered(CoreHolder.getInstance(context));

        CoreHolder.shutdown(context);

        assertFalse(CoreUtils.isRegistered(new BaseRequestImpl(context)));
        // requireRegistered must throw UnauthorizedException here. fail() catches a call that
        // returns normally.
        try {
            CoreUtils.requireRegistered(CoreHolder.getInstance(context));
            fail();
        } catch (UnauthorizedException expected) {
        }
    }

    @Test
    public void cleanerDeletesTheDatabasesOfTheRegisteredComponents() {
        DatabaseConfig config = LogDatabaseConfigs.errorNotifierConfig();
        // Built on the error notifier's database name and version, so the file the cleaner targets
        // exists. The unbounded byte size keeps the insert from being dropped.
        EventDatabase queue = new EventDatabase.EventDatabaseBuilder()
                .setDbManager(new DatabaseProvider(context, config.getDbName(), null, config.getVersion(), null))
                .setMaxCount(10).setMaxByteSize(Long.MAX_VALUE).build();
        queue.insert(new Event.Builder().setType("error").setValues(new org.json.JSONObject()).build());
        assertTrue(context.getDatabasePath(config.getDbName()).exists());

        // The deletion below is checked with the COMMON descriptor registered.
        assertTrue(SdkRegistry.getInstance().getDescriptor(SdkRegistry.SdkType.COMMON) instanceof CommonSdkDescriptor);
        new DatabaseCleaner(context).deleteAllDatabases();

        assertFalse(context.getDatabasePath(config.getDbName()).exists());
    }
}
