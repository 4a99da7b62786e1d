package com.alvotia.core;

/**
 * The background download component with its bus and pending-work controller.
 */
public class BackgroundDownloaderImpl implements BackgroundDownloader {
    private final EventDispatcher2 eventDispatcher;
    private final PendingScanController pendingScanController;

    public BackgroundDownloaderImpl(EventDispatcher2 eventDispatcher, PendingScanController pendingScanController) {
        this.eventDispatcher = eventDispatcher;
        this.pendingScanController = pendingScanController;
    }
}
