/*
 * Works out an environment code for the device, where 0 means no confident answer, by trying three
 * sources in a fixed order: the activity in a state reply, then cell info from the cached activity
 * result, then the cached location snapshot. After onStart the event dispatcher feeds the two
 * caches through activityListener and locationListener. onResume publishes a request that carries
 * stateListener, and its reply or error starts the cascade. Every path publishes exactly one
 * EnvironmentStateEvent, stamped with the clock. The location step publishes even when its code is
 * 0, and onStop unsubscribes and clears both caches.
 */
package com.alvotia.core;

import android.content.Context;

import java.util.Collection;

public class ActivityManager extends BaseModule {

    private static final String TAG = LogTags.forClass(ActivityManager.class);

    /**
     * Used when the settings hold no "act_recog_min_confidence" value; it becomes the threshold of
     * activityClassifier.
     */
    private static final int DEFAULT_MIN_CONFIDENCE = 75;
    /**
     * Fallback ranges used when the settings hold no "indoor_range" or "outdoor_range" value.
     */
    private static final IntegerRange INDOOR_RANGE = IntegerRange.of(-110, -90);
    private static final IntegerRange OUTDOOR_RANGE = IntegerRange.of(-70, -50);

    private final Clock clock;
    /**
     * Written by locationListener, read by estimateFromLocation and set to null in onStop.
     */
    public LocationSnapshot currentLocation;
    public ThresholdEvaluator activityClassifier;
    public ConfidenceClassifier rangeEvaluator;
    public ApSignalClassifier locationMatcher;
    /**
     * Written by activityListener, read by estimateFromActivity and set to null in onStop.
     */
    public ActivityResult recognitionResult;
    public ServiceLocationListenerAttributes<ActivityResult> activityListener;
    public ServiceLocationListenerAttributes<LocationUpdate> locationListener;
    public ServiceLocationListenerAttributes<ListenerAttributes> stateListener;

    /**
     * builder.settings is read without a null check, so withSettings must be called before build;
     * the clock is read each time an event is dispatched.
     */
    private ActivityManager(final Builder builder) {
        super(builder.worker);
        AppContext.setContext(builder.context);
        clock = builder.clock;
        activityClassifier = new ThresholdEvaluator(
                builder.settings.getInt(
                        "act_recog_min_confidence",
                        DEFAULT_MIN_CONFIDENCE));
        // The outdoor range is passed first and the indoor range second.
        rangeEvaluator = new ConfidenceClassifier(
                builder.settings.getStorageValue("outdoor_range", OUTDOOR_RANGE),
                builder.settings.getStorageValue("indoor_range", INDOOR_RANGE));
        locationMatcher = new ApSignalClassifier(builder.settings);

        activityListener = new ServiceLocationListenerAttributes<>(new ValueCallback<ActivityResult>(this) {
            @Override
            public void onValue(ActivityResult result) {
                setRecognitionResult(result);
            }
        });

        locationListener = new ServiceLocationListenerAttributes<>(new ValueCallback<LocationUpdate>(this) {
            @Override
            public void onValue(LocationUpdate update) {
                updateLocation(update);
            }
        });

        // A reply with attributes runs the full cascade; an error skips the activity check and
        // starts at the cell-info step.
        stateListener = new ServiceLocationListenerAttributes<>(new AttributesListener(this) {
            @Override
            public void onAttributes(ListenerAttributes state) {
                onState(state);
            }

            @Override
            public void onError(ErrorCodes reason) {
                reevaluate();
            }
        });
    }

    private void dispatch(final EnvironmentStateEvent event) {
        publish(event);
    }

    private void setRecognitionResult(final ActivityResult data) {
        recognitionResult = data;
    }

    private void updateLocation(final LocationUpdate data) {
        // A null update is ignored, so the previous snapshot stays in use.
        if (data != null)
            currentLocation = LocationSnapshot.from(data.getScanResults());
    }

    /**
     * The activity threshold is tried first, and any non-zero code is published straight away; a
     * zero falls through to the cell-info estimate.
     */
    private void handleState(final ListenerAttributes state) {
        final DetectedActivity activity = state.getActivity();
        final int environment = activityClassifier.evaluate(activity);
        if (isConfident(environment)) {
            final EnvironmentStateEvent event = new EnvironmentStateEvent(environment, clock.getTimeMillis());
            dispatch(event);
        } else {
            estimateFromActivity();
        }
    }

    /**
     * Each classifier here uses 0 for "no decision", so any non-zero code counts as an answer.
     */
    private boolean isConfident(final int environment) {
        return environment != 0;
    }

    private void onState(final ListenerAttributes state) {
        if (state != null) {
            handleState(state);
        } else {
            estimateFromActivity();
        }
    }

    private void estimateFromActivity() {
        // The field is read once, so the null check and the use below see the same result.
        final ActivityResult result = recognitionResult;
        if (result != null) {
            final Collection<CellInfo> cells = result.getCells();
            final int environment = rangeEvaluator.classify(cells);
            if (isConfident(environment)) {
                final EnvironmentStateEvent event = new EnvironmentStateEvent(environment, clock.getTimeMillis());
                dispatch(event);
                return;
            }
        }
        // Reached when there is no cached result or its cells give 0.
        estimateFromLocation();
    }

    /**
     * Last step of the cascade: it publishes even a 0 code, including when no location has been
     * cached.
     */
    private void estimateFromLocation() {
        final LocationSnapshot location = currentLocation;
        final int environment = (location != null)
                ? locationMatcher.classify(location)
                : 0;
        final EnvironmentStateEvent event = new EnvironmentStateEvent(environment, clock.getTimeMillis());
        dispatch(event);
    }

    private void reevaluate() {
        estimateFromActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the two caches are subscribed here; stateListener is never subscribed and is only
        // handed out in onResume.
        eventDispatcher.subscribe(ActivityResult.class, activityListener);
        eventDispatcher.subscribe(LocationUpdate.class, locationListener);
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {
        // Each resume sends out a fresh request, so every resume leads to one new environment
        // event once the reply or error arrives.
        publish(new ListenerAttributesEvent(stateListener));
    }

    @Override
    public void onStop() {
        eventDispatcher.unsubscribe(ActivityResult.class, activityListener);
        eventDispatcher.unsubscribe(LocationUpdate.class, locationListener);
        // Clearing the caches keeps a later start from classifying with data from before the stop.
        currentLocation = null;
        recognitionResult = null;
        release();
    }

    /**
     * context and worker are required in the constructor; settings and clock must also be set, or
     * construction or dispatch fails.
     */
    public static class Builder {
        private final Context context;
        private final EventHub worker;
        private Clock clock;
        private ConfigStore settings;

        public Builder(Context context, EventHub worker) {
            this.context = context;
            this.worker = worker;
        }

        public Builder withSettings(ConfigStore settings) {
            this.settings = settings;
            return this;
        }

        public Builder withClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public ActivityManager build() {
            return new ActivityManager(this);
        }
    }
}
