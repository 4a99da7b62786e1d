package com.alvotia.core;

import android.Manifest;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Hands the geofence tasks published on the bus (an EntryBatch whose count is the type: 1 add,
 * 2 remove) to Play services' GeofencingClient. The task's observers get an ItemBatch of the same
 * type and geofences on success, or ErrorCodes.failure with the Play services status code.
 */
public class GeofencingTaskHandler extends ValueCallback<EntryBatch> {

    private final Context context;
    private final EventHub eventDispatcher;

    public GeofencingTaskHandler(BaseModule owner, Context context, EventHub eventDispatcher) {
        super(owner);
        this.context = context;
        this.eventDispatcher = eventDispatcher;
    }

    @Override
    public void onValue(final EntryBatch task) {
        // Any count other than 1 is treated as a remove.
        boolean add = task.getRetryCount() == 1;
        // Only adding needs the location permission; removing does not.
        if (add && !CoreUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            fail(task, GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION);
        } else if (!GooglePlayServices.hasGeofencing(context)) {
            fail(task, CommonStatusCodes.API_NOT_CONNECTED);
        } else if (task.getEntries() == null || task.getEntries().isEmpty()) {
            // Play services rejects an empty request; there is nothing to do.
            succeed(task);
        } else {
            // With no executor given, Play services runs the completion listener on the main
            // thread.
            GeofencingClient client = LocationServices.getGeofencingClient(context);
            Task<Void> call = add
                    ? client.addGeofences(toRequest(task.getEntries()), LocationIntents.getGeofenceIntent(context))
                    : client.removeGeofences(idsOf(task.getEntries()));
            // The observers get exactly one answer: success or failure.
            call.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> result) {
                    if (result.isSuccessful()) {
                        succeed(task);
                    } else if (result.getException() instanceof ApiException) {
                        // Its Play services status code goes to the observers as it is.
                        fail(task, ((ApiException) result.getException()).getStatusCode());
                    } else {
                        fail(task, CommonStatusCodes.ERROR);
                    }
                }
            });
        }
    }

    private void succeed(EntryBatch task) {
        // A task without observers is carried out silently.
        if (task.getObservers() != null) {
            // The entries go back as given, so the observers can match the answer to their
            // request.
            eventDispatcher.registerWithListeners(new ItemBatch(task.getRetryCount(), task.getEntries()),
                    Collections.singletonList(task.getObservers()));
        }
    }

    private void fail(EntryBatch task, int statusCode) {
        if (task.getObservers() != null) {
            eventDispatcher.dispatchBatch(ErrorCodes.failure(statusCode), Collections.singletonList(task.getObservers()));
        }
    }

    private static List<String> idsOf(Collection<BatchItem> items) {
        List<String> ids = new ArrayList<>();
        for (BatchItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** The initial triggers of all geofences are combined, as a request has only one. */
    private static GeofencingRequest toRequest(Collection<BatchItem> items) {
        GeofencingRequest.Builder request = new GeofencingRequest.Builder();
        int initialTrigger = 0;
        for (BatchItem item : items) {
            // Every item must be a SimpleGeofence, or the cast throws before the request is sent.
            SimpleGeofence geofence = (SimpleGeofence) item;
            // Example: one geofence with 1 (enter) and one with 4 (dwell) give an initial trigger
            // of 5 for both.
            initialTrigger |= geofence.initialTriggerTransitions;
            // expirationDate is an absolute time in ms; the builder wants a duration. Example: a
            // date one hour from now gives 3600000. 0 or less means it never expires.
            request.addGeofence(new Geofence.Builder()
                    .setRequestId(geofence.geofenceId)
                    .setCircularRegion(geofence.latitude, geofence.longitude, (float) geofence.radius)
                    .setExpirationDuration(geofence.expirationDate > 0
                            ? geofence.expirationDate - System.currentTimeMillis() : Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(geofence.monitoredTransitions)
                    .setLoiteringDelay(geofence.loiteringDelay)
                    .setNotificationResponsiveness(geofence.responsivenessDelay)
                    .build());
        }
        return request.setInitialTrigger(initialTrigger).build();
    }
}
