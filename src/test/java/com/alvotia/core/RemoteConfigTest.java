package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        AppContext.setContext(context);
    }

    @Test
    public void configServedByTheStandInIsFetchedStoredAndReadAsAFlag() throws Exception {
        // The served config carries hash 7, which replaces the client's value once it is stored.
        standIn.server.serve("/v1/config", 200, "application/json",
                "{\"config_hash\":7,\"server_ts\":1000,\"configs\":{\"vd_en\":true}}");
        EventDispatcher dispatcher = new EventDispatcher(context);
        dispatcher.flush();
        final BlockingQueue<RemoteConfigEvent> events = new LinkedBlockingQueue<>();
        dispatcher.subscribe(RemoteConfigEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<RemoteConfigEvent>() {
                    @Override
                    public void onChange(RemoteConfigEvent event) {
                        events.add(event);
                    }
                }));
        SensorController controller = new SensorController.Builder()
                .withWorker(dispatcher)
                .withRegistry(new EventBus.ScannerControllerBuilder().withContext(context).withTimestamp(3L).build())
                .withProvider(new RemoteConfigStore())
                .withScanner(new RetryingTaskRunner())
                .build();

        controller.start();
        controller.enable();

        // Waits up to 10 s for the fetched config to be published on the dispatcher.
        assertNotNull(events.poll(10, TimeUnit.SECONDS));
        // The first request must carry the hash the client had, 3, not the served 7.
        assertEquals(3L, new JSONObject(standIn.server.received().get(0).bodyText()).getLong("config_hash"));
        assertEquals(7L, controller.getCurrentSession().getConfigHash());
        assertTrue(new JsonOptions(controller.getCurrentSession()).getBoolean("vd_en", false));
        dispatcher.clear();
    }

    @Test
    public void missingOrMisshapenKeysGiveTheirDefaults() throws Exception {
        // "range" lacks its max, and "list" is a string where a list is read.
        JSONObject configs = new JSONObject("{\"vd_en\":true,\"range\":{\"min\":1},\"list\":\"a\"}");
        JsonOptions options = new JsonOptions(new RemoteConfigData(1L, 0L, configs));
        IntegerRange range = IntegerRange.of(2, 4);

        assertFalse(options.getBoolean("missing", false));
        assertEquals(5, options.getInt("missing", 5));
        // An object with only a min gives the default range, not a partial one.
        assertEquals(range, options.getStorageValue("range", range));
        // A plain string gives the default list, not a one-item list.
        assertEquals(Collections.singletonList("b"), options.getStringList("list", Collections.singletonList("b")));
        // With no config at all, every key gives its default, even one the server sets.
        assertTrue(new JsonOptions(null).getBoolean("vd_en", true));
    }

    @Test
    public void serverTimeIsAppliedWhenTheDeviceClockIsOff() {
        // The server is one hour ahead of the device clock.
        long serverNow = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
        new ServerTimeClock(context).syncTime(serverNow);

        // A second instance reads the synced offset, so the sync outlives the instance that made
        // it. One minute of tolerance absorbs the test's own run time.
        long time = new ServerTimeClock(context).getTimeMillis();

        assertTrue(Math.abs(time - serverNow) < TimeUnit.MINUTES.toMillis(1));
    }
}
