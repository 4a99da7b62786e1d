package com.alvotia.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * An open SQLite database. Queries are read in full before they are returned, so a cursor stays
 * readable after the connection is released.
 */
public class DatabaseConnection {

    private final SQLiteDatabase db;

    public DatabaseConnection(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSql(String sql) {
        db.execSQL(sql);
    }

    public long count(String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    /** Bytes in use: page count times page size. */
    public long getByteSize() {
        // For example 10 pages of 4096 bytes give 40960; free pages in the file are counted too.
        return DatabaseUtils.longForQuery(db, "PRAGMA page_count", null) * db.getPageSize();
    }

    public String getDatabaseName() {
        // Only the file name, without its directory.
        return new File(db.getPath()).getName();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public long insert(String table, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row can't be inserted instead of throwing.
        return db.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    /**
     * Pair with endTransaction in a finally; without setTransactionSuccessful the work rolls back.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public Cursor queryTable(String table) {
        return filled(db.query(table, null, null, null, null, null, null));
    }

    public Cursor rawQuery(String sql) {
        return filled(db.rawQuery(sql, null));
    }

    private static Cursor filled(Cursor cursor) {
        // getCount makes the cursor fill its window now, while the database is still open.
        cursor.getCount();
        return cursor;
    }
}
