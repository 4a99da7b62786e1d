/*
 * Holds two parallel sets of configuration key names, one per prefix, and two static maps from
 * each key name to its value type. The static blocks fill the maps when the class is first loaded,
 * so they are filled before any code in this class reads them. In each set APP_ID is typed
 * "string" and the other five keys are typed "bool".
 */
package com.alvotia.core;

import java.util.HashMap;
import java.util.Map;

public class ConfigKeys {

    /**
     * Maps each key name to its type tag, "string" or "bool". The maps are public, static and
     * mutable, so any code can change them.
     */
    public static Map<String, String> alvotiaTypes = new HashMap<>();
    public static Map<String, String> inlocoTypes = new HashMap<>();

    public interface AlvotiaKeys {
        String APP_ID = "alvotia_app_id";
        String VISITS_ENABLED_BY_DEFAULT = "alvotia_visits_enabled_by_default";
        String SCREEN_TRACKING_ENABLED = "alvotia_screen_tracking_enabled";
        String PRIVACY_CONSENT_REQUIRED = "alvotia_privacy_consent_required";
        String LOG_ENABLED = "alvotia_log_enabled";
        String BACKGROUND_WAKEUP_ENABLED = "alvotia_background_wakeup_enabled";
    }

    /**
     * Same set of settings as AlvotiaKeys under the older prefix. Keep the two lists and both
     * maps in step when adding a key.
     */
    public interface InlocoKeys {
        String APP_ID = "inloco_app_id";
        String VISITS_ENABLED_BY_DEFAULT = "inloco_visits_enabled_by_default";
        String SCREEN_TRACKING_ENABLED = "inloco_screen_tracking_enabled";
        String PRIVACY_CONSENT_REQUIRED = "inloco_privacy_consent_required";
        String LOG_ENABLED = "inloco_log_enabled";
        String BACKGROUND_WAKEUP_ENABLED = "inloco_background_wakeup_enabled";
    }

    private ConfigKeys() {
        // Private constructor to avoid instantiability.
    }

    static {
        // Filled once at class load; APP_ID is the only key typed "string".
        alvotiaTypes.put(AlvotiaKeys.APP_ID, "string");
        alvotiaTypes.put(AlvotiaKeys.VISITS_ENABLED_BY_DEFAULT, "bool");
        alvotiaTypes.put(AlvotiaKeys.SCREEN_TRACKING_ENABLED, "bool");
        alvotiaTypes.put(AlvotiaKeys.PRIVACY_CONSENT_REQUIRED, "bool");
        alvotiaTypes.put(AlvotiaKeys.LOG_ENABLED, "bool");
        alvotiaTypes.put(AlvotiaKeys.BACKGROUND_WAKEUP_ENABLED, "bool");
    }

    static {
        // Mirrors the block above key for key, using the older prefix.
        inlocoTypes.put(InlocoKeys.APP_ID, "string");
        inlocoTypes.put(InlocoKeys.VISITS_ENABLED_BY_DEFAULT, "bool");
        inlocoTypes.put(InlocoKeys.SCREEN_TRACKING_ENABLED, "bool");
        inlocoTypes.put(InlocoKeys.PRIVACY_CONSENT_REQUIRED, "bool");
        inlocoTypes.put(InlocoKeys.LOG_ENABLED, "bool");
        inlocoTypes.put(InlocoKeys.BACKGROUND_WAKEUP_ENABLED, "bool");
    }
}
