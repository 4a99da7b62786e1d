package com.alvotia.core;

import android.content.Context;

/**
 * Server side of the installed-app list, with the consent, permissions, user state and
 * background downloader it is built with.
 */
public class AppListApiHandler {
    private final Context context;
    private final ConsentManager consentManager;
    private final PermissionProvider permissionProvider;
    private final SessionHandler scanSource;
    private final BackgroundDownloader backgroundDownloader;

    /**
     * Takes every part from the builder as it was set. Unset parts stay null, and nothing is
     * checked here.
     */
    private AppListApiHandler(AppListApiHandlerBuilder builder) {
        context = builder.context;
        consentManager = builder.consentManager;
        permissionProvider = builder.permissionProvider;
        scanSource = builder.scanSource;
        backgroundDownloader = builder.backgroundDownloader;
    }

    /**
     * Setters return the builder for chaining. Each build() gives a new handler over the same
     * parts, so one builder can make several handlers that share them.
     */
    public static class AppListApiHandlerBuilder {
        private Context context;
        private ConsentManager consentManager;
        private PermissionProvider permissionProvider;
        private SessionHandler scanSource;
        private BackgroundDownloader backgroundDownloader;

        public AppListApiHandlerBuilder withContext(Context context) { this.context = context; return this; }
        public AppListApiHandlerBuilder withConsentManager(ConsentManager consentManager) { this.consentManager = consentManager; return this; }
        public AppListApiHandlerBuilder withPermissionProvider(PermissionProvider permissionProvider) { this.permissionProvider = permissionProvider; return this; }
        public AppListApiHandlerBuilder withScanSource(SessionHandler scanSource) { this.scanSource = scanSource; return this; }
        public AppListApiHandlerBuilder withBackgroundDownloader(BackgroundDownloader backgroundDownloader) { this.backgroundDownloader = backgroundDownloader; return this; }

        public AppListApiHandler build() {
            return new AppListApiHandler(this);
        }
    }
}
