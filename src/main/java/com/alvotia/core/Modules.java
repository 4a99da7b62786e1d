package com.alvotia.core;

/**
 * Modules of the SDK's components, handed to their builders and error callbacks.
 */
public final class Modules {

    /**
     * Each entry is created once, when the class loads, and the same instance is shared by every
     * user.
     */
    public static final ModuleEntry ERROR_REPORTER = new ModuleEntry("error_reporter");
    public static final ModuleEntry SENSOR_CONTROLLER = new ModuleEntry("sensor_controller");
    public static final ModuleEntry SESSION_MONITOR = new ModuleEntry("session_monitor");
    public static final ModuleEntry LOCATION_COLLECTOR = new ModuleEntry("location_collector");

    private Modules() {
    }

    /**
     * Module's constructor takes only the name, and this subclass exposes it for the entries
     * above.
     */
    public static class ModuleEntry extends Module {
        public ModuleEntry(String name) {
            super(name);
        }
    }
}
