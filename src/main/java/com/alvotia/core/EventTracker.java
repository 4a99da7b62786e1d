package com.alvotia.core;

/**
 * Lifecycle of tracking one event. getResult returns the outcome callback.
 */
public interface EventTracker {

    void start(Event2 event, CompletionListener listener);

    void start(Event2 event, UploadOptions options, CompletionListener listener);

    void pause();

    void stop();

    ContextCallback getResult();
}
