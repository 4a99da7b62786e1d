package com.alvotia.core;

/**
 * A feature switch made of a local default, an optional runtime override and a remote flag.
 */
public interface FeatureToggleApi {
    void setRuntimeOverride(boolean enabled);

    boolean isRemoteEnabled();

    void setRemoteEnabled(boolean remoteEnabled);

    boolean isLocallyEnabled();

    boolean isEnabled();

    String getStatusReason();

    boolean isEffectivelyEnabled();

    /**
     * Boxed, so it can return null, unlike the primitive setter.
     */
    Boolean getRuntimeOverride();
}
