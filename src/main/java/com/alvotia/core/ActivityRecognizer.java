package com.alvotia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Answers activity-state requests (ListenerAttributesEvent). The first request asks Play services
 * for activity updates and activity transitions, which come back to LocationReceiver as
 * broadcasts. Each update answers every requester with the most probable activity, seen around the
 * last known fix. A request that Play services refuses is answered with a failure, and an update
 * with no fix known with no results. Each transition that arrives is stored and handed on as a
 * wake-up (WakeUpTriggerEvent).
 */
public class ActivityRecognizer extends BaseModule {
    /**
     * Example: the one-minute interval is 60000 ms, passed to requestActivityUpdates.
     */
    static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);
    /** The action of LocationIntents.getActivityRecognitionIntent. */
    static final String UPDATE_ACTION = SdkConstants.OpaqueNames.firstOpaqueName;
    /** The action of LocationIntents.getActivityTransitionIntent. */
    static final String TRANSITION_ACTION = SdkConstants.OpaqueNames.secondOpaqueName;
    /** Entering and leaving each activity that Play services recognizes a transition of. */
    static final Set<ActivityTransitionPair> TRANSITIONS = new HashSet<>();

    static {
        // Six activities, each with enter and exit, make 12 pairs. The set stays mutable, so
        // anything added to it later joins every later transition request.
        for (int activity : new int[]{com.google.android.gms.location.DetectedActivity.IN_VEHICLE,
                com.google.android.gms.location.DetectedActivity.ON_BICYCLE, com.google.android.gms.location.DetectedActivity.ON_FOOT,
                com.google.android.gms.location.DetectedActivity.STILL, com.google.android.gms.location.DetectedActivity.WALKING,
                com.google.android.gms.location.DetectedActivity.RUNNING}) {
            TRANSITIONS.add(new ActivityTransitionPair(activity, ActivityTransition.ACTIVITY_TRANSITION_ENTER));
            TRANSITIONS.add(new ActivityTransitionPair(activity, ActivityTransition.ACTIVITY_TRANSITION_EXIT));
        }
    }

    private final Context context;
    private final Clock clock;
    private final PermissionState permissionState;
    /**
     * Guarded by synchronizing on the set itself. The set keeps a requester once even when it asks
     * twice.
     */
    private final Set<ServiceLocationListenerAttributes<ListenerAttributes>> requesters = new HashSet<>();
    private final Subscription<ListenerAttributesEvent> requestSubscription;
    private final Subscription<BroadcastEvent> updateSubscription;

    public ActivityRecognizer(Context context, EventHub eventDispatcher, Clock clock, PermissionState permissionState) {
        super(eventDispatcher);
        this.context = context;
        this.clock = clock;
        this.permissionState = permissionState;
        requestSubscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<ListenerAttributesEvent>() {
                    @Override
                    public void onChange(ListenerAttributesEvent event) {
                        // A request delivered after onStop is dropped here.
                        if (isActive()) {
                            request(event.getListenerAttributes());
                        }
                    }
                });
        updateSubscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<BroadcastEvent>() {
                    @Override
                    public void onChange(BroadcastEvent event) {
                        // Transition broadcasts also reach this subscription and are ignored here.
                        // The always-on subscription below handles them.
                        if (isActive() && UPDATE_ACTION.equals(event.getAction())) {
                            onUpdate(event);
                        }
                    }
                });
        // A transition wakes the SDK whether its modules run or not: it is followed from the start.
        eventDispatcher.subscribe(BroadcastEvent.class, new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<BroadcastEvent>() {
                    @Override
                    public void onChange(BroadcastEvent event) {
                        if (TRANSITION_ACTION.equals(event.getAction())) {
                            onTransition(event);
                        }
                    }
                }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop unsubscribes these same instances, so they must stay the fields and never become
        // new objects.
        eventDispatcher.subscribe(ListenerAttributesEvent.class, requestSubscription);
        eventDispatcher.subscribe(BroadcastEvent.class, updateSubscription);
    }

    @Override
    public void onStop() {
        eventDispatcher.unsubscribe(ListenerAttributesEvent.class, requestSubscription);
        eventDispatcher.unsubscribe(BroadcastEvent.class, updateSubscription);
        // Unsubscribing first means no request or update can arrive during release().
        release();
    }

    @SuppressLint("MissingPermission")
    private void request(ServiceLocationListenerAttributes<ListenerAttributes> requester) {
        boolean first;
        // Testing and adding under one lock lets only one of two concurrent requests see an empty
        // set and call Play services. Later requesters just wait for the next update.
        synchronized (requesters) {
            first = requesters.isEmpty();
            requesters.add(requester);
        }
        if (!first) {
            return;
        }
        try {
            ActivityRecognitionClient client = ActivityRecognition.getClient(context);
            // A refusal reaches fail() asynchronously, after request() has returned.
            client.requestActivityUpdates(UPDATE_INTERVAL_MS, LocationIntents.getActivityRecognitionIntent(context))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            fail();
                        }
                    });
            // Devices without transition support get only the periodic activity updates.
            if (GooglePlayServices.hasActivityTransition(context)) {
                client.requestActivityTransitionUpdates(new ActivityTransitionRequest(
                        new ActivityConverter().toTransitionRequests(TRANSITIONS)), LocationIntents.getActivityTransitionIntent(context));
            }
        } catch (SecurityException e) {
            // A missing permission surfaces here as SecurityException and is answered like an
            // asynchronous refusal.
            fail();
        }
    }

    /** The requesters get the failure and leave, so the next request asks Play services again. */
    private void fail() {
        dispatchBatch(ErrorCodes.failure(0), takeRequesters(true));
    }

    private void onUpdate(BroadcastEvent event) {
        // Null when the broadcast holds no parsable result. Nobody is answered then, and the
        // requesters keep waiting.
        DetectedActivity activity = new ActivityConverter().parseMostProbable(context, event.getAction(), event.getExtras());
        if (activity == null) {
            return;
        }
        Location fix = GpsScanner.freshestFix(context, permissionState);
        if (fix == null) {
            // Requesters stay registered (leave is false), so they are answered again on the next
            // update.
            dispatchBatch(ErrorCodes.noScanResults(0), takeRequesters(false));
            return;
        }
        // The time is this clock's, not the fix's. The accuracy is rounded, so 12.6 m becomes 13.
        ListenerAttributes attributes = new ListenerAttributes(activity, clock.getTimeMillis(),
                new LocationCoordinates(fix.getLatitude(), fix.getLongitude()), Math.round(fix.getAccuracy()));
        // Requesters are not removed, so every update answers all of them until a failure clears
        // the set.
        eventDispatcher.registerWithListeners(attributes, takeRequesters(false));
    }

    /** The transitions that arrived are kept, and they wake the SDK with the activity entered. */
    private void onTransition(BroadcastEvent event) {
        ActivityConverter converter = new ActivityConverter();
        ActivityChange change = converter.parseTransitionEvents(context, clock, event.getAction(), event.getExtras());
        // Without a parsable change nothing is stored and no wake-up is published.
        if (change == null) {
            return;
        }
        // The transitions are read again from the same extras. Duplicates collapse into one pair
        // in the set.
        Set<ActivityTransitionPair> arrived = new HashSet<>();
        for (ActivityTransitionEvent transition : converter.parseTransitionResult(event.getAction(), event.getExtras()).getTransitionEvents()) {
            arrived.add(new ActivityTransitionPair(transition.getActivityType(), transition.getTransitionType()));
        }
        // Saved before the wake-up event is published.
        new ActivityTransitionStore(context).saveTransitions(arrived);
        publish(new WakeUpTriggerEvent.Builder()
                .setAlarmOrigin(WakeUpTriggerEvent.AlarmOrigin.ACTIVITY_TRANSITION)
                .setActivityTransitionType(change.getCurrentType())
                .setTimestamp(change.getTimestamp())
                .build());
    }

    /**
     * Returns a copy taken under the lock, so callers iterate it without the lock while the set
     * changes. With leave true the set is also emptied.
     */
    private List<ServiceLocationListenerAttributes<ListenerAttributes>> takeRequesters(boolean leave) {
        synchronized (requesters) {
            List<ServiceLocationListenerAttributes<ListenerAttributes>> taken = new ArrayList<>(requesters);
            if (leave) {
                requesters.clear();
            }
            return taken;
        }
    }
}
