/*
 * Keeps a stored copy of the latest privacy state and publishes a PrivacyEvent on the EventHub
 * when that state changes. Both subscriptions and scheduleEvaluation lead to evaluatePrivacyEvent.
 * It builds the event from the ConsentManager and compares it with the one stored in preferences.
 * When they differ, it stores the new event as JSON, stores the current time and registers the
 * event. The subscriptions are created in the constructor but attached only when subscribe is
 * called.
 */
package com.alvotia.core;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import org.json.JSONObject;

public class PrivacyEventTracker implements LogRecorder
{
    /**
     * Preference keys that hold the last published event as JSON and the time of that change in
     * milliseconds.
     */
    public final static String LAST_PRIVACY_EVENT_KEY = "last_privacy_event";
    public final static String LAST_EVENT_TIMESTAMP_KEY = "last_event_timestamp";

    public Subscription<PrivacyDataEvent> privacyDataSubscription;
    public Subscription<ConsentsChangedEvent> consentsChangedSubscription;

    private static final String TAG = LogTags.forClass(PrivacyEventTracker.class);
    private static final String SIMPLE_NAME = PrivacyEventTracker.class.getSimpleName();
    private final ConsentManager consentManager;
    private final EventHub eventDispatcher;
    private final Clock clock;

    private PrivacyEventTracker(Builder builder)
    {
        consentManager = builder.consentManager;
        clock = builder.clock;
        eventDispatcher = builder.eventDispatcher;
        privacyDataSubscription = new Subscription<>(AppExecutors.PRIVACY, SIMPLE_NAME, new ChangeCallback<PrivacyDataEvent>()
        {
            @Override
            public void onChange(PrivacyDataEvent entry)
            {
                evaluatePrivacyEvent();
            }
        });

        consentsChangedSubscription = new Subscription<>(AppExecutors.PRIVACY, SIMPLE_NAME, new ChangeCallback<ConsentsChangedEvent>()
        {
            @Override
            public void onChange(ConsentsChangedEvent entry)
            {
                evaluatePrivacyEvent();
            }
        });
    }

    /**
     * The timestamp is written only here, right after a changed event has been stored.
     */
    private void storeTimestamp(long timestamp)
    {
        getPrefsEditor()
                .putLong(LAST_EVENT_TIMESTAMP_KEY, timestamp)
                .save();
    }

    private void storePrivacyEvent(PrivacyEvent privacyEvent)
    {
        if (privacyEvent != null)
        {
            try
            {
                // ConsentStateModel is the event's JSON form. If serialization fails, the stored
                // entry is removed, so the next evaluation finds no previous event and publishes
                // again.
                ConsentStateModel consentState = new ConsentStateModel(privacyEvent);
                JSONObject jsonObject = consentState.toJson();
                // For a non-null object, the string comes from the instrumentation helper's
                // toString.
                String jsonString = !(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject);

                getPrefsEditor()
                        .putString(LAST_PRIVACY_EVENT_KEY, jsonString)
                        .save();
            }
            catch (JsonParseException e)
            {
                getPrefsEditor()
                        .removeKey(LAST_PRIVACY_EVENT_KEY)
                        .save();
            }
        }
    }

    @Override
    public void scheduleEvaluation()
    {
        // Runs the evaluation through the hub on the PRIVACY executor, the same executor the
        // subscriptions are created with.
        eventDispatcher.runWithCallback(SIMPLE_NAME, AppExecutors.PRIVACY, new Runnable()
        {
            @Override
            public void run()
            {
                evaluatePrivacyEvent();
            }
        });
    }

    private boolean isChanged(PrivacyEvent privacyEvent)
    {
        PrivacyEvent lastEvent = readStoredPrivacyEvent();
        // A null event never counts as a change. A missing or unreadable stored value reads as
        // null, so the first valid event is always published.
        return privacyEvent != null && !privacyEvent.equals(lastEvent);
    }

    private PrivacyEvent readStoredPrivacyEvent()
    {
        PrivacyEvent lastEvent = null;
        try
        {
            // Any failure here is caught, whether the key is missing or the JSON is invalid or
            // cannot be converted. The catch deletes the key, so later reads start from no stored
            // event.
            ConsentStateModel consentState = new ConsentStateModel(new JSONObject(getPrefsEditor().getStringRaw(LAST_PRIVACY_EVENT_KEY)));
            lastEvent = consentState.toConsent();
        }
        catch (Throwable e)
        {
            getPrefsEditor()
                    .removeKey(LAST_PRIVACY_EVENT_KEY)
                    .save();
        }
        return lastEvent;
    }

    private PrefsManager.PrefsEditor getPrefsEditor()
    {
        PrefsManager.PrefsEditor editor;
        try
        {
            // Both branches request the same preferences name, so an IllegalArgumentException
            // leads to one retry, and a second one propagates to the caller.
            editor = PrefsManager.getInstance(AppContext.getContext()).get("com.inlocomedia.android.common.core.PrivacyEventManager");
        }
        catch (IllegalArgumentException e)
        {
            editor = PrefsManager.getInstance(AppContext.getContext()).get("com.inlocomedia.android.common.core.PrivacyEventManager");
        }

        return editor;
    }

    private void evaluatePrivacyEvent()
    {
        PrivacyEvent privacyEvent = new PrivacyEvent.PrivacyEventBuilder()
                .setPrivacyConsentStatus(consentManager.getConsentStatus())
                .setPrivacyConsentRequired(consentManager.isConsentRequired())
                .setUserConsent(consentManager.getConsentRecord())
                .setRemoteOptOut(consentManager.isOptedOut())
                .setSdkOptOut(consentManager.isSdkOptedOut())
                .build();

        // An unchanged state publishes nothing. On a change, the stored copy is replaced before
        // the event is registered, so the next evaluation compares against the new state.
        if (isChanged(privacyEvent))
        {
            storePrivacyEvent(privacyEvent);
            storeTimestamp(clock.getTimeMillis());
            eventDispatcher.register(privacyEvent);
        }
    }

    @Override
    public void subscribe()
    {
        // Both subscriptions feed the same evaluation, so either a privacy data event or a consent
        // change can trigger a publish.
        eventDispatcher.subscribe(PrivacyDataEvent.class, privacyDataSubscription);
        eventDispatcher.subscribe(ConsentsChangedEvent.class, consentsChangedSubscription);
    }

    public static class Builder
    {
        private ConsentManager consentManager;
        private EventHub eventDispatcher;
        private Clock clock;

        /**
         * Sets the Clock whose time in milliseconds is stored when a change is published.
         */
        public Builder withKeyValueStore(Clock clock)
        {
            this.clock = clock;
            return this;
        }

        public Builder withEventDispatcher(EventHub eventDispatcher)
        {
            this.eventDispatcher = eventDispatcher;
            return this;
        }

        public Builder withConsentManager(ConsentManager consentManager)
        {
            this.consentManager = consentManager;
            return this;
        }

        /**
         * build checks no dependency. A missing one shows up later: a null dispatcher fails in
         * subscribe, and a null clock fails only when a change is first stored.
         */
        public PrivacyEventTracker build()
        {
            return new PrivacyEventTracker(this);
        }

    }
}
