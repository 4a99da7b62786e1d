/*
 * Callback that reads the install store's BackupDetectionEvent on completion and turns it into bus
 * events or an error report. A fresh install or a backup restore registers an InstallInfoEvent
 * first. Any of the three known install types then registers the detection event itself, and the
 * state "error" goes to the error reporter on the INSTALL executor. Instances are made only
 * through builder(), and building one also sets the global AppContext.
 */
package com.alvotia.core;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class InstallEventHandler implements Callback
{
    private static final String TAG = LogTags.forClass(InstallEventHandler.class);
    private static final List<String> INSTALL_TYPES = Arrays.asList(
            "backup",
            "fresh_install",
            "upgrade"
    );
    private final ErrorLogger errorReporter;
    private final EventHub eventBus;
    private final InstallStore store;

    private InstallEventHandler(InstallEventHandlerBuilder builder)
    {
        AppContext.setContext(builder.context);
        errorReporter = builder.errorReporter;
        eventBus = builder.eventBus;
        store = builder.store;
    }

    public static InstallEventHandlerBuilder builder()
    {
        return new InstallEventHandlerBuilder();
    }

    @Override
    public void onComplete()
    {
        // The store must return a non-null event here, because its state is read at once.
        BackupDetectionEvent backupEvent = store.getBackupDetectionEvent();
        String installType = backupEvent.getState();

        // A new installation, fresh or restored from a backup, is being opened for the first time.
        if ("fresh_install".equals(installType) || "backup".equals(installType))
            eventBus.register(new InstallInfoEvent());
        // For fresh_install and backup this is the second registration, after the
        // InstallInfoEvent, while for upgrade it is the only one. Any other state, null included,
        // registers nothing and is reported only if it is exactly "error".
        if (INSTALL_TYPES.contains(installType))
            eventBus.register(backupEvent);
        else if ("error".equals(installType))
            errorReporter.reportError(TAG, backupEvent.getError(), AppExecutors.INSTALL, false);
    }

    public static class InstallEventHandlerBuilder
    {
        private Context context;
        private ErrorLogger errorReporter;
        private EventHub eventBus;
        private InstallStore store;

        /**
         * Private, so callers must start from InstallEventHandler.builder().
         */
        private InstallEventHandlerBuilder()
        {
        }

        public InstallEventHandlerBuilder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public InstallEventHandlerBuilder setErrorReporter(ErrorLogger errorReporter)
        {
            this.errorReporter = errorReporter;
            return this;
        }

        public InstallEventHandlerBuilder setEventBus(EventHub eventBus)
        {
            this.eventBus = eventBus;
            return this;
        }

        public InstallEventHandlerBuilder setStore(InstallStore store)
        {
            this.store = store;
            return this;
        }

        public InstallEventHandler build()
        {
            return new InstallEventHandler(this);
        }
    }
}
