package com.alvotia.core;

/**
 * Message and config stay null for instances made by disabledInfo().
 */
public class AppUpdateInfo {

    public enum UpdateMode {
        DISABLED,

        DEFAULT,

        FORCE_UPDATE
    }

    private String message;
    private final UpdateMode mode;
    private UpdateConfig config;

    private AppUpdateInfo(UpdateMode mode) {
        this.mode = mode;
    }

    public AppUpdateInfo(String message, UpdateMode mode, UpdateConfig config) {
        this.message = message;
        this.mode = mode;
        this.config = config;
    }

    public static AppUpdateInfo disabledInfo() {
        return new AppUpdateInfo(UpdateMode.DISABLED);
    }

    public UpdateConfig getConfig() {
        return config;
    }

    public String getMessage() {
        return message;
    }

    public UpdateMode getMode() {
        return mode;
    }

    /**
     * Only DEFAULT counts; FORCE_UPDATE and DISABLED both return false here.
     */
    public boolean needsUpdate() {
        return getMode() == UpdateMode.DEFAULT;
    }
}
