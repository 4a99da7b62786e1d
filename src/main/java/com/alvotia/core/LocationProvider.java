package com.alvotia.core;

/**
 * Gives the package name of the store that installed the app.
 */
public interface LocationProvider {
    String resolveInstallerPackage();
}
