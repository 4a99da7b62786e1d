/*
 * Callbacks through which configuration, enablement, sensor and job filtering, retry count and
 * mode flags are pushed into a component.
 */
package com.alvotia.core;

public interface ConfigListener
{
    void applyConfig(ConfigStore config);

    void setEnabled(boolean enabled);

    boolean supportsSensor(int sensor);

    boolean matchesFilter(JobInfo jobInfo);

    void reset();

    void setRetryCount(int retryCount);

    void setBackgroundEnabled(boolean enabled);

    void setDebugEnabled(boolean enabled);
}
