package com.alvotia.core;

/**
 * Source of the installed-app list for the app list collector.
 */
public class AppListSource {
}
