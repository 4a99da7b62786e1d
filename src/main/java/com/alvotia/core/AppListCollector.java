package com.alvotia.core;

/**
 * The core's installed-app list component (ApplicationCore.getAppListCollector()).
 */
public interface AppListCollector {
}
