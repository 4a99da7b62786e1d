/*
 * Stores records of three kinds in database tables reached through a DatabaseProvider: type 1 in
 * fingerprints, type 2 in pipeline and type 4 in states, with the integer type choosing the table,
 * key column, column values and row parser. Public methods take a connection from the provider,
 * release it, and report any Throwable to the provider, turning failures into false, -1 or null.
 * Writes through addRecord and saveAll first wipe all three tables once the database size reaches
 * 80% of maxSize, then return a status code from evaluateLimit. Fingerprint rows carry four flag
 * columns, one per source type, which findFlagged reads and resetFlags clears.
 */
package com.alvotia.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintStore implements DatabaseCallback
{

	/**
	 * Compared against rowCount, which reports the connection's byte size rather than a row count;
	 * reaching 80% of it wipes the tables before a write, and reaching 100% wipes them after one.
	 */
	private final long maxSize;
	/**
	 * Per-table row counts at or above these make evaluateLimit report 2, 3 or 6 for types 1, 2
	 * and 4.
	 */
	private final int fingerprintThreshold;
	private final int pipelineThreshold;
	private final int stateThreshold;
	private final DatabaseProvider databaseManager;

	private static final int unknownType = 0;
	private static final int fingerprintType = 1;

	private static final String logTag = LogTags.forClass( FingerprintStore.class );

	public static final String fingerprintsTable = "fingerprints";
	public static final String fingerprintIdColumn = "fingerprint_id";
	public static final String fingerprintColumn = "fingerprint";

	/**
	 * Flag columns of the fingerprints table: columnForType maps source types 1 to 4 onto them, a
	 * flag is 1 when set and NULL when cleared, and resetFlags deletes a row once all four are
	 * NULL.
	 */
	private static final String visitEventTypeColumn = "visit_event_type";
	private static final String previousStateTypeColumn = "previous_state_type";
	private static final String currentStateTypeColumn = "current_state_type";
	private static final String lastVisitTypeColumn = "last_visit_type";

	public static final String pipelineTable = "pipeline";
	public static final String pipelineIdColumn = "pipeline_id";
	public static final String currentStateColumn = "current_state";
	public static final String pendingEventColumn = "pending_event";

	/**
	 * Only dropped during recreateTables; no statement here creates or fills it.
	 */
	public
	static final String bufferTable = "buffer";

	public static final String statesTable = "states";
	public static final String stateIdColumn = "state_id";
	public static final String stateColumn = "state";
	public static final String stateOrderColumn = "state_order";

	public static final String createFingerprintsSql = "CREATE TABLE fingerprints(fingerprint_id TEXT PRIMARY KEY, " +
			"fingerprint TEXT, visit_event_type BOOLEAN, previous_state_type BOOLEAN, current_state_type BOOLEAN, " +
			"last_visit_type BOOLEAN);";

	public static final String createPipelineSql = "CREATE TABLE pipeline(pipeline_id TEXT " +
			"PRIMARY KEY, current_state INTEGER, pending_event TEXT);";

	public static final String createStatesSql = "CREATE TABLE states(state_id TEXT PRIMARY KEY, state TEXT, state_order TEXT);";

	public static final String clearFingerprintsSql = "DELETE FROM fingerprints;";

	public static final String clearPipelineSql = "DELETE FROM pipeline;";

	public static final String clearStatesSql = "DELETE FROM states;";

	public static final String dropFingerprintsSql = "DROP TABLE IF EXISTS fingerprints";

	public static final String dropPipelineSql = "DROP TABLE IF EXISTS pipeline";

	public static final String dropBufferSql = "DROP TABLE IF EXISTS buffer";

	public static final String dropStatesTableSql = "DROP TABLE IF EXISTS states";

	/**
	 * Unset fields keep Java defaults: a zero threshold is met by any successful count, so with
	 * fingerprintThreshold unset a stored fingerprint reports 2, and a missing databaseManager
	 * makes the constructor throw NullPointerException at attach.
	 */
	public static class Builder
	{
		private DatabaseProvider databaseManager;
		private Context context;
		private long maxSize;
		private int fingerprintThreshold;
		private int pipelineThreshold;
		private int stateThreshold;

		public Builder setFingerprintThreshold( int fingerprintThreshold ) {
			this.fingerprintThreshold = fingerprintThreshold;
			return this;
		}

		public Builder setPipelineThreshold( int pipelineThreshold ) {
			this.pipelineThreshold = pipelineThreshold;
			return this;
		}

		public Builder setStateThreshold( int stateThreshold ) {
			this.stateThreshold = stateThreshold;
			return this;
		}

		public Builder setMaxSize( long maxSize ) {
			this.maxSize = maxSize;
			return this;
		}

		public Builder setContext( Context context ) {
			this.context = context;
			return this;
		}

		public Builder setDatabaseManager( DatabaseProvider databaseManager ) {
			this.databaseManager = databaseManager;
			return this;
		}

		public FingerprintStore build() {
			return new FingerprintStore( this );
		}

	}

	public FingerprintStore( Builder builder )
	{
		AppContext.setContext( builder.context );
		this.fingerprintThreshold = builder.fingerprintThreshold;
		this.pipelineThreshold = builder.pipelineThreshold;
		this.stateThreshold = builder.stateThreshold;
		this.maxSize = builder.maxSize;
		this.databaseManager = builder.databaseManager;
		// Passes this store, a DatabaseCallback, to the provider, which is where createTable and
		// the upgrade and downgrade handlers come from.
		this.databaseManager.attach( this );
	}


	// 0: stored; 1: store was full and got cleared; 2, 3, 6: per-type threshold reached; 5: write failed
	private int evaluateLimit( boolean success, int type ) {
		// Checks run in order and the first match wins, so a full store is cleared and reported as
		// 1 even when a type threshold was also reached. Example: maxSize 1000 and size 1000 after
		// a write gives 1; size 900 with 50 fingerprint rows and fingerprintThreshold 50 gives 2.
		// A failed count returns -1 and never meets a non-negative threshold.
		if ( !success ) {
			return 5;
		} else if ( this.rowCount() >= maxSize ) {
			this.clear();
			return 1;
		} else if ( ( type == fingerprintType && this.executeScalar( tableName( type ) )
				>= fingerprintThreshold ) ) {
			return 2;
		} else if ( ( type == 2 && this.executeScalar( tableName( type ) ) >=
				pipelineThreshold ) ) {
			return 3;
		} else if ( ( type == 4 && this.executeScalar( tableName( type ) )
				>= stateThreshold ) ) {
			return 6;
		}
		return 0;
	}

	/**
	 * Runs an EXISTS query on the id and updates the matching row or inserts a new one. The result
	 * is the update's affected count or the insert's row id, and it stays -1 when the cursor is
	 * null or empty; callers test it with > 0.
	 */
	private long upsertFingerprint( DatabaseConnection db, FingerprintRecord v ) {
		// The values hold only the id, the fingerprint JSON and the one flag column of the
		// record's source type, so no other flag column is named in them.
		final ContentValues content = toContentValues( v );
		long rowId = -1L;
		Cursor result = db.rawQuery( buildExistsQuery( v.getId() ) );
		try {
			if ( result != null && result.moveToFirst() ) {
				final int value = result.getInt( 0 );
				boolean exists = value > 0;
				if ( exists ) {
					rowId = db.update( "fingerprints", content, "fingerprint_id=?", new String[]{ v.getId() } );
				} else {
					rowId = db.insert( "fingerprints", content );
				}
			}
		} finally {
			if ( result != null ) {
				result.close();
			}
		}
		return rowId;
	}

	/**
	 * Returns the table's row count, or -1 when no connection is available or the count throws.
	 */
	private long executeScalar( String table ) {
		long elementCount = -1L;
		try {
			DatabaseConnection db = databaseManager.getConnection();
			if ( db != null ) {
				long count = db.count( table );
				databaseManager.release();
				elementCount = count;
			}
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
		}
		return elementCount;
	}

	/**
	 * Unknown types give empty values; any Throwable, such as a serialization failure, is reported
	 * and null is returned.
	 */
	private ContentValues toContentValues( FingerprintRecord r ) {
		final ContentValues content = new ContentValues();
		try {
			switch ( r.getType() ) {
				case fingerprintType:
					content.put( fingerprintIdColumn, r.getId() );
					content.put( fingerprintColumn, serializeJson( r.getFingerprint() ) );
					// The flag column is picked by the record's source type, not by its record
					// type.
					content.put( columnForType( r.getSourceType() ), 1 );
					break;

				case 2:
					content.put( pipelineIdColumn, r.getId() );
					content.put( currentStateColumn, r.getCurrentState() );
					content.put( pendingEventColumn, serializeJson( r.getPendingEvent() ) );
					break;

				case 4:
					content.put( stateIdColumn, r.getId() );
					content.put( stateColumn, serializeJson( r.getState() ) );
					content.put( stateOrderColumn, r.getStateOrder() );
					break;

				default:
					break;
			}
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
			return null;
		}
		return content;
	}

	public String serializeJson( JSONObject json ) throws GeneralSecurityException {
		// Null JSON yields null, which ContentValues stores as an SQL NULL.
		return json == null ? null : !( json instanceof JSONObject ) ? json.toString() : JSONObjectInstrumentation.toString( json );
	}

	/**
	 * Builds a lookup on the type's key column; the connection is released before the cursor is
	 * returned, and parseCursor closes the cursor.
	 */
	private Cursor queryByKey( int type, String id ) {
		Cursor result = null;
		try {
			DatabaseConnection db = databaseManager.getConnection();
			if ( db != null ) {
				Cursor cursor = db.rawQuery( buildSelectByKey( type, id ) );
				databaseManager.release();
				result = cursor;
			}
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
		}
		return result;
	}

	private Cursor queryByKeys( int type, List<String> ids ) {
		Cursor result = null;
		try {
			DatabaseConnection db = databaseManager.getConnection();
			if ( db != null ) {
				Cursor cursor = db.rawQuery( buildInQuery( type, ids ) );
				databaseManager.release();
				result = cursor;
			}
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
		}
		return result;
	}

	/**
	 * Picks the parser by type and closes any non-null cursor; returns null for a null cursor, an
	 * unknown type or a parse failure, which is reported.
	 */
	private List<FingerprintRecord> parseCursor( int type, Cursor result ) {
		if ( result != null ) {
			try {
				switch ( type ) {
					case fingerprintType:
						return parseFingerprints( result );
					case 2:
						return parsePipeline( result );
					case 4:
						return parseStates( result );
					default:
						break;
				}
			} catch ( Throwable t ) {
				databaseManager.reportError( t );
			} finally {
				result.close();
			}
		} else if ( result == null ) {
			return null;
		}
		return null;
	}

	// Doubles embedded quotes so a value cannot end the quoted SQL literal
	private static String escapeQuotes( String value ) {
		// For id a"b the literal becomes "a""b"; a null id is formatted by String.format as the
		// text null.
		return value == null ? null : value.replace( "\"", "\"\"" );
	}

	/**
	 * For id abc this yields SELECT EXISTS (SELECT * FROM fingerprints WHERE
	 * fingerprint_id="abc"); whose first column is 1 or 0.
	 */
	public String buildExistsQuery( String fid ) {
		return String.format( "SELECT EXISTS (SELECT * FROM %s WHERE %s=\"%s\");",
				fingerprintsTable, fingerprintIdColumn, escapeQuotes( fid ) );
	}

	/**
	 * Upserts every record in one transaction; the flag is true only if each upsert returned > 0,
	 * and an empty list returns true.
	 */
	private boolean saveFingerprints( List<FingerprintRecord> records ) {
		DatabaseConnection db = databaseManager.getConnection();
		if ( db == null ) {
			return false;
		}
		boolean success = false;
		db.beginTransaction();
		try {
			success = true;
			for ( FingerprintRecord r : records ) {
				final long result = upsertFingerprint( db, r );
				success = success && result > 0L;
			}
			// Reached after the loop whether or not each upsert returned > 0; those results only
			// clear the returned flag, while a thrown Throwable skips this call.
			db.setTransactionSuccessful();
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
			return false;
		} finally {
			// Runs on every path, including the early false return, so the transaction is ended
			// and the connection released.
			db.endTransaction();
			databaseManager.release();
		}
		return success;
	}

	/**
	 * Reads only the id and fingerprint columns, so returned records carry no flag values; a
	 * missing column gives null, and malformed JSON throws JSONException up to parseCursor.
	 */
	private List<FingerprintRecord> parseFingerprints( Cursor c ) throws
			GeneralSecurityException, JSONException {
		List<FingerprintRecord> records = new ArrayList();
		final int idColumnIndex = c.getColumnIndex( fingerprintIdColumn );
		final int fingerprintColumnIndex = c.getColumnIndex( fingerprintColumn );
		FingerprintRecord.Builder builder;
		while ( c.moveToNext() ) {
			final String fId = idColumnIndex > -1 ? c.getString( idColumnIndex ) : null;
			final String json = readString( fingerprintColumnIndex, c );
			final JSONObject fJson = ( json != null ) ? new JSONObject( json ) : null;
			builder = new FingerprintRecord.Builder()
					.setId( fId )
					.setFingerprint( fJson )
					.setType( fingerprintType );
			records.add( builder.build() );
		}
		return records;
	}

	/**
	 * A column index of -1, as getColumnIndex returns for a missing column, yields null.
	 */
	public String readString( int index, Cursor c ) throws GeneralSecurityException {
		return index > -1 ? c.getString( index ) : null;
	}

	/**
	 * A null state column still yields a record with a null state, so every row produces one
	 * record; state_order is read as text.
	 */
	private List<FingerprintRecord> parseStates( Cursor c ) throws GeneralSecurityException, JSONException {
		final List<FingerprintRecord> records = new ArrayList();
		final int idColumnIndex = c.getColumnIndex( stateIdColumn );
		final int stateColumnIndex = c.getColumnIndex( stateColumn );
		final int orderColumnIndex = c.getColumnIndex( stateOrderColumn );
		FingerprintRecord.Builder builder;
		while ( c.moveToNext() ) {
			final String fId = idColumnIndex > -1 ? c.getString( idColumnIndex ) : null;
			final String state = readString( stateColumnIndex, c );
			final String order = orderColumnIndex > -1 ? c.getString( orderColumnIndex ) : null;
			if ( state != null ) {
				JSONObject stateJson = new JSONObject( state );
				builder = new FingerprintRecord.Builder().setId( fId ).setState( stateJson )
						.setStateOrder( order ).setType( 4 );
				records.add( builder.build() );
			} else {
				builder = new FingerprintRecord.Builder().setId( fId ).setState( null )
						.setStateOrder( order ).setType( 4 );
				records.add( builder.build() );
			}
		}
		return records;
	}

	/**
	 * Matches the value against the column from orderColumn, which only type 4 has; for other
	 * types the column name formats as the text null.
	 */
	private Cursor queryByField( int type, String field ) {
		Cursor result = null;
		try {
			DatabaseConnection db = databaseManager.getConnection();
			if ( db != null ) {
				String qString = buildSelectByField( type, field );
				if ( qString != null ) {
					Cursor cursor = db.rawQuery( qString );
					databaseManager.release();
					result = cursor;
				}
			}
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
		}
		return result;
	}

	private List<FingerprintRecord> parsePipeline( Cursor c ) throws GeneralSecurityException, JSONException {
		final List<FingerprintRecord> records = new ArrayList();
		final int idColumnIndex = c.getColumnIndex( pipelineIdColumn );
		final int currentStateIndex = c.getColumnIndex( currentStateColumn );
		final int pendingEventIndex = c.getColumnIndex( pendingEventColumn );

		FingerprintRecord.Builder builder;

		while ( c.moveToNext() ) {
			final String fId = idColumnIndex > -1 ? c.getString( idColumnIndex ) : null;
			// A missing current_state column gives -1.
			final int currentState = currentStateIndex > -1 ? c.getInt( currentStateIndex ) : -1;
			final String event = readString( pendingEventIndex, c );
			final JSONObject eventJson = event != null ? new JSONObject( event ) : null;

			builder = new FingerprintRecord.Builder().setId( fId )
					.setType( 2 )
					.setCurrentState( currentState )
					.setPendingEvent( eventJson );

			records.add( builder.build() );
		}
		return records;
	}

	/**
	 * Deletes the rows of all three tables but keeps their schema; release runs even when no
	 * connection was obtained.
	 */
	private void clearAll() {
		DatabaseConnection db = databaseManager.getConnection();
		if ( db != null ) {
			try {
				db.execSql( clearFingerprintsSql );
				db.execSql( clearPipelineSql );
				db.execSql( clearStatesSql );
			} catch ( Throwable t ) {
				databaseManager.reportError( t );
			}
		}
		databaseManager.release();
	}

	@Override
	public synchronized void createTable( DatabaseConnection db ) {
		try {
			db.execSql( createFingerprintsSql );
			db.execSql( createPipelineSql );
			db.execSql( createStatesSql );
		} catch ( Throwable t ) {
			this.databaseManager.reportError( t );
		}
	}

	/**
	 * Any version change, up or down, drops the three tables and buffer and recreates the three,
	 * losing all stored rows.
	 */
	private void recreateTables( DatabaseConnection db ) {
		try {
			db.execSql( dropFingerprintsSql );
			db.execSql( dropPipelineSql );
			db.execSql( dropStatesTableSql );
			db.execSql( dropBufferSql );
			createTable( db );
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
		}
	}


	/**
	 * Each record goes into the table of its own getType, not of the type passed to saveAll; the
	 * transaction and the returned flag follow the same rules as saveFingerprints.
	 */
	private boolean saveRecords( List<FingerprintRecord> records ) {
		DatabaseConnection db = databaseManager.getConnection();
		if ( db == null ) {
			return false;
		}
		boolean success = false;
		db.beginTransaction();
		try {
			success = true;
			for ( FingerprintRecord r : records ) {
				final ContentValues content = toContentValues( r );
				final long result = db.insert( tableName( r.getType() ), content );
				success = success && result > 0L;
			}
			db.setTransactionSuccessful();
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
			return false;
		} finally {
			db.endTransaction();
			databaseManager.release();
		}
		return success;
	}

	public static String tableName( int type ) {
		switch ( type ) {
			case fingerprintType:
				return fingerprintsTable;
			case 2:
				return pipelineTable;
			case 4:
				return statesTable;
			default:
				return null;
		}
	}

	/**
	 * Maps source types 1 to 4 to the visit_event, previous_state, current_state and last_visit
	 * flag columns; any other type gives null.
	 */
	private String columnForType( int type ) {
		switch ( type ) {
			case 4:
				return lastVisitTypeColumn;
			case 3:
				return currentStateTypeColumn;
			case 2:
				return previousStateTypeColumn;
			case 1:
				return visitEventTypeColumn;
		}
		return null;
	}

	/**
	 * A single upsert outside any transaction; true only when the update count or new row id is >
	 * 0.
	 */
	private boolean saveFingerprint( FingerprintRecord r ) {
		DatabaseConnection db = databaseManager.getConnection();
		if ( db == null ) {
			return false;
		}
		long count = -1;
		try {
			count = upsertFingerprint( db, r );
			databaseManager.release();
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
			return false;
		}
		return count > 0;
	}

	@Override
	public void onDowngrade( DatabaseConnection db, int oldVersion, int newVersion ) {
		this.recreateTables( db );
	}

	@Override
	public void onUpgrade( DatabaseConnection db, int oldVersion, int newVersion ) {
		this.recreateTables( db );
	}

	/**
	 * Wipes all tables first when near the soft limit, then upserts fingerprints by id and inserts
	 * other types, and returns evaluateLimit's code. Example: maxSize 1000 and size 820 clears
	 * everything before this record is saved.
	 */
	public synchronized int addRecord( FingerprintRecord r ) {
		if ( this.isNearLimit() ) {
			this.clearAll();
		}
		boolean success;
		switch ( r.getType() ) {
			case fingerprintType:
				success = saveFingerprint( r );
				break;
			default:
				success = insertRecord( r );
		}
		return evaluateLimit( success, r.getType() );
	}

	private boolean insertRecord( FingerprintRecord r ) {
		DatabaseConnection db = databaseManager.getConnection();
		if ( db == null ) {
			return false;
		}
		long result;
		try {
			final ContentValues content = toContentValues( r );
			result = db.insert( tableName( r.getType() ), content );
			databaseManager.release();
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
			return false;
		}
		return result > 0;
	}

	/**
	 * 80% of maxSize, truncated: 1000 gives 800 and 9 gives 7.
	 */
	private long softLimit() {
		return ( long ) ( maxSize * 0.8 );
	}

	private Object orderColumn( int type ) {
		switch ( type ) {
			case 4:
				return stateOrderColumn;
		}
		return null;
	}

	/**
	 * A failed size read returns -1, so a non-negative soft limit is never reached and nothing is
	 * wiped.
	 */
	private boolean isNearLimit() {
		return rowCount() >= softLimit();
	}

	/**
	 * Returns the connection's getByteSize, or -1 when no connection is available or the call
	 * throws.
	 */
	public long rowCount() {
		long counter = -1L;
		try {
			DatabaseConnection db = databaseManager.getConnection();
			if ( db != null ) {
				long size = db.getByteSize();
				databaseManager.release();
				counter = size;
			}
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
		}
		return counter;
	}

	/**
	 * For type 4 and ids a and b this yields SELECT * FROM states WHERE state_id IN ("a","b"); an
	 * empty list yields IN ().
	 */
	public String buildInQuery( int type, List<String> ids ) {
		StringBuilder builder = new StringBuilder();
		for ( int i = 0; i < ids.size(); i++ ) {
			builder.append( "\"" ).append( escapeQuotes( ids.get( i ) ) ).append( "\"" );
			if ( i != ids.size() - 1 ) {
				builder.append( "," );
			}
		}
		return String.format( "SELECT * FROM %s WHERE %s IN (%s);",
				tableName( type ), idColumnFor( type ), builder.toString() );
	}

	public synchronized List<FingerprintRecord> findByKeys( int type, List<String> ids ) {
		return parseCursor( type, queryByKeys( type, ids ) );
	}

	private Object idColumnFor( int type ) {
		switch ( type ) {
			case 2:
				return pipelineIdColumn;

			case 4:
				return stateIdColumn;

			case fingerprintType:
				return fingerprintIdColumn;

			default:
				return null;
		}
	}

	/**
	 * An unknown type gives null SQL from buildClearSql, which is still passed to execSql.
	 */
	public synchronized void clearType( int type ) {
		try {
			String qString = buildClearSql( type );
			DatabaseConnection db = databaseManager.getConnection();
			if ( db != null ) {
				db.execSql( qString );
			}
			databaseManager.release();
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
		}
	}

	/**
	 * The type argument selects the save path and the threshold checked afterwards; it does not
	 * change the table each record lands in.
	 */
	public synchronized int saveAll( int type, List<FingerprintRecord> records ) {
		if ( this.isNearLimit() ) {
			this.clearAll();
		}
		boolean success;
		switch ( type ) {
			case fingerprintType:
				success = saveFingerprints( records );
				break;

			default:
				success = saveRecords( records );
		}
		return evaluateLimit( success, type );
	}

	/**
	 * Returns the first parsed row, or null when the query or parse fails or no row matches.
	 */
	public synchronized FingerprintRecord findFirst( int type, String id ) {
		List<FingerprintRecord> result = parseCursor( type, queryByKey( type, id ) );
		if ( result != null && !result.isEmpty() ) {
			return result.get( 0 );
		}
		return null;
	}

	public synchronized List<FingerprintRecord> findByKey( int type, String field ) {
		Cursor result = queryByField( type, field );
		return parseCursor( type, result );
	}

	/**
	 * The flag is cleared on every fingerprint row before orphans are deleted, so rows whose only
	 * set flag was this one are removed in the same call.
	 */
	public synchronized void resetFlags( int type ) {
		String resetSql = buildResetFlagSql( type );
		String orphanSql = orphanDeleteSql();
		DatabaseConnection db = databaseManager.getConnection();
		if ( db != null ) {
			try {
				db.execSql( resetSql );
				db.execSql( orphanSql );
				databaseManager.release();
			} catch ( Throwable t ) {
				databaseManager.reportError( t );
			}
		}
	}

	public String buildSelectByKey( int type, String id ) {
		return String.format( "SELECT * FROM %s WHERE %s=\"%s\";",
				tableName( type ), idColumnFor( type ), escapeQuotes( id ) );
	}

	public String buildClearSql( int type ) {
		switch ( type ) {
			case fingerprintType:
				return clearFingerprintsSql;
			case 2:
				return clearPipelineSql;
			case 4:
				return clearStatesSql;
			default:
				return null;
		}
	}

	public synchronized void clear() {
		try {
			this.clearAll();
		} catch ( Throwable t ) {
			this.databaseManager.reportError( t );
		}
	}

	public String buildSelectByField( int type, String value ) {
		return String.format( "SELECT * FROM %s WHERE %s=\"%s\";",
				tableName( type ), orderColumn( type ), escapeQuotes( value ) );
	}

	public synchronized List<FingerprintRecord> findAll( int type ) {
		Cursor result = queryAll( type );
		return parseCursor( type, result );
	}

	/**
	 * The query always targets the fingerprints table, so rows are parsed as fingerprints whatever
	 * type selected the flag column.
	 */
	public synchronized List<FingerprintRecord> findFlagged( int type ) {
		Cursor result = queryFlagged( type );
		return parseCursor( fingerprintType, result );
	}

	private Cursor queryAll( int type ) {
		Cursor result = null;
		try {
			DatabaseConnection db = databaseManager.getConnection();
			if ( db != null ) {
				Cursor cursor = db.queryTable( tableName( type ) );
				databaseManager.release();
				result = cursor;
			}
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
		}
		return result;
	}

	private Cursor queryFlagged( int type ) {
		Cursor result = null;
		try {
			DatabaseConnection db = databaseManager.getConnection();
			if ( db != null ) {
				Cursor cursor = db.rawQuery( buildFlaggedSql( type ) );
				databaseManager.release();
				result = cursor;
			}
		} catch ( Throwable t ) {
			databaseManager.reportError( t );
		}
		return result;
	}

	/**
	 * For type 2 this yields UPDATE fingerprints SET previous_state_type = NULL;.
	 */
	public String buildResetFlagSql( int type ) {
		return String.format( "UPDATE fingerprints SET %s = NULL;", columnForType( type ) );
	}

	public String orphanDeleteSql() {
		return "DELETE FROM fingerprints WHERE (visit_event_type IS " +
				"NULL) AND (previous_state_type IS NULL) " +
				"AND (current_state_type IS NULL) AND (last_visit_type IS NULL);";
	}

	/**
	 * For type 1 this yields SELECT * FROM fingerprints WHERE visit_event_type=1;.
	 */
	public String buildFlaggedSql( int type ) {
		return String.format( "SELECT * FROM fingerprints WHERE %s=1;", columnForType( type ) );
	}
}
