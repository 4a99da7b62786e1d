package com.alvotia.core;

/**
 * The core's prefetch component (ApplicationCore.getPrefetchManager()).
 */
public interface PrefetchManager {
}
