package com.alvotia.core;

/**
 * Access to the application context for the localization service.
 */
public interface ContextHelper {
}
