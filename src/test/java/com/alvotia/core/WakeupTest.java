package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WakeupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private EventDispatcher dispatcher;
    private BaseModule owner;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(app);
        dispatcher = new EventDispatcher(app);
        dispatcher.flush();
        setEngineBus(dispatcher);
        owner = new BaseModule(dispatcher) { };
        owner.onStart();
    }

    @After
    public void tearDown() throws Exception {
        dispatcher.clear();
        // Clears the core on the shared engine instance, so a later test doesn't reach this test's
        // dispatcher.
        setEngineBus(null);
    }

    /** Stands in for the start, which gives the engine its core; only the bus is used here. */
    private static void setEngineBus(EventHub bus) throws Exception {
        Field core = Engine.class.getDeclaredField("core");
        core.setAccessible(true);
        // Every method of the proxy returns the bus, so only calls whose return type accepts an
        // EventHub work. A null bus puts null back into the engine's core.
        core.set(Engine.getInstance(), bus == null ? null : Proxy.newProxyInstance(WakeupTest.class.getClassLoader(),
                new Class<?>[]{CoreComponents.class}, (proxy, method, args) -> bus));
    }

    @Test
    public void actionSentToLocationReceiverEndsOnTheBus() throws Exception {
        BlockingQueue<BroadcastEvent> received = new LinkedBlockingQueue<>();
        dispatcher.subscribe(BroadcastEvent.class, new ServiceLocationListenerAttributes<>(new ValueCallback<BroadcastEvent>(owner) {
            @Override
            public void onValue(BroadcastEvent event) {
                received.add(event);
            }
        }));

        app.sendBroadcast(new Intent(SdkConstants.PrimaryTokenPairs.firstTokenName)
                .setClass(app, LocationReceiver.class).putExtra("retry", 3));
        // Runs the delivery queued on the main looper, so the receiver has run before the poll
        // below.
        shadowOf(app.getMainLooper()).idle();

        // Gives null after five seconds if nothing came, so the next line then fails with a
        // NullPointerException.
        BroadcastEvent event = received.poll(5, TimeUnit.SECONDS);
        assertEquals(SdkConstants.PrimaryTokenPairs.firstTokenName, event.getAction());
        assertEquals(3, event.getExtras().getInt("retry"));
    }
}
