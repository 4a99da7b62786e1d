/*
 * Stores events in one SQLite table through a DatabaseProvider, writing each event's timestamp,
 * type and JSON text and reading rows back into Event objects. Each operation takes a connection
 * from dbManager, runs one statement or query and releases it. The provider calls back into
 * createTable, onUpgrade and onDowngrade because the constructor attaches this object. insert
 * reports whether a row or byte-size limit is reached, and clear halves the table once a limit is
 * exceeded, deleting lowest-priority types first when priority groups are set and oldest rows
 * otherwise. Most failures go to dbManager.reportError instead of being thrown.
 */
package com.alvotia.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventDatabase implements ItemStore, DatabaseCallback
{
    public static final String TABLE_NAME = "events";
    public static final String ID_COLUMN = "_id";
    public static final String TIMESTAMP_COLUMN = "timestamp";
    public static final String EVENT_VALUES_COLUMN = "event_values";
    public static final String EVENT_VALUES_TEXT_COLUMN = "event_values_text";
    public static final String EVENT_TYPE_COLUMN = "event_type";
    public static final String BYTE_SIZE_COLUMN = "byte_size";

    /**
     * The schema has no byte_size column; that name only appears as the alias of
     * length(event_values_text) in buildSelectSizesSql. toContentValues fills timestamp, type and
     * text only, so the BLOB column stays NULL for rows written here.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME +
                    "(" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TIMESTAMP_COLUMN + " INTEGER, "
                    + EVENT_VALUES_COLUMN + " BLOB, "
                    + EVENT_VALUES_TEXT_COLUMN + " TEXT, "
                    + EVENT_TYPE_COLUMN + " TEXT" + ");";
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static final String LOG_TAG = LogTags.forClass(EventDatabase.class);

    /**
     * Receives a StorageResult after each clear; when null, clear skips gathering statistics
     * altogether.
     */
    private EventDatabaseCallback listener;


    /**
     * Row limit shared by insert, which flags reaching it, and clear, which trims only once it is
     * exceeded.
     */
    private final int maxCount;

    public DatabaseProvider dbManager;

    private final long maxByteSize;
    /**
     * Ordered lists of event types, where index 0 is the most protected group when clear deletes
     * by priority; null or empty makes clear delete the oldest rows instead.
     */
    private List<List<String>> priorityGroups;

    public EventDatabase(EventDatabaseBuilder builder) {
        this.priorityGroups = EventDatabaseBuilder.getPriorityGroups(builder);
        this.maxCount = EventDatabaseBuilder.getMaxCount(builder);
        this.maxByteSize = EventDatabaseBuilder.getMaxByteSize(builder);
        this.dbManager = EventDatabaseBuilder.getDbManager(builder);
        // Must come after dbManager is assigned: attaching is what lets the provider call
        // createTable and the upgrade hooks, and it fails if the builder had no provider.
        this.dbManager.attach(this);
        this.listener = EventDatabaseBuilder.getListener(builder);
    }

    /**
     * Wraps a value as a SQL string literal, doubling embedded quotes, so o'k becomes 'o''k'; a
     * null becomes the literal 'null' through String.valueOf.
     */
    private String quote(String str){
        return "'" + String.valueOf(str).replace("'", "''") + "'";
    }

    /**
     * Turns each cursor row into an Event, tolerating absent columns with a null type, timestamp 0
     * and id -1. A null cursor yields an empty list; any exception, such as malformed JSON text,
     * is reported and yields null rather than a partial list.
     */
    private List<Event> readEvents(Cursor c){
        List<Event> events = new ArrayList<>();
        if (c != null){
            try {
                int timestampIdx = c.getColumnIndex( TIMESTAMP_COLUMN);
                int textIdx = c.getColumnIndex( EVENT_VALUES_TEXT_COLUMN);
                int typeIdx = c.getColumnIndex( EVENT_TYPE_COLUMN);
                int idIdx   = c.getColumnIndex( ID_COLUMN);
                int byteSizeIdx = c.getColumnIndex( BYTE_SIZE_COLUMN);
                String str;
                while (c.moveToNext()){
                    String type = typeIdx > -1 ? c.getString(typeIdx) : null;
                    long timestamp = timestampIdx > -1 ? c.getLong(timestampIdx) : 0L;
                    str = readColumnString(textIdx, c);
                    int id = idIdx > -1 ? c.getInt(idIdx) : -1;
                    // When the text column holds a value, the byte size is its character count;
                    // the byte_size column is read only when the text is null.
                    int byteSize = byteSizeIdx > -1 && str == null ? c.getInt(byteSizeIdx) : str.length();
                    JSONObject values = str != null ? new JSONObject(str) : null;;
                    Event event = new Event.Builder()
                            .setTimestamp(timestamp)
                            .setValues( values)
                            .setType(type)
                            .setId(id)
                            .setByteSize(byteSize)
                            .build();
                    events.add(event);
                }
            } catch (Throwable e){
                dbManager.reportError(e);
                events = null;
            } finally {
                // The cursor is closed on every path once it is non-null, so callers must not use
                // it afterwards.
                c.close();
            }
        }
        return events;
    }

    /**
     * Records the row count and size after a clear; failures are swallowed because the result is
     * still delivered without them.
     */
    private void fillStorageStats(StorageResult.Builder builder){
        try {
            DatabaseConnection dbConn = dbManager.getConnection();
            if (dbConn == null) return;
            builder.setRowCount(dbConn.count(TABLE_NAME))
                    .setByteSize(dbConn.getByteSize());
            dbManager.release();
        } catch (Throwable e){
            // statistics are optional
        }
    }

    /**
     * Captures name, version and the row count and size before the trim, so the listener can
     * compare them with the figures from fillStorageStats.
     */
    private void fillDatabaseInfo(StorageResult.Builder builder){
        try {
            DatabaseConnection dbConn = dbManager.getConnection();
            if (dbConn == null) return;
            builder.setDatabaseName(dbConn.getDatabaseName())
                    .setDatabaseVersion(dbConn.getVersion())
                    .setRowCountBefore(dbConn.count(TABLE_NAME))
                    .setByteSizeBefore(dbConn.getByteSize());
            dbManager.release();
        } catch (Throwable e){
            // statistics are optional
        }
    }

    private ContentValues toContentValues(Event e) throws GeneralSecurityException {
        ContentValues values = new ContentValues();
        values.put( TIMESTAMP_COLUMN, e.getTimestamp());
        values.put( EVENT_TYPE_COLUMN, e.getType());
        values.put( EVENT_VALUES_TEXT_COLUMN, serializeJson(e.getValuesText()));
        return values;
    }

    /**
     * Keeps only rows where both id and byte size columns exist and are non-negative, turning the
     * id into its decimal string. A null cursor gives an empty list and a failure gives null.
     */
    private List<EventSummary> readEventIds(Cursor c){
        List<EventSummary> eventIds = new ArrayList<>();
        if (c != null){
            try {
                int idIdx   = c.getColumnIndex( ID_COLUMN);
                int byteSizeIdx = c.getColumnIndex (BYTE_SIZE_COLUMN);
                while (c.moveToNext()){
                    int id = idIdx > -1 ? c.getInt(idIdx) : -1;
                    int byteSize = byteSizeIdx > -1 ? c.getInt(byteSizeIdx) : -1;
                    if (id >= 0 && byteSize >= 0){
                        eventIds.add(new EventSummary(Integer.toString(id), byteSize));
                    }
                }
            } catch (Throwable e){
                dbManager.reportError(e);
                eventIds = null;
            } finally {
                c.close();
            }
        }
        return eventIds;
    }

    // FLAG_ONE: stored, FLAG_TWO: stored but a limit is reached, FLAG_THREE: insert failed
    @Override
    public synchronized int insert(Event item) {
        int result;
        if (insertEvent(item)){
            // The limits are checked after the insert, so FLAG_TWO means the new row is stored but
            // the table is now at or over a limit. If either check fails to read it returns -1,
            // which counts as below the limit and gives FLAG_ONE.
            if (countEvents() < maxCount && getTotalByteSize() < maxByteSize){
                result = FLAG_ONE;
            } else {
                result = FLAG_TWO;
            }
        } else {
            result = FLAG_THREE;
        }
        return result;
    }

    public void setListener(EventDatabaseCallback listener) {
        this.listener = listener;
    }

    @Override
    public synchronized List<Event> getAll(){
        Cursor c = queryAllEvents();
        return readEvents(c);
    }

    /**
     * Matches the given strings against _id, not event_type, because queryEventsByType builds its
     * SQL with buildSelectByIdsSql; the values go in unquoted and must be numeric. Unlike getAll
     * it is not synchronized.
     */
    @Override
    public List<Event> getByTypes(List<String> types) {
        Cursor c = queryEventsByType(types);
        return readEvents(c);
    }

    @Override
    public synchronized void createTable( DatabaseConnection dbConnection) {
        // Errors are reported to the provider, not thrown to it.
        try {
            dbConnection.execSql(CREATE_TABLE_SQL);
        } catch (Throwable e) {
            dbManager.reportError(e);
        }
    }

    @Override
    public void onUpgrade( DatabaseConnection dbConnection, int oldVersion, int newVersion) {
        // Any version change drops and recreates the table, so every stored event is lost.
        dropAndCreateTable(dbConnection);
    }

    /**
     * Returns one summary per row, ordered by timestamp, with the size taken from the text length.
     */
    @Override
    public List<EventSummary> getSummaries(){
        Cursor c = queryEventSizes();
        return readEventIds(c);
    }

    @Override
    public void onDowngrade( DatabaseConnection dbConnection, int oldVersion, int newVersion) {
        dropAndCreateTable(dbConnection);
    }

    @Override
    public synchronized void removeTypes(List<String> types) {
        DatabaseConnection dbConnection = dbManager.getConnection();
        if (dbConnection != null){
            // An empty list means delete everything through clearEventsSafely, which takes its own
            // connection and reports errors; the typed delete runs on this connection and its
            // exceptions reach the caller.
            if (types.isEmpty()){
                clearEventsSafely();
            } else {
                dbConnection.execSql(buildDeleteSqlByType(types));
            }
        }
        // Released on every path, including when no connection was obtained.
        dbManager.release();
    }

    private void dropAndCreateTable(DatabaseConnection dbConnection) {
        try {
            dbConnection.execSql(DROP_TABLE_SQL);
            // createTable reports its own failure; a failing drop is reported here and skips the
            // create.
            createTable(dbConnection);
        } catch (Throwable e){
            dbManager.reportError(e);
        }
    };

    @Override
    public synchronized void clear() {
        DatabaseConnection dbConn = null;
        // Status 2 stands for a trim that ran without an exception; the catch block changes it to
        // 5.
        StorageResult.Builder resultBuilder = (new StorageResult.Builder())
                .setStatus(2);

        if (listener != null){
            fillDatabaseInfo(resultBuilder);
        }

        try {
            dbConn = dbManager.getConnection();
            // Returning inside the try still runs the finally block, so the listener is notified
            // even when no connection is available.
            if (dbConn == null) return;
            long count = dbConn.count(TABLE_NAME);
            long actualByteSize = dbConn.getByteSize();
            // The comparison is strictly greater than, while insert reports a limit at equality,
            // so a table exactly at maxCount is left untouched.
            if (count > maxCount || actualByteSize > maxByteSize){
                // Removes half the rows by integer division: 101 rows with maxCount 100 deletes
                // 50, leaving 51.
                long toBeRemoved = count/2;
                if (priorityGroups != null && priorityGroups.size() > 0){
                    dbConn.execSql(buildDeleteLowestPrioritySql(toBeRemoved));
                } else {
                    dbConn.execSql(buildDeleteOldestSql(toBeRemoved));
                }
            }
            dbManager.release();
        } catch (Throwable e) {
            // Statistics are still gathered in finally after a failure, so the listener sees both
            // the status and the sizes.
            if (listener != null)
                resultBuilder.setStatus(5);
            dbManager.reportError(e);
        } finally {
            if (listener != null) {
                fillStorageStats(resultBuilder);
                listener.onResult(resultBuilder.build());
            }
        }
    }

    /**
     * Deletes the rows whose _id values are in the list. Ids are joined
     * without quoting, so they must be numeric.
     */
    @Override
    public synchronized void removeIds(List<String> ids) {
        try {
            DatabaseConnection dbConnection = dbManager.getConnection();
            if (dbConnection != null){
                dbConnection.execSql(buildDeleteSqlById(ids));
            }
            dbManager.release();
        } catch (Throwable e){
            Log.e(LOG_TAG, "Error: " + e.getLocalizedMessage());
            dbManager.reportError(e);
        }
    }

    /**
     * Joins values with commas and no quotes, so ["3","7"] gives 3,7; used for both id deletes and
     * id selects.
     */
    private String joinIds(List<String> events) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i < events.size(); i++){
            sb.append(events.get(i));
            if (i < events.size()-1){
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Deletes by ROWID, which SQLite aliases to the INTEGER PRIMARY KEY _id, choosing the count
     * rows with the smallest timestamps.
     */
    public String buildDeleteOldestSql(long count){
        String subQuery = buildSelectOldestSql(count);
        return buildDeleteSqlRowIds(subQuery);
    }

    public String buildDeleteLowestPrioritySql(long count){
        String subQuery = buildSelectLowestPrioritySql(count);
        return buildDeleteSqlRowIds(subQuery);
    }

    /**
     * SQLite's length() on TEXT counts characters, so byte_size here is a character count, the
     * same measure readEvents uses.
     */
    public String buildSelectSizesSql(){
        return new StringBuilder()
            .append("SELECT ")
            .append(TIMESTAMP_COLUMN).append(", ")
            .append(ID_COLUMN).append(", ")
            .append("length(").append(EVENT_VALUES_TEXT_COLUMN).append(") as ")
            .append(BYTE_SIZE_COLUMN)
            .append(" from ")
            .append(TABLE_NAME)
            .append(" ORDER BY ").append(TIMESTAMP_COLUMN).append(";")
            .toString();
    }

    /**
     * Returns whatever size the connection reports, or -1 when no connection is available or
     * reading fails.
     */
    public long getTotalByteSize(){
        try {
            DatabaseConnection dbConnection = dbManager.getConnection();
            if (dbConnection == null) return -1L;
            long result = dbConnection.getByteSize();
            dbManager.release();
            return result;
        } catch (Throwable e){
            dbManager.reportError(e);
        }
        return -1L;
    }

    /**
     * Applies the same escaping as quote to each element, so ["a","o'k"] gives 'a','o''k'.
     */
    private String joinQuotedTypes(List<String> types) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < types.size(); i++) {
            sb.append("'").append(String.valueOf(types.get(i)).replace("'", "''")).append("'");
            if (i < types.size() - 1){
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the column is missing from the cursor, which readEvents turns into null
     * values.
     */
    public String readColumnString(int columnIndex, Cursor c) throws GeneralSecurityException {
        String result = null;
        if (columnIndex > -1){
            result = c.getString( columnIndex);
        }
        return result;
    }

    /**
     * Succeeds only when the insert returns a positive row id; without a connection it returns
     * false and skips release.
     */
    private boolean insertEvent(Event e){
        try {
            DatabaseConnection dbConnection = dbManager.getConnection();
            if (dbConnection == null) return false;
            // toContentValues runs inside the try, so a serialization failure is reported and
            // becomes FLAG_THREE in insert.
            boolean ok = dbConnection.insert( TABLE_NAME, toContentValues(e)) > 0L;
            dbManager.release();
            return ok;
        } catch (Throwable error){
            dbManager.reportError(error);
        }
        return false;
    }

    private void clearEventsSafely(){
        try {
            clearAllEvents();
        } catch (Throwable e){
            dbManager.reportError(e);
        }
    }

    private void clearAllEvents(){
        DatabaseConnection dbConnection = dbManager.getConnection();
        if (dbConnection != null){
            String query = buildDeleteAllSql();
            dbConnection.execSql(query);
        }
        dbManager.release();
    }

    /**
     * Returns -1 if there is no connection or counting fails.
     */
    private long countEvents(){
        try {
            DatabaseConnection dbConnection = dbManager.getConnection();
            if (dbConnection == null) return -1L;
            long result = dbConnection.count(TABLE_NAME);
            dbManager.release();
            return result;
        } catch (Throwable e){
            dbManager.reportError(e);
        }
        return -1L;
    }

    /**
     * The connection is released before the caller iterates the returned cursor; readEvents closes
     * the cursor afterwards.
     */
    private Cursor queryAllEvents(){
        DatabaseConnection dbConnection = dbManager.getConnection();
        if (dbConnection == null) return null;

        Cursor result = dbConnection.queryTable( TABLE_NAME);

        dbManager.release();

        return result;
    }

    private Cursor queryEventsByType(List<String> types){
        DatabaseConnection dbConnection = dbManager.getConnection();
        if (dbConnection == null) return null;

        String query = buildSelectByIdsSql(types);
        Cursor result = dbConnection.rawQuery( query);
        dbManager.release();

        return result;
    }

    private Cursor queryEventSizes(){
        DatabaseConnection dbConnection = dbManager.getConnection();
        if (dbConnection == null) return null;
        String query = buildSelectSizesSql();
        Cursor result = dbConnection.rawQuery( query);
        dbManager.release();

        return result;
    }

    /**
     * A non-null JSON object is rendered through the instrumentation agent's toString helper
     * rather than its own toString.
     */
    public String serializeJson(JSONObject json) throws GeneralSecurityException {
        if (!(json instanceof JSONObject)){
            return json.toString();
        }
        return JSONObjectInstrumentation.toString(json);
    }

    public void setPriorityGroups(List<List<String>> priorityGroups) {
        this.priorityGroups = priorityGroups;
    }

    /**
     * No setting has a default: maxCount and maxByteSize stay 0 unless set, and dbManager must be
     * set before build. With maxCount 0, each successful insert reports FLAG_TWO, since the count
     * after inserting is at least 1.
     */
    public static class EventDatabaseBuilder
    {
        private int maxCount;
        private long maxByteSize;
        private DatabaseProvider dbManager;
        private EventDatabaseCallback listener;
        private List<List<String>> priorityGroups;

        public static List getPriorityGroups(EventDatabaseBuilder builder) {
            return builder.priorityGroups;
        }

        public static int getMaxCount(EventDatabaseBuilder builder) {
            return builder.maxCount;
        }

        public static long getMaxByteSize(EventDatabaseBuilder builder) {
            return builder.maxByteSize;
        }

        public static DatabaseProvider getDbManager(EventDatabaseBuilder builder) {
            return builder.dbManager;
        }

        public static EventDatabaseCallback getListener(EventDatabaseBuilder builder) {
            return builder.listener;
        }

        public EventDatabaseBuilder setMaxCount(int count){
            this.maxCount = count;
            return this;
        }

        public EventDatabaseBuilder setMaxByteSize(long size){
            maxByteSize = size;
            return this;
        }

        public EventDatabaseBuilder setListener(EventDatabaseCallback listener) {
            this.listener = listener;
            return this;
        }

        public EventDatabaseBuilder setDbManager(DatabaseProvider dbManager) {
            this.dbManager = dbManager;
            return this;
        }

        public EventDatabaseBuilder setPriorityGroups(List<List<String>> priorityGroups) {
            this.priorityGroups = priorityGroups;
            return this;
        }

        public EventDatabase build(){
            return new EventDatabase(this);
        }
    }

    /**
     * Builds an OR chain of equality tests, so ["a","b"] gives event_type='a' OR event_type='b';
     * an empty list gives an empty string.
     */
    private String buildEventTypeWhere(List<String> eventTypes){
        StringBuilder result = new StringBuilder();
        for (int i=0; i < eventTypes.size(); i++){
            if (i != 0) result.append(" OR ");
            result.append("event_type=")
                    .append(quote(eventTypes.get(i)));
        }
        return result.toString();
    }

    private String buildSelectOldestSql(long count){
        return "SELECT ROWID FROM " + TABLE_NAME + " ORDER BY " + TIMESTAMP_COLUMN + " ASC LIMIT " + count;
    }

    public String buildSelectByIdsSql(List<String> types){
        return new StringBuilder()
                .append("SELECT * FROM ")
                .append(TABLE_NAME)
                .append(" WHERE ")
                .append(ID_COLUMN).append(" IN (").append(joinIds(types)).append(")")
                .append(" ORDER BY ").append(TIMESTAMP_COLUMN).append(";")
                .toString();
    }

    public String buildDeleteAllSql(){
        return new StringBuilder()
                .append("DELETE FROM ")
                .append(TABLE_NAME)
                .append(";")
                .toString();
    }

    // higher-indexed priority groups and unlisted types are removed first
    private String buildSelectLowestPrioritySql(long count){
        // With groups [["a"],["b","c"]] the order becomes CASE WHEN event_type='a' THEN 0 WHEN
        // event_type='b' OR event_type='c' THEN 1 ELSE 2 END DESC, so other types are taken first,
        // then b and c, and a last. Order among rows of equal rank is left to SQLite.
        StringBuilder result = new StringBuilder();
        result.append("SELECT ROWID FROM ")
                .append(TABLE_NAME)
                .append(" ORDER BY CASE");
        for (int i=0; i < priorityGroups.size(); i++){
            result.append(" WHEN ")
                    .append(buildEventTypeWhere(priorityGroups.get(i)))
                    .append(" THEN ").append(i);
        }
        result.append(" ELSE ")
                .append(priorityGroups.size())
                .append(" END DESC LIMIT ")
                .append(count);
        return result.toString();
    }

    /**
     * Wraps a ROWID subquery in a delete so that ORDER BY and LIMIT pick exactly which rows go.
     */
    private String buildDeleteSqlRowIds(String subQuery){
        return "DELETE FROM " + TABLE_NAME + " WHERE ROWID IN (" + subQuery +")" +
                ";";
    }

    private String buildDeleteSqlByType(List<String> types) {
        return buildDeleteSql(joinQuotedTypes(types), EVENT_TYPE_COLUMN);
    }

    private String buildDeleteSqlById(List<String> ids) {
        return buildDeleteSql(joinIds(ids), ID_COLUMN);
    }

    /**
     * Produces DELETE FROM events WHERE column IN (keys); the caller decides whether keys are
     * quoted.
     */
    private String buildDeleteSql(String keys, String column){
        return new StringBuilder()
                .append("DELETE FROM ")
                .append(TABLE_NAME)
                .append(" WHERE ")
                .append(column)
                .append(" IN (")
                .append(keys)
                .append(");")
                .toString();
    }

    /**
     * Implemented by whoever wants the status and statistics of each clear.
     */
    public interface EventDatabaseCallback {
        void onResult(StorageResult data);
    }
}
