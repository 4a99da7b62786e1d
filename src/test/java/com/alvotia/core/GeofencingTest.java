package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {

    /**
     * The action the geofence PendingIntent carries and LocationReceiver receives.
     */
    private static final String ACTION = SdkConstants.OpaqueNames.thirdOpaqueName;

    private final Application app = RuntimeEnvironment.getApplication();
    private EventDispatcher dispatcher;
    private GeofenceManager manager;

    /**
     * Events and results share one queue, so a test can poll for either. Anonymous subclasses give
     * each listener its own class name.
     */
    static class Recorder<T extends Marker> extends BaseEventListener<T> {
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

        Recorder(BaseModule owner) {
            super(owner);
        }

        @Override
        public void processEvent(T event) {
            received.add(event);
        }

        @Override
        public void processResult(ErrorCodes result) {
            received.add(result);
        }
    }

    @Before
    public void setUp() throws Exception {
        dispatcher = new EventDispatcher(app);
        dispatcher.flush();
        setEngineBus(dispatcher);
        // Every boolean method of this PermissionState answers false, and every other method
        // answers null.
        PermissionState permissions = (PermissionState) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PermissionState.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        manager = new GeofenceManager.GeofenceManagerBuilder(app, dispatcher).setLocationProvider(permissions).build();
        manager.onStart();
    }

    @After
    public void tearDown() throws Exception {
        manager.onStop();
        dispatcher.clear();
        // Unset, so later tests do not reach this dispatcher through the Engine singleton.
        setEngineBus(null);
    }

    /** Stands in for the start, which gives the engine its core; only the bus is used here. */
    private static void setEngineBus(EventHub bus) throws Exception {
        Field core = Engine.class.getDeclaredField("core");
        core.setAccessible(true);
        // Every CoreComponents method returns the bus. A method whose return type is not an
        // EventHub would throw ClassCastException.
        core.set(Engine.getInstance(), bus == null ? null : Proxy.newProxyInstance(GeofencingTest.class.getClassLoader(),
                new Class<?>[]{CoreComponents.class}, (proxy, method, args) -> bus));
    }

    private static BatchItem geofence(String id) {
        // Only the id varies, so geofences with different ids differ only by id.
        return new SimpleGeofence.Builder().setType(SimpleGeofence.TYPE_MICRO).setGeofenceId(id)
                .setLatitude(-8.05).setLongitude(-34.9).setRadius(100).setExpirationDate(0)
                .setInPollRate(60000).setOutPollRate(120000).setTriggeringTransitionTypes(2).setInitialTriggerTransitions(1)
                .setMonitoredTransitions(3).setTrackTransition(true).setLoiteringDelay(0).setResponsivenessDelay(5000)
                .build();
    }

    /** As Play services fills the PendingIntent: transition, marshalled geofences, location. */
    private static Intent transitionIntent(int transition, String... ids) {
        // The geofence list extra holds each geofence as marshalled Parcel bytes.
        ArrayList<byte[]> geofences = new ArrayList<>();
        for (String id : ids) {
            Geofence geofence = new Geofence.Builder().setRequestId(id).setCircularRegion(-8.05, -34.9, 100)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
            Parcel parcel = Parcel.obtain();
            ((Parcelable) geofence).writeToParcel(parcel, 0);
            // marshall returns a byte array, so the parcel can be recycled right after.
            geofences.add(parcel.marshall());
            parcel.recycle();
        }
        Location location = new Location("fused");
        location.setLatitude(-8.05);
        location.setLongitude(-34.9);
        return new Intent(ACTION)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
    }

    /**
     * The registry keys the geofence by the listener's class name. That name decides which
     * listener receives its transitions.
     */
    private void listen(Recorder<GeofenceEvent> listener, String geofenceId) {
        manager.geofenceRegistry.register(Collections.singletonList(geofence(geofenceId)), listener.getClass().getName());
        manager.listeners.add(new ServiceLocationListenerAttributes<>(listener));
    }

    @Test
    public void transitionIntentReachesTheListenerWhoseClassRegisteredTheGeofence() throws Exception {
        Recorder<GeofenceEvent> home = new Recorder<GeofenceEvent>(manager) { };
        Recorder<GeofenceEvent> work = new Recorder<GeofenceEvent>(manager) { };
        listen(home, "home");
        listen(work, "work");

        // An EXIT for "home" only. The work listener must stay silent for 300 ms.
        new LocationReceiver().onReceive(app, transitionIntent(Geofence.GEOFENCE_TRANSITION_EXIT, "home"));

        GeofenceEvent event = (GeofenceEvent) home.received.poll(5, TimeUnit.SECONDS);
        assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, event.getTransition());
        assertEquals(Collections.singletonList("home"), event.getGeofenceIds());
        assertNull(work.received.poll(300, TimeUnit.MILLISECONDS));

        // Triggered together, each listener gets only the geofences its class registered.
        new LocationReceiver().onReceive(app, transitionIntent(Geofence.GEOFENCE_TRANSITION_ENTER, "home", "work"));
        assertEquals(Collections.singletonList("home"), ((GeofenceEvent) home.received.poll(5, TimeUnit.SECONDS)).getGeofenceIds());
        assertEquals(Collections.singletonList("work"), ((GeofenceEvent) work.received.poll(5, TimeUnit.SECONDS)).getGeofenceIds());
    }

    /**
     * Sends an add request and returns the first thing the requester receives, or null after 5 s.
     * Callers compare via String.valueOf, so null reads "null".
     */
    private Object add(String geofenceId) throws InterruptedException {
        Recorder<ItemBatch> requester = new Recorder<>(manager);
        dispatcher.register(new GeofencingRequest.Builder().setEventType(1)
                .setGeofences(Collections.singletonList(geofence(geofenceId)))
                .setRequestListenerAttributes(new ServiceLocationListenerAttributes<>(requester))
                .setGeofencingListenerAttributes(new ServiceLocationListenerAttributes<>(new Recorder<GeofenceEvent>(manager)))
                .build());
        return requester.received.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void failedAddAnswersItsCodeAndRollsTheRegistryBack() throws Exception {
        // Without location permission, the add fails with that code and the registry is left
        // empty.
        assertEquals(ErrorCodes.failure(GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION).toString(),
                String.valueOf(add("home")));
        assertTrue(manager.geofenceRegistry.getAllGeofences().isEmpty());

        // With the permission, the GeofencingClient call is reached; Play services is missing here.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(ErrorCodes.failure(CommonStatusCodes.API_NOT_CONNECTED).toString(), String.valueOf(add("home")));
        assertTrue(manager.geofenceRegistry.getAllGeofences().isEmpty());
    }

    @Test
    public void resumeHandsTheRegisteredGeofencesToTheSystemAgain() throws Exception {
        BlockingQueue<EntryBatch> tasks = new LinkedBlockingQueue<>();
        dispatcher.subscribe(EntryBatch.class, new Subscription<EntryBatch>(AppExecutors.CORE, "tasks", tasks::add));
        manager.geofenceRegistry.register(Collections.singletonList(geofence("home")), "listener");

        manager.onResume();

        EntryBatch task = tasks.poll(5, TimeUnit.SECONDS);
        // Resuming hands over all registered geofences once, with retry count 1.
        assertEquals(1, task.getRetryCount());
        assertEquals(manager.geofenceRegistry.getAllGeofences(), task.getEntries());
    }

    @Test
    public void simpleGeofenceComesBackFromAParcelUnchanged() {
        BatchItem geofence = geofence("home");
        Parcel parcel = Parcel.obtain();
        ((SimpleGeofence) geofence).writeToParcel(parcel, 0);
        // Rewound so that reading starts at the first written byte.
        parcel.setDataPosition(0);

        assertEquals(geofence, SimpleGeofence.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        // The builder may leave the id out; such geofences still compare and hash.
        assertEquals(geofence(null), geofence(null));
        assertEquals(geofence(null).hashCode(), geofence(null).hashCode());
        // The id takes part in equality.
        assertNotEquals(geofence, geofence(null));
    }

    @Test
    public void geofenceIntentGoesToLocationReceiverAndPlayServicesMayFillIt() {
        ShadowPendingIntent intent = Shadows.shadowOf(LocationIntents.getGeofenceIntent(app));

        assertEquals(LocationReceiver.class.getName(), intent.getSavedIntent().getComponent().getClassName());
        assertEquals(ACTION, intent.getSavedIntent().getAction());
        // Play services can add its extras only to a mutable PendingIntent.
        assertTrue((intent.getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
    }
}
