package com.alvotia.core;

import android.content.Context;

/**
 * Builds the event store of one database config; store errors go to the logger.
 */
public class ErrorSinkBuilder {
    private static final String TAG = LogTags.forClass(ErrorSinkBuilder.class);
    private static final int MAX_COUNT = 1000;
    private static final long MAX_BYTE_SIZE = 1024 * 1024;

    private Context context;
    private ClientInfo clientInfo;
    private DatabaseConfig databaseConfig;
    private ErrorLogger logger;

    public ErrorSinkBuilder withContext(Context context) {
        this.context = context;
        return this;
    }

    public ErrorSinkBuilder withClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    public ErrorSinkBuilder withDatabaseConfig(DatabaseConfig databaseConfig) {
        this.databaseConfig = databaseConfig;
        return this;
    }

    public ErrorSinkBuilder withLogger(ErrorLogger logger) {
        this.logger = logger;
        return this;
    }

    public ItemStore build() {
        return new EventDatabase.EventDatabaseBuilder()
                .setMaxCount(MAX_COUNT)
                .setMaxByteSize(MAX_BYTE_SIZE)
                .setDbManager(new DatabaseProvider(context, databaseConfig.getDbName(), null,
                        databaseConfig.getVersion(), new Thread.UncaughtExceptionHandler() {
                            @Override
                            public void uncaughtException(Thread thread, Throwable e) {
                                logger.reportError(TAG, e, AppExecutors.errorModule, false);
                            }
                        }))
                .build();
    }
}
