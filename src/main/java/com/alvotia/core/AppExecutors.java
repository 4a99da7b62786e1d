package com.alvotia.core;

/**
 * The SDK's work areas: each is a Module that tasks, bus subscriptions and reported errors are
 * attributed to.
 */
public final class AppExecutors {

    /**
     * Each module is one shared instance. Subscriptions name the module they belong to, as
     * AnalysisResultImpl does with CORE.
     */
    public static final Module DEFAULT = new Module("default");
    public static final Module COMMON = new Module("common");
    public static final Module CORE = new Module("core");
    public static final Module BACKGROUND = new Module("background");
    public static final Module COLLECTION = new Module("collection");
    public static final Module DEVICE = new Module("device");
    public static final Module INSTALL = new Module("install");
    public static final Module PRIVACY = new Module("privacy");
    public static final Module LOCATION_HISTORY = new Module("location_history");
    public static final Module ERRORS = new Module("errors");
    public static final Module errorModule = new Module("error_upload");

    private AppExecutors() {
    }
}
