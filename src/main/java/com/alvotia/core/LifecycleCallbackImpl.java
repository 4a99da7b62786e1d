package com.alvotia.core;

import android.content.Context;

/**
 * When a lifecycle step completes, asks the localization service for a localization, provided
 * location may be used and the device is online.
 */
public class LifecycleCallbackImpl implements VoidCallback {
    /**
     * Also passed as the action of each localization request made here.
     */
    private static final String TAG = LogTags.forClass(LifecycleCallbackImpl.class);
    private final Context context;
    private final EventHub eventDispatcher;
    private final PermissionState permissionState;
    private final LocalizationListener localizationListener;
    private final ConnectionHelper connectionHelper;

    private LifecycleCallbackImpl(Builder builder) {
        context = builder.context;
        eventDispatcher = builder.eventDispatcher;
        permissionState = builder.permissionState;
        localizationListener = builder.localizationListener;
        connectionHelper = builder.connectionHelper;
    }

    @Override
    public void onComplete() {
        // Both are checked at every completion; if either fails, nothing is requested and nothing
        // is retried here.
        if (permissionState.isEnabled() && connectionHelper.isConnected()) {
            // The request may still be skipped when the last localization is recent.
            localizationListener.requestLocalization(TAG);
        }
    }

    /**
     * build checks nothing: a missing permission state, connection helper or localization listener
     * throws NullPointerException only in onComplete.
     */
    public static class Builder {
        private Context context;
        private EventHub eventDispatcher;
        private PermissionState permissionState;
        private LocalizationListener localizationListener;
        private ConnectionHelper connectionHelper;

        public Builder withContext(Context context) { this.context = context; return this; }
        public Builder withEventDispatcher(EventHub eventDispatcher) { this.eventDispatcher = eventDispatcher; return this; }
        public Builder withPermissionState(PermissionState permissionState) { this.permissionState = permissionState; return this; }
        public Builder withLocalizationListener(LocalizationListener localizationListener) { this.localizationListener = localizationListener; return this; }
        public Builder withConnectionHelper(ConnectionHelper connectionHelper) { this.connectionHelper = connectionHelper; return this; }

        public VoidCallback build() {
            return new LifecycleCallbackImpl(this);
        }
    }
}
