package com.alvotia.core;

/**
 * Modules that bus subscriptions, queued work and logged errors are attributed to.
 */
public final class ConfigFlags {

    public static final Option DEFAULT = new Option("default");
    public static final Option DEFAULT_PRIORITY = new Option("default_priority");
    public static final Option SERVICE_LOCATION = new Option("service_location");
    public static final Option CALLBACK_THREAD = new Option("callback_thread");
    public static final Option LOCALIZATION_QUEUE = new Option("localization_queue");
    public static final Option BACKGROUND = new Option("background");
    public static final Option ERROR = new Option("error");
    public static final Option ERROR_FLAG = new Option("error_flag");

    private ConfigFlags() {
    }

    /**
     * A Module known by its name string, such as "background".
     */
    public static class Option extends Module {
        public Option(String name) {
            super(name);
        }
    }
}
