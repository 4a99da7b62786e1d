package com.alvotia.core;

import android.content.Context;

import java.util.function.Function;

/**
 * The builder the localization modules share: it keeps what LocalizationService hands a module
 * and builds the module from it.
 */
public class ModuleBuilder<T extends BaseModule> {
    /**
     * context and eventDispatcher are fixed by the module's Builder. The other fields are optional
     * and stay null until set.
     */
    final Context context;
    final EventHub eventDispatcher;
    /**
     * LogEventsProcessor passes its private constructor here, so that module is made only through
     * its Builder.
     */
    private final Function<ModuleBuilder<T>, T> factory;
    Clock storage;
    ConsentManager consentManager;
    SensorStateStore sensorStateStore;
    PermissionState permissionState;
    ConfigStore config;
    ConfigListener configListener;
    PermissionProvider activityProvider;
    VisitsServerApi locationProvider;

    /**
     * Package-private, so only builders in this package, such as LogEventsProcessor.Builder, can
     * create one.
     */
    ModuleBuilder(Context context, EventHub eventDispatcher, Function<ModuleBuilder<T>, T> factory) {
        this.context = context;
        this.eventDispatcher = eventDispatcher;
        this.factory = factory;
    }

    public ModuleBuilder<T> setStorage(Clock storage) {
        this.storage = storage;
        return this;
    }

    public ModuleBuilder<T> setConsentManager(ConsentManager consentManager) {
        this.consentManager = consentManager;
        return this;
    }

    public ModuleBuilder<T> setSensorStateStore(SensorStateStore sensorStateStore) {
        this.sensorStateStore = sensorStateStore;
        return this;
    }

    public ModuleBuilder<T> setPermissionState(PermissionState permissionState) {
        this.permissionState = permissionState;
        return this;
    }

    public ModuleBuilder<T> setConfig(ConfigStore config) {
        this.config = config;
        return this;
    }

    public ModuleBuilder<T> setConfigListener(ConfigListener configListener) {
        this.configListener = configListener;
        return this;
    }

    public ModuleBuilder<T> setActivityProvider(PermissionProvider activityProvider) {
        this.activityProvider = activityProvider;
        return this;
    }

    public ModuleBuilder<T> setLocationProvider(VisitsServerApi locationProvider) {
        this.locationProvider = locationProvider;
        return this;
    }

    /**
     * The module reads the fields while it is built, so call the setters first. Each call makes a
     * new module from the current fields.
     */
    public T build() {
        return factory.apply(this);
    }
}
