package com.alvotia.core;

/**
 * Marker: the localization worker stopped its modules.
 */
public class WorkerStoppedEvent implements Marker {
}
