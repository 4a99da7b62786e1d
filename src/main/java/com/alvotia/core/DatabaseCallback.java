package com.alvotia.core;

/**
 * Owns the tables of a database: creates them and handles version changes.
 */
public interface DatabaseCallback {
    void createTable(DatabaseConnection dbConnection);

    /**
     * Called when the file's version is lower than the requested one; onDowngrade when it is
     * higher.
     */
    void onUpgrade(DatabaseConnection dbConnection, int oldVersion, int newVersion);

    void onDowngrade(DatabaseConnection dbConnection, int oldVersion, int newVersion);
}
