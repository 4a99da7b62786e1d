package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentClassificationTest {

    /**
     * Each published EnvironmentStateEvent lands here, so classify can wait for exactly one state
     * per resume.
     */
    private final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
    /**
     * Volatile because the test thread writes it and the CORE subscriber thread reads it.
     */
    private volatile ListenerAttributes answer;
    private EventDispatcher dispatcher;
    private ActivityManager manager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        dispatcher = new EventDispatcher(app);
        dispatcher.flush();
        dispatcher.subscribe(EnvironmentStateEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<EnvironmentStateEvent>() {
                    @Override
                    public void onChange(EnvironmentStateEvent event) {
                        states.add(event.getState());
                    }
                }));
        // Stands in for the activity source: answers each state request with the current answer.
        dispatcher.subscribe(ListenerAttributesEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<ListenerAttributesEvent>() {
                    @Override
                    public void onChange(ListenerAttributesEvent request) {
                        dispatcher.registerWithListeners(answer,
                                Collections.singleton(request.getListenerAttributes()));
                    }
                }));
        manager = new ActivityManager.Builder(app, dispatcher)
                .withSettings(new JsonOptions(null))
                .withClock(new ServerTimeClock(app))
                .build();
        manager.onStart();
    }

    @After
    public void tearDown() {
        dispatcher.clear();
    }

    /**
     * Registers one cell with the given signal, sets the activity answer, resumes the manager and
     * returns the single state it publishes.
     */
    private int classify(int activityType, int strongestCell) throws InterruptedException {
        dispatcher.register(new ActivityResult(0L, null,
                Collections.singletonList(new CellInfo(1, 2, 724, 5, strongestCell))));
        // Must be set before onResume, since the answer to the request that resume triggers is
        // read from this field. The confidence is 90.
        answer = new ListenerAttributes(new DetectedActivity(activityType, 90), 0L);
        manager.onResume();
        Integer state = states.poll(5, TimeUnit.SECONDS);
        // No second state may follow within 300 ms: one resume decides once.
        assertNull(states.poll(300, TimeUnit.MILLISECONDS));
        // If nothing arrived within 5 s, unboxing the null throws NullPointerException, so the
        // test fails instead of hanging.
        return state;
    }

    @Test
    public void activityThenCellSignalThenAccessPointsEachDecideOnce() throws Exception {
        // In a vehicle with enough confidence: outdoor, whatever the cells say.
        assertEquals(2, classify(0, -100));
        // Still: the strongest cell, in indoor_range, decides indoor.
        assertEquals(1, classify(3, -100));
        // No cell range matches and no location is known yet: unknown.
        assertEquals(0, classify(3, -80));
        // The last location's strongest access point, in the outdoor range, decides outdoor.
        dispatcher.register(new LocationUpdate.LocationUpdateBuilder()
                .setScanResults(Collections.singletonList(
                        new NetworkScanResult.Builder().setBssid("00:11:22:33:44:55").setLevel(-90).build()))
                .build());
        // The cell is again -80, as in the unknown case; only the location registered above
        // changes the result.
        assertEquals(2, classify(3, -80));
    }
}
