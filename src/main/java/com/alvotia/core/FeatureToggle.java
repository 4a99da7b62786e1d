package com.alvotia.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Combines a local default, an optional runtime override and a remote switch. The feature is
 * enabled only if the local side (the override, else the default) and the remote side are both
 * true.
 */
public class FeatureToggle implements FeatureToggleApi {
    private AtomicBoolean enabledByDefault;
    private AtomicBoolean remoteEnabled;
    private AtomicReference<Boolean> runtimeOverride;

    private static final boolean DEFAULT_REMOTE_ENABLED = true;
    private static final boolean DEFAULT_LOCAL_ENABLED = true;
    private static final String TAG = LogTags.forClass(
            FeatureToggle.class
    );

    private FeatureToggle(FeatureToggleBuilder builder) {
        // A null builder value falls back to true, so an unconfigured toggle starts enabled
        // locally and remotely.
        enabledByDefault = new AtomicBoolean(
                FeatureToggleBuilder.peekDefault(builder) != null ? FeatureToggleBuilder.peekDefault(builder) : DEFAULT_LOCAL_ENABLED
        );
        // A null override means none is set, and the local default decides.
        runtimeOverride = new AtomicReference<>(FeatureToggleBuilder.peekRuntimeOverride(builder));
        remoteEnabled = new AtomicBoolean(
                FeatureToggleBuilder.peekRemoteDefault(builder) != null ? FeatureToggleBuilder.peekRemoteDefault(builder) : DEFAULT_REMOTE_ENABLED
        );
    }

    /**
     * Starts the background service only while the engine runs and the toggle is enabled; every
     * other combination stops it.
     */
    private void applyState() {
        if (Engine.getInstance().isRunning() && isEnabled()) {
            BackgroundServiceController.getInstance().start();
        } else {
            BackgroundServiceController.getInstance().stop();
        }
    }

    @Override
    public void setRuntimeOverride(boolean enabled) {
        // Once set, the override cannot be cleared back to null through this method.
        this.runtimeOverride.set(enabled);
        applyState();
    }

    @Override
    public boolean isRemoteEnabled() {
        return remoteEnabled.get();
    }

    @Override
    public void setRemoteEnabled(boolean remoteEnabled) {
        this.remoteEnabled.set(remoteEnabled);
        applyState();
    }

    @Override
    public boolean isLocallyEnabled() {
        return enabledByDefault.get();
    }

    @Override
    public boolean isEnabled() {
        return isEffectivelyEnabled() && isRemoteEnabled();
    }

    /**
     * Local reasons take precedence over the remote one. The reason names runtime only if an
     * override exists.
     */
    @Override
    public String getStatusReason() {
        if (!isEffectivelyEnabled()) {
            return getRuntimeOverride() != null
                    ? "locally_disabled_at_runtime"
                    : "locally_disabled_by_default";
        }

        if (!isRemoteEnabled()) {
            return "remotely_disabled";
        }

        return "enabled";
    }

    @Override
    public boolean isEffectivelyEnabled() {
        Boolean override =  getRuntimeOverride();
        return override != null ? override : isLocallyEnabled();
    }

    @Override
    public Boolean getRuntimeOverride() {
        return runtimeOverride.get();
    }

    /**
     * All values are nullable so that unset fields fall back to the defaults in the constructor.
     */
    public static class FeatureToggleBuilder {
        private Boolean defaultValue;
        private Boolean runtimeOverride;
        private Boolean remoteDefault;

        public static Boolean peekDefault(FeatureToggleBuilder builder) {
            return builder.defaultValue;
        }

        public static Boolean peekRuntimeOverride(FeatureToggleBuilder builder) {
            return builder.runtimeOverride;
        }

        public static Boolean peekRemoteDefault(FeatureToggleBuilder builder) {
            return builder.remoteDefault;
        }

        public FeatureToggleBuilder withRuntimeOverride(Boolean runtimeOverride) {
            this.runtimeOverride = runtimeOverride;
            return this;
        }

        public FeatureToggleBuilder withRemoteDefault(Boolean remoteDefault) {
            this.remoteDefault = remoteDefault;
            return this;
        }

        public FeatureToggleBuilder withLocalDefault(Boolean localDefault) {
            this.defaultValue = localDefault;
            return this;
        }

        public FeatureToggle build() {
            return new FeatureToggle(this);
        }
    }
}
