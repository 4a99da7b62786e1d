package com.alvotia.core;

import com.alvotia.AlvotiaOptions;

import java.util.Map;

import org.json.JSONObject;

/**
 * The options as they are stored (SdkConfigJson) or read from resources (ConfigKeys). A null
 * field is unset and keeps the AlvotiaOptions default.
 */
public class SdkConfig {
    public String appId;
    public Boolean visitsEnabledByDefault;
    public Boolean screenTrackingEnabled;
    public Boolean privacyConsentRequired;
    public Boolean logEnabled;
    public Boolean backgroundWakeupEnabled;

    /** Resource values by name, under the inloco_ or the alvotia_ keys. */
    public SdkConfig(Map<String, Object> resources, boolean useInlocoKeys) {
        // A missing resource leaves its field null; a value of the wrong type throws
        // ClassCastException at its cast.
        appId = (String) resources.get(useInlocoKeys ? ConfigKeys.InlocoKeys.APP_ID : ConfigKeys.AlvotiaKeys.APP_ID);
        visitsEnabledByDefault = (Boolean) resources.get(useInlocoKeys ? ConfigKeys.InlocoKeys.VISITS_ENABLED_BY_DEFAULT : ConfigKeys.AlvotiaKeys.VISITS_ENABLED_BY_DEFAULT);
        screenTrackingEnabled = (Boolean) resources.get(useInlocoKeys ? ConfigKeys.InlocoKeys.SCREEN_TRACKING_ENABLED : ConfigKeys.AlvotiaKeys.SCREEN_TRACKING_ENABLED);
        privacyConsentRequired = (Boolean) resources.get(useInlocoKeys ? ConfigKeys.InlocoKeys.PRIVACY_CONSENT_REQUIRED : ConfigKeys.AlvotiaKeys.PRIVACY_CONSENT_REQUIRED);
        logEnabled = (Boolean) resources.get(useInlocoKeys ? ConfigKeys.InlocoKeys.LOG_ENABLED : ConfigKeys.AlvotiaKeys.LOG_ENABLED);
        backgroundWakeupEnabled = (Boolean) resources.get(useInlocoKeys ? ConfigKeys.InlocoKeys.BACKGROUND_WAKEUP_ENABLED : ConfigKeys.AlvotiaKeys.BACKGROUND_WAKEUP_ENABLED);
    }

    public SdkConfig(JSONObject json) throws JsonParseException {
        SdkConfigJson.fillFromJson(this, json);
    }

    public SdkConfig(AlvotiaOptions options) {
        appId = options.getAppId();
        visitsEnabledByDefault = options.isVisitsEnabledByDefault();
        screenTrackingEnabled = options.isScreenTrackingEnabled();
        privacyConsentRequired = options.isPrivacyConsentRequired();
        logEnabled = options.isLogEnabled();
        backgroundWakeupEnabled = options.isBackgroundWakeupEnabled();
    }

    public AlvotiaOptions toOptions() {
        // appId is passed as is, even when null; only the other fields fall back to the builder
        // defaults.
        AlvotiaOptions.Builder builder = new AlvotiaOptions.Builder().appId(appId);
        if (visitsEnabledByDefault != null) builder.visitsEnabledByDefault(visitsEnabledByDefault);
        if (screenTrackingEnabled != null) builder.screenTrackingEnabled(screenTrackingEnabled);
        if (privacyConsentRequired != null) builder.privacyConsentRequired(privacyConsentRequired);
        if (logEnabled != null) builder.logEnabled(logEnabled);
        if (backgroundWakeupEnabled != null) builder.backgroundWakeupEnabled(backgroundWakeupEnabled);
        return builder.build();
    }

    public JSONObject toJson() throws JsonParseException {
        return SdkConfigJson.toJson(this);
    }
}
