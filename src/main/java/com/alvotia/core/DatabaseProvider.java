package com.alvotia.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one SQLite database for the callback attached to it, and closes it when the last
 * connection taken is released. Errors go to the given handler.
 */
public class DatabaseProvider extends SQLiteOpenHelper {

    private final Thread.UncaughtExceptionHandler errorHandler;
    private DatabaseCallback callback;
    /**
     * Connections handed out and not yet released; guarded by this object's lock.
     */
    private int openConnections;

    public DatabaseProvider(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                            Thread.UncaughtExceptionHandler errorHandler) {
        super(context, name, factory, version);
        this.errorHandler = errorHandler;
    }

    /**
     * Attach before the first getConnection; otherwise creation or migration throws, and
     * getConnection reports it and returns null.
     */
    public void attach(DatabaseCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null when the database can't be opened; the error is reported.
     */
    public synchronized DatabaseConnection getConnection() {
        try {
            DatabaseConnection connection = new DatabaseConnection(getWritableDatabase());
            // Counted only after the open succeeds, so a failed open needs no release.
            openConnections++;
            return connection;
        } catch (Throwable e) {
            reportError(e);
            return null;
        }
    }

    public synchronized void release() {
        // A release with nothing open is ignored, so the count never goes below zero; the database
        // closes only when it reaches zero.
        if (openConnections > 0 && --openConnections == 0) {
            close();
        }
    }

    public void reportError(Throwable e) {
        if (errorHandler != null) {
            // With no handler the error is dropped.
            errorHandler.uncaughtException(Thread.currentThread(), e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.createTable(new DatabaseConnection(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(new DatabaseConnection(db), oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onDowngrade(new DatabaseConnection(db), oldVersion, newVersion);
    }
}
