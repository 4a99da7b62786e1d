package com.alvotia.core;

import android.content.Context;

/**
 * The installed-app list component with its API handler and app list source.
 */
public class AppListCollectorImpl implements AppListCollector {
    private final Context context;
    private final AppListApiHandler apiHandler;
    private final AppListSource appListSource;

    /**
     * Copies the builder's parts without checks; an unset part stays null.
     */
    private AppListCollectorImpl(AppListCollectorBuilder builder) {
        context = builder.context;
        apiHandler = builder.apiHandler;
        appListSource = builder.appListSource;
    }

    /**
     * Each build() gives a new collector that shares the builder's parts with any earlier one.
     */
    public static class AppListCollectorBuilder {
        private Context context;
        private AppListApiHandler apiHandler;
        private AppListSource appListSource;

        public AppListCollectorBuilder withContext(Context context) { this.context = context; return this; }
        public AppListCollectorBuilder withApiHandler(AppListApiHandler apiHandler) { this.apiHandler = apiHandler; return this; }
        public AppListCollectorBuilder withAppListSource(AppListSource appListSource) { this.appListSource = appListSource; return this; }

        public AppListCollectorImpl build() {
            return new AppListCollectorImpl(this);
        }
    }
}
