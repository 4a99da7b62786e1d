package com.alvotia.core;

import android.content.Context;
import android.os.Build;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The user request params sent with every request: app and install ids, consent state, Play
 * services session and, unless left out, the device's static fingerprint (model, maker, density).
 * The advertising id goes only while the user has not opted out.
 */
public class DataCollectorImpl implements StateProvider {
    private final Context context;
    private final String appId;
    private final Clock clock;
    private final RiskSettings riskSettings;
    private final ConsentManager consentManager;
    private final PermissionProvider permissionProvider;
    private final DeviceSettings deviceSettings;

    private DataCollectorImpl(DataCollectorBuilder builder) {
        // Application context, so a builder given an activity does not keep it alive.
        context = builder.context.getApplicationContext();
        appId = builder.appId;
        clock = builder.keyValueStore;
        riskSettings = builder.riskSettings;
        consentManager = builder.consentManager;
        permissionProvider = builder.permissionProvider;
        deviceSettings = builder.deviceSettings;
    }

    @Override
    public UserRequestParams getParams() {
        // The default params include the static fingerprint.
        return loadParams(false);
    }

    @Override
    public UserRequestParams loadParams(boolean ignoreStaticFingerprint) {
        Map<String, Serializable> values = new HashMap<>();
        // Keys are the request's param names; renaming one changes what is sent.
        values.put("app_id", appId);
        values.put("ilm_id", DeviceUtils.getIlmId(context));
        values.put("timezone", clock.getTimeZoneId());
        values.put("privacy_consent_status", consentManager.getConsentStatus());
        values.put("loc_perm", permissionProvider.hasAnyLocationPermission());
        values.put("install_ts", deviceSettings.getInstallTime());
        // Both opt-outs must be clear; either one alone drops the advertising id.
        if (!consentManager.isOptedOut() && !consentManager.isSdkOptedOut()) {
            values.put("e_mad_id", DeviceUtils.getEmadId(context));
        }
        // putAll overwrites earlier keys of the same name, so Play services values win over those
        // above.
        values.putAll(PlayServicesInfo.toParamMap(getSession()));
        // Put after the Play services values, so these device fields win over any same-named key.
        if (!ignoreStaticFingerprint) {
            values.put("model", Build.MODEL);
            values.put("manufacturer", Build.MANUFACTURER);
            values.put("device", Build.DEVICE);
            values.put("os_version", Build.VERSION.SDK_INT);
            values.put("density_ratio", riskSettings.getDensity());
        }
        // JSON leaves out absent values.
        values.values().removeIf(value -> value == null);
        return new UserRequestParams(values);
    }

    @Override
    public Session getSession() {
        // Read once, so the stored version and the version > 0 flag always agree.
        int version = GooglePlayServices.getPlayServicesVersion(context);
        return new Session(version, GooglePlayServices.hasAdvertisingId(context),
                GooglePlayServices.hasFusedLocation(context), version > 0);
    }

    /**
     * Nothing is checked: a missing context fails in build with a NullPointerException, other
     * missing parts only when params are loaded.
     */
    public static class DataCollectorBuilder {
        private Context context;
        private String appId;
        private Clock keyValueStore;
        private RiskSettings riskSettings;
        private ConsentManager consentManager;
        private PermissionProvider permissionProvider;
        private DeviceSettings deviceSettings;

        public DataCollectorBuilder withContext(Context context) { this.context = context; return this; }
        public DataCollectorBuilder withAppId(String appId) { this.appId = appId; return this; }
        public DataCollectorBuilder withKeyValueStore(Clock keyValueStore) { this.keyValueStore = keyValueStore; return this; }
        public DataCollectorBuilder withRiskSettings(RiskSettings riskSettings) { this.riskSettings = riskSettings; return this; }
        public DataCollectorBuilder withConsentManager(ConsentManager consentManager) { this.consentManager = consentManager; return this; }
        public DataCollectorBuilder withPermissionProvider(PermissionProvider permissionProvider) { this.permissionProvider = permissionProvider; return this; }
        public DataCollectorBuilder withDeviceSettings(DeviceSettings deviceSettings) { this.deviceSettings = deviceSettings; return this; }

        public DataCollectorImpl build() {
            return new DataCollectorImpl(this);
        }
    }
}
