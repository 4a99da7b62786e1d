/*
 * Tracks geofences registered by listener callbacks and turns system geofence broadcasts into
 * per-listener events through the shared event dispatcher. GeofencingRequest events of type 1
 * record geofences in geofenceRegistry under the callback's class name and publish an EntryBatch
 * for the system; type 2 publishes a removal batch. Results come back through BaseEventListener
 * callbacks that notify the requesting listener and update the registry. Broadcasts are handled
 * only while active, which onStart sets from the background check, and subscriptions exist only
 * between onStart and onStop.
 */
package com.alvotia.core;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeofenceManager extends BaseModule
{
    private static final String LOG_TAG = LogTags.forClass(GeofenceManager.class);

    private final PermissionState locationProvider;

    public GeofenceRegistry geofenceRegistry;
    /**
     * Listeners that receive geofence transitions; filled by registerGeofence and emptied by
     * onStop.
     */
    public Set<ServiceLocationListenerAttributes<GeofenceEvent>> listeners;
    public boolean active;
    public ServiceLocationListenerAttributes<BroadcastEvent> locationListener;
    public ServiceLocationListenerAttributes<GeofencingRequest> geofenceListener;
    public ServiceLocationListenerAttributes<EntryBatch> taskListener;

    public GeofenceManager(GeofenceManagerBuilder builder) {
        super(GeofenceManagerBuilder.getSdkConfig(builder));
        // Sets the global context first, because the registry and task handler below read it back
        // from AppContext.
        AppContext.setContext(GeofenceManagerBuilder.getContext(builder));
        this.locationProvider = GeofenceManagerBuilder.getLocationProvider(builder);
        geofenceRegistry = GeofenceRegistry.create(AppContext.getContext(), this);
        this.listeners = new HashSet<>();
        // Subscribed in onStart to receive the EntryBatch tasks this class publishes.
        this.taskListener = new ServiceLocationListenerAttributes<>(
                new GeofencingTaskHandler(this, AppContext.getContext(), eventDispatcher));

        this.locationListener = new ServiceLocationListenerAttributes<>(new ValueCallback<BroadcastEvent>(this){
            @Override
            public void onValue(BroadcastEvent event){
                // Broadcasts arriving while inactive are dropped, not queued.
                if (active) {
                    onIntentReceived(event.getAction(), event.getExtras());
                }
            }
        });

        // event type 1 registers geofences, 2 removes them
        this.geofenceListener = new ServiceLocationListenerAttributes<>(new ValueCallback<GeofencingRequest>(this){
            @Override
            public void onValue(GeofencingRequest event){
            if (active){
                switch (event.getEventType()){
                    case 1:
                        registerGeofence(event.getGeofences(), event.getRequestListenerAttributes(), event.getGeofencingListenerAttributes());
                        break;
                    case 2:
                        // With a geofencing listener, removal covers every geofence registered
                        // under that listener's class name; otherwise it covers only the geofences
                        // in the request.
                        if (event.getGeofencingListenerAttributes() != null){
                            enqueueNotification(event.getRequestListenerAttributes(), event.getGeofencingListenerAttributes());
                        } else {
                            scheduleGeofenceTask(event.getGeofences(), event.getRequestListenerAttributes());
                        }
                        break;
                }
            }
            }
        });
    }

    /**
     * Builds a removal task, type 2. On success the request listener is told and the geofences are
     * unregistered. On an error it gets the error's code.
     */
    private EntryBatch buildGeofenceTask(Collection<BatchItem> geofences, final ServiceLocationListenerAttributes<ItemBatch> listener){
        // Unlike removeGeofences, the error path here only notifies and leaves the registry
        // unchanged.
        ServiceLocationListenerAttributes<ItemBatch> batchListener = new ServiceLocationListenerAttributes<ItemBatch>(
                new BaseEventListener<ItemBatch>(this){
                    @Override
                    public void processEvent(
                            ItemBatch event )
                    {
                        notifyRemoved(geofences, listener);
                    }

                    @Override
                    public void processResult(
                            ErrorCodes result )
                    {
                        notifyListener(listener, result);
                    }
                });

        return new EntryBatch( 2, geofences, batchListener);

    }

    /**
     * Resolves the triggering geofence ids to listeners, publishes a passive GPS scan when
     * allowed, then sends each matched listener its own GeofenceEvent.
     */
    private void handleGeofenceEvent(GeofencingEvent e){
        Location location = e.getTriggeringLocation();

        // The mocked flag and device state come from the one triggering location and are shared by
        // the scan and every listener event.
        boolean isMocked = locationProvider.isLocationFlagged(location);
        DeviceStateProto deviceState = DeviceStateProto.fromLocation(location);

        List<String> ids = GeofenceUtils.extractIds(e.getTriggeringGeofences());
        HashMap<ServiceLocationListenerAttributes<GeofenceEvent>, Collection<String>> targets = new HashMap<>();

        // Listeners are matched by callback class name, so two listeners of the same class both
        // receive every geofence event for that class, each with the ids its class registered.
        Map<String, Collection<String>> requestIdsPerListener = geofenceRegistry.mapToListeners(ids);
        for (ServiceLocationListenerAttributes<GeofenceEvent> listener: listeners){
            Collection<String> brIds = requestIdsPerListener.get(listener.getCallback().getClass().getName());
            if (brIds != null){
                targets.put(listener, brIds);
            }
        }

        GeofenceEvent.Builder event = new GeofenceEvent.Builder()
                .setDeviceState(deviceState)
                .setTransition(e.getGeofenceTransition())
                .setLocationMocked(isMocked);

        // The scan event depends on the bounds check, but listener events go out either way.
        if (locationProvider.isWithinBounds(location)){
            GpsScanEvent se = new GpsScanEvent.Builder()
                    .setGpsFix(deviceState)
                    .setActiveScan(false)
                    .setMockedLocation(isMocked)
                    .setPreciseLocation(locationProvider.hasFineLocationPermission())
                    .build();

            publish(se);
        }

        for (Map.Entry<ServiceLocationListenerAttributes<GeofenceEvent>, Collection<String>> target : targets.entrySet()){
            // The builder is shared, so the ids are set right before each build; a listener whose
            // class has no mapped ids gets no event.
            eventDispatcher.registerWithListeners(
                    event.setGeofenceIds(target.getValue()).build(),
                    Collections.singletonList(target.getKey())
            );
        }
    }

    /**
     * Forwards an error result to one listener; a null listener is skipped.
     */
    private void notifyListener(final ServiceLocationListenerAttributes<ItemBatch> listener, ErrorCodes result) {
        if (listener != null){
            dispatchBatch(result, Collections.singletonList(listener));
        }
    }
    
    private void enqueueNotification(final ServiceLocationListenerAttributes<ItemBatch> requestListener, 
                                     final ServiceLocationListenerAttributes<GeofenceEvent> geofencingListener){
        // Looks up by class name, so it collects geofences registered by any listener of the same
        // class.
        Collection<BatchItem> geofences = geofenceRegistry.getGeofencesFor(geofencingListener.getCallback().getClass().getName());
        EntryBatch geofenceTask = buildGeofenceTask(geofences, requestListener);
        publish(geofenceTask);
    }

    private void onIntentReceived(String action, Bundle extras) {
        // Only this one action is handled; other broadcasts, and events whose parse reports an
        // error, are ignored.
        if ("com.inlocomedia.android.OA2HSMW8HPZXK5Q6RNIW".equals(action)){
            GeofencingEvent e = parseGeofencingEvent(action, extras);
            if (!e.hasError()){
                handleGeofenceEvent(e);
            }
        }
    }

    private void registerGeofence(
            final Collection<BatchItem> geofences,
            final ServiceLocationListenerAttributes<ItemBatch> requestListener,
            ServiceLocationListenerAttributes<GeofenceEvent> geofencingListener )
    {
        // Registration uses isLocationAllowed, a different check from isBackgroundAllowed, which
        // decides active.
        if (isLocationAllowed()) {
            if (geofences != null){
                // The registry entry is written before the task is published, so a failed task has
                // to undo it; processResult does so through removeGeofences.
                geofenceRegistry.register( geofences, geofencingListener.getCallback().getClass().getName());
                ServiceLocationListenerAttributes<ItemBatch> batchListener = new ServiceLocationListenerAttributes<>(
                        new BaseEventListener<ItemBatch>(this){
                            @Override
                            public void processEvent(
                                    ItemBatch event )
                            {
                                notifyAdded(geofences, requestListener);
                            }

                            @Override
                            public void processResult(
                                    ErrorCodes result )
                            {
                                removeGeofences(geofences, requestListener, result);
                            }
                        });
                EntryBatch task = new EntryBatch( 1, geofences, batchListener);
                publish(task);
            }
            // The listener is added whenever location is allowed, even when geofences is null.
            this.listeners.add(geofencingListener);
        } else {
            // Without location access the request listener gets GEOFENCE_NOT_AVAILABLE, the
            // geofences are dropped from the registry and the geofencing listener is not added.
            removeGeofences(geofences, requestListener, ErrorCodes.failure(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        }
    }

    /**
     * Tells the listener first with a type 2 batch, then drops the geofences from the registry.
     */
    private void notifyRemoved(final Collection<BatchItem> geofences, final ServiceLocationListenerAttributes<ItemBatch> listener) {
        if (listener != null)
            eventDispatcher.registerWithListeners(new ItemBatch( 2, geofences), Collections.singletonList(listener));

        if (geofences != null)
            geofenceRegistry.unregister(geofences);
    }

    /**
     * Error counterpart: reports the result to the listener, then unregisters the geofences.
     */
    private void removeGeofences(Collection<BatchItem> geofences,
                                 final ServiceLocationListenerAttributes<ItemBatch> listener, ErrorCodes result){
        if (listener != null)
            dispatchBatch(result, Collections.singletonList(listener));

        if (geofences != null)
            geofenceRegistry.unregister(geofences);
    }
    
    /**
     * Success for type 1 only notifies; the registry already holds the geofences from
     * registerGeofence.
     */
    private void notifyAdded(final Collection<BatchItem> geofences, final ServiceLocationListenerAttributes<ItemBatch> listener) {
        if (listener != null)
            eventDispatcher.registerWithListeners(new ItemBatch( 1, geofences), Collections.singletonList(listener));
    }

    /**
     * Resume hands every registered geofence to the system again, with no listener.
     */
    private void restoreGeofences() {
        publish(new EntryBatch( 1, geofenceRegistry.getAllGeofences(), null));
    }

    /**
     * Rebuilds an Intent from the action and extras so that GeofenceEventParser can read it.
     */
    public GeofencingEvent parseGeofencingEvent(String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.putExtras(extras);
        return GeofenceEventParser.parse(intent);
    }

    /**
     * Publishes a type 2 removal batch for the given geofences.
     */
    public void scheduleGeofenceTask( Collection<BatchItem> geofences, ServiceLocationListenerAttributes<ItemBatch> listener) {
        publish(buildGeofenceTask(geofences, listener));
    }

    @Override
    public void onStart() {
        super.onStart();
        eventDispatcher.subscribe( EntryBatch.class, taskListener);
        eventDispatcher.subscribe( BroadcastEvent.class, locationListener);
        eventDispatcher.subscribe( GeofencingRequest.class, geofenceListener);
        // active is computed once here; onResume does not recompute it.
        this.active = isBackgroundAllowed();
    }

    @Override
    public void onResume() {
        restoreGeofences();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // Listeners must register again after a restart, since the set is emptied here.
        listeners.clear();
        eventDispatcher.unsubscribe( EntryBatch.class, taskListener);
        eventDispatcher.unsubscribe( BroadcastEvent.class, locationListener);
        eventDispatcher.unsubscribe( GeofencingRequest.class, geofenceListener);

        release();
    }

    public boolean isLocationAllowed() {
        return LocationAvailability.isFullyEnabled(AppContext.getContext());
    }

    public boolean isBackgroundAllowed(){
        return LocationAvailability.isReady(AppContext.getContext());
    }

    /**
     * locationProvider has no default, and handleGeofenceEvent calls it on every transition, so it
     * must be set before build.
     */
    public static class GeofenceManagerBuilder {

        public static EventHub getSdkConfig(GeofenceManagerBuilder builder) {
            return builder.sdkConfig;
        }

        public static Context getContext(GeofenceManagerBuilder builder) {
            return builder.context;
        }

        public static PermissionState getLocationProvider(GeofenceManagerBuilder builder) {
            return builder.locationProvider;
        }

        private final Context context;
        private final EventHub sdkConfig;

        private PermissionState locationProvider;

        public GeofenceManagerBuilder(Context context,
                               EventHub sdkConfig) {
            this.context = context;
            this.sdkConfig = sdkConfig;
        }

        public GeofenceManagerBuilder setLocationProvider(PermissionState locationProvider){
            this.locationProvider = locationProvider;
            return this;
        }

        public GeofenceManager build(){
            return new GeofenceManager(this);
        }
    }
}
