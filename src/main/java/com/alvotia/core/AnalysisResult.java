package com.alvotia.core;

/**
 * Keeps the remote config session fresh: started once, then enabled to fetch.
 */
public interface AnalysisResult {
    void start();

    /**
     * In AnalysisResultImpl, configs are only kept after this is called.
     */
    void enable();

    /**
     * In AnalysisResultImpl, null until a config arrives while enabled.
     */
    RemoteConfigData getCurrentSession();
}
