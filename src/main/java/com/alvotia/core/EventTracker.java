/*
 * Contract for a tracker that is started for a TrackedEvent with a completion listener, optionally
 * with UploadOptions, can be paused or stopped, and exposes its result.
 */
package com.alvotia.core;

public interface EventTracker {

    void start(TrackedEvent event, CompletionListener listener);

    void start(TrackedEvent event, UploadOptions options, CompletionListener listener);

    void pause();

    void stop();

    ContextCallback getResult();
}
