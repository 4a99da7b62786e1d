/*
 * Callback that receives an event as a source name and a string, together with a
 * LifecycleListener.
 */
package com.alvotia.core;

public interface EventListener {
    void onEvent(String source, String str, LifecycleListener lifecycleListener);
}
