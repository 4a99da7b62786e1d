package com.alvotia.core;

/**
 * The background download component with its bus and pending-work controller.
 */
public class BackgroundDownloaderImpl implements BackgroundDownloader {
    private final EventHub eventDispatcher;
    private final PendingScanController pendingScanController;

    /**
     * Only stores its two parts; neither is checked for null here.
     */
    public BackgroundDownloaderImpl(EventHub eventDispatcher, PendingScanController pendingScanController) {
        this.eventDispatcher = eventDispatcher;
        this.pendingScanController = pendingScanController;
    }
}
