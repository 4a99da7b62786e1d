package com.alvotia.core;

/**
 * Marker: the app was opened for the first time after its install.
 */
public class InstallInfoEvent implements Marker {
}
