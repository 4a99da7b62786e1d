package com.alvotia.core;

/**
 * Receives remote config updates and core errors through separate overloads.
 */
public interface EventHandler {
    void onEvent(RemoteConfigData event);

    void onEvent(CoreException event);
}
