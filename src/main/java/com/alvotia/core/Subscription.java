package com.alvotia.core;

/**
 * A callback subscribed on the bus. Its category names the dispatcher thread it runs on, and a
 * failure in it is reported as a CrashReport of its module.
 */
public class Subscription<T extends Marker> {

    private final Module module;
    private final String category;
    private final ChangeCallback<T> callback;

    /**
     * Stores all three as given; none is checked for null.
     */
    public Subscription(Module module, String category, ChangeCallback<T> callback) {
        this.module = module;
        this.category = category;
        this.callback = callback;
    }

    public Module getModule() {
        return module;
    }

    public String getCategory() {
        return category;
    }

    public ChangeCallback<T> getCallback() {
        return callback;
    }
}
