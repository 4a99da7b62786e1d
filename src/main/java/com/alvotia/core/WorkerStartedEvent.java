package com.alvotia.core;

/**
 * Marker: the localization worker started its modules.
 */
public class WorkerStartedEvent implements Marker {
}
