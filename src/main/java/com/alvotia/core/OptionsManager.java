/*
 * Holds the SDK's options, consent, opt-out flag and runtime location-tracking override as a
 * process-wide singleton. Each is kept in an AtomicReference and mirrored into a shared
 * preferences file. On first construction the manager either restores that state from the
 * preferences or, when recovery has never completed, migrates values from older preference files,
 * clears them and marks recovery done. resolveOptions decides whether options come from bundled
 * app resources or from the caller, and the persisted readOptionsFromFile flag then makes
 * restoreState reread resources instead of the stored JSON. Setters change the in-memory value
 * first and write preferences only when the value changed.
 */
package com.alvotia.core;

import android.content.Context;

import com.alvotia.ConsentTypes;
import com.alvotia.AlvotiaOptions;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionsManager {

    /**
     * Preference key under which the current options are stored as a JSON string. It is removed
     * whenever the options are null or cannot be serialized.
     */
    public static final String OPTIONS_KEY = "in_loco_options";

    public static final String SDK_OPT_OUT_KEY = "sdk_opt_out";

    public static final String LOCATION_TRACKING_KEY = "location_tracking_enabled_at_runtime";

    public static final String DETAILED_USER_CONSENT_KEY = "detailed_user_consent";

    public static final String RECOVERY_COMPLETE_KEY = "recovery_complete";

    /**
     * Set to true after a legacy preference file yielded options; read by isMigratedFromVersion4.
     */
    public static final String OPTIONS_MIGRATED_KEY = "options_migrated_from_version_4";

    /**
     * Persisted copy of readOptionsFromFile, so that after a restart options are still read from
     * resources.
     */
    public static final String READ_OPTIONS_FROM_FILE_KEY = "read_options_from_file";

    private static final String TAG = LogTags.forClass(OptionsManager.class);

    /**
     * Singleton slot. clear() resets it to null so the next getInstance builds a new manager.
     */
    private static final AtomicReference<OptionsManager> instance = new AtomicReference<>();

    /**
     * Null means no options are known; getOptions then returns defaults from an empty builder.
     */
    private AtomicReference<AlvotiaOptions> options;

    private final AtomicBoolean readOptionsFromFile;

    /**
     * Null when no opt-out was ever stored; isOptOut reads null as false.
     */
    private AtomicReference<Boolean> sdkOptOut;

    private AtomicReference<Consent> consent;

    /**
     * Runtime override for visits. Null means isVisitsEnabled falls back to the options'
     * visits-by-default value.
     */
    private AtomicReference<Boolean> locationTrackingEnabled;

    private OptionsManager(Context context)
    {
        // Must run before any preference access, since every preference helper reads the context
        // from AppContext.
        AppContext.setContext(context);

        readOptionsFromFile = new AtomicBoolean(sdkPreferences().getBoolean(READ_OPTIONS_FROM_FILE_KEY, false));

        // The recovery flag chooses between restoring saved state and the migration path, which
        // runs only until recovery completes.
        if (sdkPreferences().getBoolean(RECOVERY_COMPLETE_KEY, false)) {
            restoreState();
        } else {
            recover();
        }
    }

    /**
     * Lazily creates the manager. Two threads racing here can each construct one, along with its
     * preference side effects, but compareAndSet keeps only the first one stored and both threads
     * return it.
     */
    public static OptionsManager getInstance(Context context)
    {
        AtomicReference<OptionsManager> reference = instance;
        OptionsManager instance = reference.get();

        if(instance == null)
        {
            reference.compareAndSet(null, new OptionsManager(context));
            instance = reference.get();
        }

        return instance;
    }

    /**
     * Returns getOptions() afterwards. With no app-id resources and null sdkOptions nothing
     * changes, so the previously stored options, or the defaults, come back.
     */
    public AlvotiaOptions resolveOptions(AlvotiaOptions sdkOptions) {
        // alvotia_app_id resources take precedence over developer options. inloco_app_id
        // resources are used only when no options are passed.
        if (hasAlvotiaAppId()) {
            if (sdkOptions != null) {
                Logger.warn("Both AlvotiaOptions and alvotia.xml provided. Options present on alvotia.xml will be used. Please provide a single options source.");
            }

            // Use options from 'alvotia.xml' file.
            enableFileOptions();
        } else if (sdkOptions == null) {
            if (hasInlocoAppId()) {
                // Use options from 'inloco.xml' file.
                enableFileOptions();
            }
        } else {
            // Use options provide by developer.
            applyOptions(sdkOptions);
        }

        return getOptions();
    }

    // region Recovery methods
    private Boolean readBoolean(PrefsManager.PrefsEditor prefs, String key)
    {
        // Tells a missing key (null) apart from a stored false; the opt-out and tracking values
        // depend on this.
        if (!prefs.contains(key)) return null;

        return prefs.getBooleanOrFalse(key);
    }

    private Boolean readBooleanPref(String key)
    {
        return readBoolean(sdkPreferences(), key);
    }

    private void writeBooleanPref(String key, Boolean value)
    {
        // A null value removes the key rather than storing false, so a later readBooleanPref
        // returns null again.
        PrefsManager.PrefsEditor prefConfiured = value != null ? sdkPreferences().putBoolean(key, value) : sdkPreferences().removeKey(key);
        prefConfiured.save();
    }

    private boolean buildOptionsFromPrefs
    (
        String name,
        String appIdKey,
        String logsKey,
        String locationTrackingKey,
        String screenTrackingKey,
        String userPrivacyConsentGivenKey,
        String requiresUserPrivacyConsentKey,
        String backgroundWakeUpKey
    )
    {
        // Builds options and consent from one legacy preference file, returning false without
        // touching any state when its app-id key is absent. Each optional key is applied only when
        // it is passed non-null and present in the file, so missing values keep the builder's
        // defaults. On success it persists options and consent and sets the migrated marker.
        PrefsManager.PrefsEditor prefs = openPreferences(name);

        if (!prefs.contains(appIdKey)) return false;

        AlvotiaOptions.Builder builder = new AlvotiaOptions.Builder().appId(prefs.getStringRaw(appIdKey));

        if (locationTrackingKey != null)
            if (prefs.contains(locationTrackingKey))
                builder.visitsEnabledByDefault(prefs.getBooleanOrFalse(locationTrackingKey));

        if (screenTrackingKey != null)
            if (prefs.contains(screenTrackingKey))
                builder.screenTrackingEnabled(prefs.getBooleanOrFalse(screenTrackingKey));

        if (requiresUserPrivacyConsentKey != null)
            if (prefs.contains(requiresUserPrivacyConsentKey))
                builder.privacyConsentRequired(prefs.getBooleanOrFalse(requiresUserPrivacyConsentKey));

        if (logsKey != null)
            if (prefs.contains(logsKey))
                builder.logEnabled(prefs.getBooleanOrFalse(logsKey));

        if (backgroundWakeUpKey != null)
            if (prefs.contains(backgroundWakeUpKey))
                builder.backgroundWakeupEnabled(prefs.getBooleanOrFalse(backgroundWakeUpKey));

        Boolean requireUserPrivacyConsent = null;

        if (requiresUserPrivacyConsentKey != null)
            requireUserPrivacyConsent = readBoolean(prefs, requiresUserPrivacyConsentKey);

        Boolean consentGiven = null;

        if (userPrivacyConsentGivenKey != null) {
            consentGiven = readBoolean(prefs, userPrivacyConsentGivenKey);
        }

        Set categories = null;

        // A given consent maps to all categories, a refused one to an empty set and an absent one
        // to null categories. For example, a stored false with requires-consent true yields
        // Consent.create(emptySet, true).
        if (consentGiven != null) {
            categories = consentGiven ? ConsentTypes.ALL : Collections.emptySet();
        }

        // An absent requires-consent flag counts as false.
        Consent consent = Consent.create(categories, requireUserPrivacyConsent != null && requireUserPrivacyConsent);

        this.options = new AtomicReference<>(builder.build());
        this.consent = new AtomicReference<>(consent);

        saveOptions();
        saveConsent();
        markMigrated();

        return true;
    }

    private PrefsManager.PrefsEditor openPreferences(String name)
    {
        // If the first lookup throws IllegalArgumentException, the same lookup is tried once more;
        // a second exception propagates to the caller.
        try
        {
            return PrefsManager.getInstance(AppContext.getContext()).get(name);
        }
        catch(IllegalArgumentException e)
        {
            return PrefsManager.getInstance(AppContext.getContext()).get(name);
        }
    }

    private Consent defaultConsent()
    {
        // Calls getOptions, so the options reference must be assigned before this runs, as
        // restoreState and recover both ensure.
        return Consent.create(null, isPrivacyConsentRequired());
    }

    public static void clear(Context context)
    {
        // Wipes the SDK preferences, including the recovery flag, and all legacy files, then drops
        // the singleton. The next getInstance therefore runs the migration path on empty files and
        // ends with null options and default consent.
        OptionsManager manager = getInstance(context);
        manager.sdkPreferences().clearAll();
        manager.openPreferences("com.inlocomedia.android.core.privacy.SdkPrivacyProvider").clearAll();
        manager.openPreferences("com.inlocomedia.android.location.InLocoOptions").clearAll();
        manager.openPreferences("com.inlocomedia.android.ads.InLocoMediaOptions").clearAll();
        manager.openPreferences("com.inlocomedia.android.engagement.InLocoEngagementOptions").clearAll();
        instance.set(null);
    }
    // endregion

    private PrefsManager.PrefsEditor sdkPreferences()
    {
        return openPreferences("com.inlocomedia.android.core.data.local.SdkPreferencesProvider");
    }

    private boolean hasAlvotiaAppId() {
        try {
            // Any Throwable from the resource lookup counts as no id.
            return ResourceReader.hasResource(AppContext.getContext(), "alvotia_app_id", ConfigKeys.alvotiaTypes.get("alvotia_app_id"));
        }
        catch (Throwable e) {
            return false;
        }
    }

    private boolean hasInlocoAppId() {
        try {
            return ResourceReader.hasResource(AppContext.getContext(), "inloco_app_id", ConfigKeys.inlocoTypes.get("inloco_app_id"));
        }
        catch (Throwable e) {
            return false;
        }
    }

    private AlvotiaOptions readOptionsFromResources() {
        try {
            // Inloco keys are used only when no alvotia app id exists.
            boolean useInlocoKeys = !hasAlvotiaAppId() && hasInlocoAppId();
            Map<String, String> keys = useInlocoKeys ? ConfigKeys.inlocoTypes : ConfigKeys.alvotiaTypes;
            Map<String, Object> resources = ResourceReader.readResources(AppContext.getContext(), keys);

            return new SdkConfig(resources, useInlocoKeys).toOptions();
        }
        catch (Throwable e) {
            // Returns null after logging; getOptions then falls back to defaults.
            Logger.error("Error reading options from resources: " + e.getMessage());

            return null;
        }
    }

    private AlvotiaOptions readOptionsFromPrefs()
    {
        PrefsManager.PrefsEditor settings = sdkPreferences();

        // Returns null when nothing is stored.
        String optionsJson = settings.getString(OPTIONS_KEY, null);

        if (optionsJson != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(optionsJson);
                SdkConfig config = new SdkConfig(jsonObject);

                return config.toOptions();
            }
            catch (JsonParseException | JSONException e)
            {
                // A stored value that fails to parse is removed, so it is not parsed again on the
                // next start.
                sdkPreferences().removeKey(OPTIONS_KEY).save();
            }
        }

        return null;
    }

    private void restoreState()
    {
        // Options are assigned before readConsent, because its fallback defaultConsent reads them.
        options = new AtomicReference<>(readOptionsFromFile.get() ? readOptionsFromResources() : readOptionsFromPrefs());
        sdkOptOut = new AtomicReference<>(readBooleanPref(SDK_OPT_OUT_KEY));
        consent = new AtomicReference<>(readConsent());
        locationTrackingEnabled = new AtomicReference<>(readBooleanPref(LOCATION_TRACKING_KEY));
    }

    private Consent readConsent()
    {
        PrefsManager.PrefsEditor settings = sdkPreferences();

        Consent consent = null;

        String consentJson = settings.getString(DETAILED_USER_CONSENT_KEY, null);

        if (consentJson != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(consentJson);
                ItemSet set = new ItemSet(jsonObject);

                consent = set.toSnapshot();
            }
            catch (JsonParseException | JSONException e)
            {
                // Corrupt consent JSON is dropped, and the default consent is used in its place.
                sdkPreferences().removeKey(DETAILED_USER_CONSENT_KEY).save();
            }
        }

        // Never returns null; the default consent follows isPrivacyConsentRequired.
        return consent != null ? consent : defaultConsent();
    }

    private void recover()
    {
        migrateOptOut();

        // The legacy files are tried in order: location, ads, then engagement. The ||
        // short-circuit stops at the first file that holds its app-id key, so later files are
        // never read, though all of them are cleared below.
        boolean built = buildOptionsFromPrefs(
            "com.inlocomedia.android.location.InLocoOptions",
            "com.inlocomedia.android.location.InLocoOptions#LOCATION_KEY",
            "com.inlocomedia.android.location.InLocoOptions#LOGS_ENABLED",
            "com.inlocomedia.android.location.InLocoOptions#LOCATION_TRACKING_ENABLED",
            "com.inlocomedia.android.location.InLocoOptions#SCREEN_TRACKING_ENABLED",
            "com.inlocomedia.android.location.InLocoOptions#USER_PRIVACY_CONSENT_GIVEN",
            "com.inlocomedia.android.location.InLocoOptions#REQUIRES_USER_PRIVACY_CONSENT",
            "com.inlocomedia.android.location.InLocoOptions#BACKGROUND_WAKEUP_ENABLED"
        );

        built = built ||
            buildOptionsFromPrefs(
                "com.inlocomedia.android.ads.InLocoMediaOptions",
                "com.inlocomedia.android.ads.InLocoMediaOptions#ADS_KEY",
                "com.inlocomedia.android.ads.InLocoMediaOptions#LOGS_ENABLED",
                null,
                null,
                "com.inlocomedia.android.ads.InLocoMediaOptions#USER_PRIVACY_CONSENT_GIVEN",
                "com.inlocomedia.android.ads.InLocoMediaOptions#REQUIRES_USER_PRIVACY_CONSENT",
                null
        );

        built = built ||
            buildOptionsFromPrefs(
                "com.inlocomedia.android.engagement.InLocoEngagementOptions",
                "com.inlocomedia.android.engagement.InLocoEngagementOptions#LOCATION_KEY",
                "com.inlocomedia.android.engagement.InLocoEngagementOptions#LOGS_ENABLED",
                "com.inlocomedia.android.engagement.InLocoEngagementOptions#LOCATION_TRACKING_ENABLED",
                "com.inlocomedia.android.engagement.InLocoEngagementOptions#SCREEN_TRACKING_ENABLED",
                "com.inlocomedia.android.engagement.InLocoEngagementOptions#USER_PRIVACY_CONSENT_GIVEN",
                "com.inlocomedia.android.engagement.InLocoEngagementOptions#REQUIRES_USER_PRIVACY_CONSENT",
                "com.inlocomedia.android.engagement.InLocoEngagementOptions#BACKGROUND_WAKEUP_ENABLED"
            );

        // Without any legacy options the options start as null, and getOptions substitutes
        // defaults; the consent starts as the default consent for those options.
        if (!built)
        {
            options = new AtomicReference<>(null);
            consent = new AtomicReference<>(defaultConsent());
        }

        // The runtime tracking override is not migrated and starts unset.
        locationTrackingEnabled = new AtomicReference<>(null);

        // Legacy files are cleared only after migration has read them. Because the recovery flag
        // is written last, an interruption before it repeats the migration on the next start.
        openPreferences("com.inlocomedia.android.core.privacy.SdkPrivacyProvider").clearAll();
        openPreferences("com.inlocomedia.android.location.InLocoOptions").clearAll();
        openPreferences("com.inlocomedia.android.ads.InLocoMediaOptions").clearAll();
        openPreferences("com.inlocomedia.android.engagement.InLocoEngagementOptions").clearAll();

        writeBooleanPref(RECOVERY_COMPLETE_KEY, true);
    }

    private void migrateOptOut()
    {
        String preferencesName = "com.inlocomedia.android.core.privacy.SdkPrivacyProvider";
        PrefsManager.PrefsEditor settings = openPreferences(preferencesName);

        // A missing key stays null, and saveOptOut then removes the key from the SDK preferences
        // instead of writing false.
        sdkOptOut = new AtomicReference<>(readBoolean(settings, SDK_OPT_OUT_KEY));

        saveOptOut();
    }

    // region Save methods
    private void saveOptions()
    {
        AlvotiaOptions options = this.options.get();

        // Null options, or options that fail to serialize, remove the stored key, so
        // readOptionsFromPrefs later returns null.
        if (options != null)
        {
            try
            {
                JSONObject object = new SdkConfig(options).toJson();

                PrefsManager.PrefsEditor prefsEditor = sdkPreferences().putString(OPTIONS_KEY,
                        !(object instanceof JSONObject) ? object.toString() : JSONObjectInstrumentation.toString(object));
                prefsEditor.save();

                return;
            }
            catch (JsonParseException e) {
            }
        }

        sdkPreferences().removeKey(OPTIONS_KEY).save();
    }

    private void markMigrated() {
        sdkPreferences().putBoolean(OPTIONS_MIGRATED_KEY, true).save();
    }

    private void saveOptOut()
    {
        writeBooleanPref(SDK_OPT_OUT_KEY, sdkOptOut.get());
    }

    private void saveConsent()
    {
        Consent consent = this.consent.get();

        // Null consent, or consent that fails to serialize, removes the stored key, and
        // readConsent then falls back to the default consent.
        if (consent != null)
        {
            try
            {
                JSONObject json = new ItemSet(consent).toJson();

                PrefsManager.PrefsEditor prefsEditor = sdkPreferences().putString(DETAILED_USER_CONSENT_KEY,
                        !(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json));
                prefsEditor.save();

                return;
            }
            catch (JsonParseException e)
            {
            }
        }

        sdkPreferences().removeKey(DETAILED_USER_CONSENT_KEY).save();
    }

    private void saveLocationTracking()
    {
        writeBooleanPref(LOCATION_TRACKING_KEY, locationTrackingEnabled.get());
    }
    // endregion

    // region Options modifiers
    public void setConsent(Consent newConsent)
    {
        // Persists unless the new consent both equals and matches the old one.
        Consent oldConsent = this.consent.getAndSet(newConsent);

        if (!newConsent.equals(oldConsent) || !newConsent.matches(oldConsent))
        {
            saveConsent();
        }
    }

    public void setOptOut(boolean optOut)
    {
        // A first call persists even when false, because the old null differs from any value;
        // after that only real changes cause a write.
        Boolean old = this.sdkOptOut.getAndSet(optOut);

        if (old == null || old != optOut)
        {
            saveOptOut();
        }
    }

    public void applyOptions(AlvotiaOptions newOptions)
    {
        // When file mode was on, it is switched off and persisted, and the new options are always
        // saved, since the stored JSON was cleared when file mode began.
        if (readOptionsFromFile.compareAndSet(true, false)) {
            writeBooleanPref(READ_OPTIONS_FROM_FILE_KEY, readOptionsFromFile.get());

            // Override old file configurations if read_options_from_file was true
            options.set(newOptions);
        } else {
            // Otherwise, options equal to the old ones skip the write.
            AlvotiaOptions oldOptions = this.options.getAndSet(newOptions);

            if (newOptions.equals(oldOptions)) return;
        }

        saveOptions();
    }

    public void setLocationTrackingEnabled(boolean enabled)
    {
        // Like setOptOut: the first call always writes, later calls only on change.
        Boolean old = this.locationTrackingEnabled.getAndSet(enabled);

        if (old == null || old != enabled)
        {
            saveLocationTracking();
        }
    }
    // endregion

    // region Getters
    public AlvotiaOptions getOptions()
    {
        // Never returns null; when no options are set, a fresh default instance is built on each
        // call.
        AlvotiaOptions alvotiaOptions = options.get();

        return alvotiaOptions != null ? alvotiaOptions : new AlvotiaOptions.Builder().build();
    }

    public boolean isOptOut()
    {
        Boolean optOut = sdkOptOut.get();

        return optOut != null ? optOut : false;
    }

    public Consent getConsent()
    {
        return consent.get();
    }

    public Boolean getLocationTrackingEnabled()
    {
        return locationTrackingEnabled.get();
    }

    public boolean isMigratedFromVersion4() {
        return sdkPreferences().getBoolean(OPTIONS_MIGRATED_KEY, false);
    }

    public boolean isPrivacyConsentRequired()
    {
        return getOptions().isPrivacyConsentRequired();
    }

    public boolean isVisitsEnabled()
    {
        // A runtime override, even false, wins over the options. For example, an override of false
        // with visits enabled by default gives false.
        Boolean tracking = getLocationTrackingEnabled();

        if(tracking != null)
            return tracking;

        return getOptions().isVisitsEnabledByDefault();
    }

    public boolean needsConsentPrompt()
    {
        boolean privacyConsentRequired = getOptions().isPrivacyConsentRequired();
        Consent consent = getConsent();

        // Consent is never null: recovery and restore both fall back to the default consent.
        return privacyConsentRequired && consent.isEmpty();
    }
    // endregion

    public void enableFileOptions() {
        // Acts only on the false-to-true transition, so calls made while already in file mode do
        // not reread the resources. The stored options JSON is removed, since in file mode
        // restoreState reads resources instead.
        if (readOptionsFromFile.compareAndSet(false, true)) {
            writeBooleanPref(READ_OPTIONS_FROM_FILE_KEY, readOptionsFromFile.get());
            clearOptionsPref();

            options.set(readOptionsFromResources());
        }
    }

    private void clearOptionsPref() {
        sdkPreferences().removeKey(OPTIONS_KEY).save();
    }
}
