/*
 * Persists the state of a prediction pipeline across restarts, split over two backends. Scalar
 * values (alarm queue, radius, counters, session and bucket ids, prediction mode) go into one
 * preferences namespace reached through getStorage(). Structured data goes into a FingerprintStore
 * table as typed records: 1 for fingerprints, 2 for pending events, 4 for state snapshots. Events
 * and snapshots refer to fingerprints by key, and readers rejoin them with findFirst(1, key). Most
 * scalar readers answer a value they cannot read by deleting its key and returning a default.
 */
package com.alvotia.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionStorage implements SensorStateStore, Thread.UncaughtExceptionHandler {

    /**
     * The tag is built from the SensorStateStore interface class, and getTag() hands it to error
     * reports.
     */
    private static final String TAG = LogTags.forClass(SensorStateStore.class);

    /**
     * Keys in the preferences namespace. KEY_PREDICTION_RATE backs setStatus()/getStatus() and
     * KEY_LAST_CHANGE_PREDICTION backs the start time, while KEY_PREDICTION_ORIGIN is only read,
     * by getCount().
     */
    private static final String KEY_ALARM_QUEUE = "alarm_queue";
    private static final String KEY_LAST_RADIUS_SIZE = "last_radius_size";
    private static final String KEY_PREDICTION_MODE = "prediction_mode";
    private static final String KEY_PREDICTION_RATE = "prediction_rate";
    private static final String KEY_PREDICTION_ORIGIN = "prediction_origin";
    private static final String KEY_LAST_ALARM_ORIGIN = "last_alarm_origin";
    private static final String KEY_LAST_EVENT_TIMESTAMP = "last_event_timestamp";
    private static final String KEY_PIPELINE_SIZE = "pipeline_size";
    private static final String KEY_BULK_RETRIES = "bulk_retries";
    private static final String KEY_STANDBY_BUCKET = "standby_bucket";
    private static final String KEY_LAST_CHANGE_PREDICTION = "last_change_prediction";

    /**
     * Schema version handed to DatabaseProvider; BASE_VALUE is the fallback for the long and int
     * getters below.
     */
    private static final int VERSION = 2;
    private static final int BASE_VALUE = 0;

    /**
     * These limits serve only as defaults when the constructor reads the matching config keys; 236
     * * 1024 = 241,664 bytes.
     */
    public static final int STATES_TABLE_MAX_ROWS = 30;
    public static final int PIP_TABLE_MAX_ROWS = 30;
    public static final int FP_TABLE_MAX_ROWS = 42;
    public static final long DB_MAX_SIZE = 236L * 1024L; // 236 kB
    /**
     * Also the retry count an AlarmPipeline is built with in getRequest() when none was stored.
     */
    public static final int DEFAULT_PIPELINE_SIZE = 10;

    private final EventHub crashReporter;
    private final Clock clock;
    private final ErrorLogger logger;

    private final ConfigStore config;

    /**
     * Public and non-final, so other code can reach or replace the database and the table
     * directly.
     */
    public DatabaseProvider database;
    public FingerprintStore table;

    /**
     * The Builder must carry a non-null context and config, since both are used right here. The
     * context is also published to AppContext, which getStorage() reads on every call.
     */
    private PredictionStorage(Builder builder) {
        AppContext.setContext(Builder.getContext(builder));
        this.logger = Builder.getLogger(builder);
        this.crashReporter = Builder.getCrashReporter(builder);
        this.clock = Builder.getClock(builder);
        this.config = Builder.getConfig(builder);
        // Errors that surface through the database's handler go to the logger under this class's
        // tag, not to the crash reporter.
        this.database = new DatabaseProvider(Builder.getContext(builder), "InLocoVisitsStorageDB", null, VERSION,
                new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        logger.logError(TAG, ex, ConfigFlags.ERROR);
                    }
                });

        // Each table limit reads its config key with the constants above as defaults, so config
        // changes apply only to instances built afterwards.
        this.table = new EncryptedJsonCodec.EncryptedJsonCodecBuilder()
                .setContext(Builder.getContext(builder))
                .setFingerprintThreshold(this.config.getInt("fp_table_max_rows", FP_TABLE_MAX_ROWS))
                .setPipelineThreshold(this.config.getInt("pip_table_max_rows", PIP_TABLE_MAX_ROWS))
                .setStateThreshold(this.config.getInt("states_table_max_rows", STATES_TABLE_MAX_ROWS))
                .setMaxSize(this.config.getLong("db_max_size", DB_MAX_SIZE))
                .setDatabaseManager(this.database)
                .build();
    }

    /**
     * Fingerprints are stored as type-1 records keyed by their id, and the source type records
     * which path wrote them: 1 from setRequest(), 2 and 3 for the previous and current snapshots
     * in setSettings(), 4 in setResult(). These match the numbers each path passes to resetFlags()
     * before writing.
     */
    private FingerprintRecord toPredictionRecord(final Fingerprint fingerprint, final int next)
            throws JsonParseException {
        final VisitJson visit = new VisitJson(fingerprint);
        return new FingerprintRecord.Builder()
                .setId(fingerprint.getId())
                .setType(1).setFingerprint(visit.toJson())
                .setSourceType(next)
                .build();
    }

    /**
     * All single-record writes, fingerprints and snapshots alike, go through table.addRecord here.
     */
    private void storeRecord(final int flags, FingerprintRecord record) {
        table.addRecord(record);
    }

    /**
     * Snapshot records are keyed by the current clock time plus their label, so both halves of a
     * transition stored in the same millisecond get their own row, and are found again by their
     * label ("previous" or "current").
     */
    private void storeSnapshot(final Snapshot snapshot, final String key) throws JsonParseException {
        final MatcherResult matcherResult = new MatcherResult(snapshot);
        FingerprintRecord record = new FingerprintRecord.Builder()
                .setId(clock.getTimeMillis() + key).setType(4)
                .setState(matcherResult.toJson()).setStateOrder(key).build();
        storeRecord(4, record);
    }

    /**
     * If the state cannot be serialized, the key is removed, so loadState() returns null instead
     * of an older value.
     */
    private void putState(final String key, final WifiKey state) {
        StateJson stateJson = new StateJson(state);
        PrefsManager.PrefsEditor storage = getStorage();
        try {
            storage.putString(key, stateJson.toJson().toString()).save();
        } catch (JsonParseException ex) {
            storage.removeKey(key).save();
        }
    }

    /**
     * Each event becomes a type-2 record keyed by PredictionHasher, with the list index as its
     * current state. The records are only collected here and saved by the caller, while any
     * attached fingerprint is written at once. Two events in list 0 and one in list 3 give three
     * records with states 0, 0 and 3. A JsonParseException stops the loop, and fingerprints
     * already written stay in place.
     */
    private void addRecords(int label, List<VisitEvent> visitEvents, List<FingerprintRecord> records)
            throws JsonParseException {
        for (VisitEvent visitEvent : visitEvents) {
            final EventRecord record = new EventRecord(visitEvent);
            String key = PredictionHasher.from(visitEvent).getKey();
            records.add(new FingerprintRecord.Builder()
                    .setId(key).setType(2).setCurrentState(label)
                    .setPendingEvent(record.toJson()).build());
            if (visitEvent.hasFingerprint()) {
                storeRecord(1, toPredictionRecord(visitEvent.getFingerprint(), 1));
            }
        }
    }

    /**
     * Only the first type-4 record with the label counts. When its payload names a fingerprint
     * key, that fingerprint is loaded and a full matcher result is rebuilt; otherwise the snapshot
     * comes back as a request. Null when no record exists.
     */
    private Snapshot loadSnapshot(final String key) throws JsonParseException, JSONException {
        List<FingerprintRecord> records = table.findByKey(4, key);
        if (records != null && !records.isEmpty()) {
            final FingerprintRecord record = records.get(0);
            JSONObject payload = record.getState();
            final MatcherResult matcherResult = new MatcherResult(payload);
            String fpKey = matcherResult.getSource();
            if (fpKey != null) {
                FingerprintRecord fingerprintRecord = table.findFirst(1, fpKey);
                return matcherResult.toMatcherResult(fingerprintRecord);
            }

            return matcherResult.toMatcherRequest();
        }
        return null;
    }

    /**
     * Stored JSON that fails to parse is removed, so the next call finds no key and returns null
     * without parsing again.
     */
    private WifiKey loadState(String key) {
        PrefsManager.PrefsEditor storage = getStorage();
        if (storage.contains(key)) {
            try {
                JSONObject jsonObject = new JSONObject(storage.getStringRaw(key));
                StateJson stateJson = new StateJson(jsonObject);
                return stateJson.toState();
            } catch (JSONException | JsonParseException ex) {
                storage.removeKey(key).save();
            }
        }
        return null;
    }

    /**
     * An IllegalArgumentException is reported and the lookup is tried once more; a second failure
     * propagates to the caller.
     */
    private PrefsManager.PrefsEditor getStorage() {
        try {
            return PrefsManager.getInstance(AppContext.getContext()).get("com.inlocomedia.android.location.visits.VisitsStorage");
        } catch (IllegalArgumentException ex) {
            logger.reportError(PredictionStorage.getTag(), ex, ConfigFlags.ERROR, false);
            return PrefsManager.getInstance(AppContext.getContext()).get("com.inlocomedia.android.location.visits.VisitsStorage");
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The PriorityQueue hands timestamps back smallest first, whatever order they were saved in. A
     * non-numeric entry throws NumberFormatException, an IllegalArgumentException, which deletes
     * the stored queue. Entries parsed before it stay in the result, so ["5","x","3"] returns just
     * 5.
     */
    @Override
    public Queue<Long> getPendingTimestamps() {
        Queue<Long> res = new PriorityQueue<Long>();
        try {
            Queue<String> queue = getStorage().getQueue(KEY_ALARM_QUEUE, new LinkedList<String>());
            for (String s : queue) res.add(Long.parseLong(s));
        } catch (IllegalArgumentException ex) {
            getStorage().removeKey(KEY_ALARM_QUEUE).save();
        }
        return res;
    }

    @Override
    public void setThreshold(float v) {
        // Read back by getThreshold(), which falls back to -1 when nothing is stored.
        getStorage().putFloat(KEY_LAST_RADIUS_SIZE, v).save();
    }

    @Override
    public void setRetryCount(int i) {
        getStorage().putInt(KEY_PIPELINE_SIZE, i).save();
    }

    @Override
    public void setLastTimestamp(long l) {
        getStorage().putLong(KEY_LAST_EVENT_TIMESTAMP, l).save();
    }

    /**
     * A mode that cannot be serialized removes the stored one, so getState() then returns null.
     */
    @Override
    public void setState(PredictionConfig state) {
        PredictionModeJson predictionModeJson = new PredictionModeJson(state);
        PrefsManager.PrefsEditor storage = getStorage();
        try {
            storage.putString(KEY_PREDICTION_MODE, predictionModeJson.toJson().toString()).save();
        } catch (JsonParseException | IllegalArgumentException ex) {
            storage.removeKey(KEY_PREDICTION_MODE).save();
        }
    }

    /**
     * Flag 4 is reset before the new fingerprint is stored with source type 4, which getResult()
     * looks up through findFlagged(4). If serialization fails, the reset has still happened and
     * nothing new is stored.
     */
    @Override
    public void setResult(Fingerprint fingerprint) {
        int kind = 4;
        table.resetFlags(kind);
        VisitJson visitJson = new VisitJson(fingerprint);
        try {
            storeRecord(1, new FingerprintRecord.Builder()
                    .setId(fingerprint.getId())
                    .setType(1).setSourceType(kind)
                    .setFingerprint(visitJson.toJson()).build());
        } catch (JsonParseException e) {
        }
    }

    /**
     * Replaces the stored pipeline: old type-2 records are cleared and flag 1 is reset before the
     * five lists, indexed 0 to 4 as in getRequest(), are rewritten. Fingerprints are stored while
     * the lists are walked, but the event records are saved in one saveAll call at the end, so a
     * JsonParseException midway leaves no type-2 records at all.
     */
    @Override
    public void setRequest(AlarmPipeline alarmPipeline) {
        table.clearType(2);
        table.resetFlags(1);
        try {
            List<FingerprintRecord> res = new ArrayList<FingerprintRecord>();
            addRecords(0, alarmPipeline.getRecords(0), res);
            addRecords(1, alarmPipeline.getRecords(1), res);
            addRecords(2, alarmPipeline.getRecords(2), res);
            addRecords(3, alarmPipeline.getRecords(3), res);
            addRecords(4, alarmPipeline.getRecords(4), res);
            table.saveAll(2, res);
        } catch (JsonParseException e) {
        }
    }

    /**
     * Replaces both snapshots. A null previous state is skipped, but the current state is
     * dereferenced without a check and must be present. Clearing type 4 first matters because
     * loadSnapshot() reads only the first record per label.
     */
    @Override
    public void setSettings(StateTransitionEvent stateTransitionEvent) {
        table.clearType(4);
        table.resetFlags(2);
        table.resetFlags(3);
        try {
            Snapshot previousState = stateTransitionEvent.getPreviousState();
            if (previousState != null) {
                storeSnapshot(previousState, "previous");
                Fingerprint previousFingerprint = previousState.getFingerprint();
                if (previousFingerprint != null) {
                    storeRecord(1, toPredictionRecord(previousFingerprint, 2));
                }
            }
            Snapshot currentState = stateTransitionEvent.getCurrentState();
            storeSnapshot(currentState, "current");
            Fingerprint currentFingerprint = currentState.getFingerprint();
            if (currentFingerprint != null) {
                storeRecord(1, toPredictionRecord(currentFingerprint, 3));
            }
        } catch (JsonParseException e) {
        }
    }

    /**
     * Null removes the key instead of storing a value, which is how getBucketId() tells a missing
     * bucket from 0.
     */
    @Override
    public void setBucketId(Integer bucket) {
        PrefsManager.PrefsEditor edit;
        if (bucket != null) {
            edit = getStorage().putInt(KEY_STANDBY_BUCKET, bucket.intValue());
        } else {
            edit = getStorage().removeKey(KEY_STANDBY_BUCKET);
        }
        edit.save();
    }

    @Override
    public void setSessionId(String session) {
        getStorage().putString(KEY_LAST_ALARM_ORIGIN, session).save();
    }

    /**
     * Values are stored as decimal strings in the queue's iteration order; getPendingTimestamps()
     * parses and re-sorts them.
     */
    @Override
    public void setTimestamps(Queue<Long> queue) {
        Queue<String> res = new LinkedList<String>();
        for (Long aLong : queue) res.add(String.valueOf(aLong));
        getStorage().putQueue(KEY_ALARM_QUEUE, res).save();
    }

    /**
     * A transition comes back only when a current snapshot exists; the previous one may be null.
     * On a parse failure, the snapshot records and flags 2 and 3 are dropped the same way
     * setSettings() does before writing, so the bad records are not read again.
     */
    @Override
    public StateTransitionEvent getSettings() {
        try {
            Snapshot previousState = loadSnapshot("previous");
            Snapshot currentState = loadSnapshot("current");
            if (currentState != null) {
                return new StateTransitionEvent.Builder()
                        .setPreviousState(previousState)
                        .setCurrentState(currentState)
                        .build();
            }
        } catch (JsonParseException | JSONException e) {
            table.clearType(4);
            table.resetFlags(2);
            table.resetFlags(3);
        }
        return null;
    }

    @Override
    public void setStatus(int status) {
        getStorage().putInt(KEY_PREDICTION_RATE, status).save();
    }

    @Override
    public void setStartTime(long timestamp) {
        getStorage().putLong(KEY_LAST_CHANGE_PREDICTION, timestamp).save();
    }

    /**
     * 0 when nothing is stored; a value of the wrong type is deleted and also gives 0.
     */
    @Override
    public long getStartTime() {
        try {
            return getStorage().getLong(KEY_LAST_CHANGE_PREDICTION, BASE_VALUE);
        } catch (IllegalArgumentException ex) {
            getStorage().removeKey(KEY_LAST_CHANGE_PREDICTION).save();
            return BASE_VALUE;
        }
    }

    @Override
    public void setLevel(int mode) {
        getStorage().putInt(KEY_BULK_RETRIES, mode).save();
    }

    /**
     * This reads KEY_PIPELINE_SIZE, the key written by setRetryCount(), and defaults to 10.
     */
    @Override
    public int getRetryCount() {
        // A stored value of the wrong type is deleted and the default returned.
        int res = DEFAULT_PIPELINE_SIZE;
        try {
            return getStorage().getInt(KEY_PIPELINE_SIZE, res);
        } catch (IllegalArgumentException ex) {
            getStorage().removeKey(KEY_PIPELINE_SIZE).save();
        }
        return res;
    }

    @Override
    public void setMaxRetries(int maxRetries) {
        getStorage().putInt(KEY_BULK_RETRIES, maxRetries).save();
    }

    /**
     * Any parse or type failure deletes the stored mode and yields null, the same result as when
     * none was saved.
     */
    @Override
    public PredictionConfig getState() {
        PrefsManager.PrefsEditor storage = getStorage();
        if (storage.contains(KEY_PREDICTION_MODE)) {
            try {
                JSONObject jsonObject = new JSONObject(storage.getStringRaw(KEY_PREDICTION_MODE));
                PredictionModeJson predictionModeJson = new PredictionModeJson(jsonObject);
                return predictionModeJson.toConfig();
            } catch (JSONException | JsonParseException | IllegalArgumentException e) {
                storage.removeKey(KEY_PREDICTION_MODE).save();
            }
        }
        return null;
    }

    /**
     * Resets flag 4, the flag setResult() writes under and getResult() reads.
     */
    @Override
    public void reset() {
        table.resetFlags(4);
    }

    /**
     * Drops the alarm queue, so getPendingTimestamps() falls back to its empty default.
     */
    @Override
    public void start() {
        getStorage().removeKey(KEY_ALARM_QUEUE).save();
    }

    @Override
    public int getStatus() {
        try {
            return getStorage().getInt(KEY_PREDICTION_RATE, 0);
        } catch (IllegalArgumentException ex) {
            getStorage().removeKey(KEY_PREDICTION_RATE).save();
        }
        return 0;
    }

    /**
     * Afterwards getSessionId() returns "unknown".
     */
    @Override
    public void stop() {
        getStorage().removeKey(KEY_LAST_ALARM_ORIGIN).save();
    }

    /**
     * The same cleanup setRequest() runs before writing: pending-event records cleared and flag 1
     * reset.
     */
    @Override
    public void clearTimestamps() {
        table.clearType(2);
        table.resetFlags(1);
    }

    @Override
    public Integer getBucketId() {
        if (!getStorage().contains(KEY_STANDBY_BUCKET)) {
            return null;
        } else {
            return getStorage().getIntOrZero(KEY_STANDBY_BUCKET);
        }
    }

    /**
     * Only the first record flagged 4 is decoded; JSON that fails to decode clears flag 4 and the
     * call returns null.
     */
    @Override
    public Fingerprint getResult() {
        List<FingerprintRecord> record = table.findFlagged(4);
        if (record != null && !record.isEmpty()) {
            JSONObject value = record.get(0).getFingerprint();
            try {
                return VisitJson.fromJson(value.toString());
            } catch (JSONException | JsonParseException e) {
                table.resetFlags(4);
            }
        }
        return null;
    }

    /**
     * The "unknown" default is the same string as WakeUpTriggerEvent.AlarmOrigin.UNKNOWN.
     */
    @Override
    public String getSessionId() {
        try {
            return getStorage().getString(KEY_LAST_ALARM_ORIGIN, "unknown");
        } catch (IllegalArgumentException ex) {
            getStorage().removeKey(KEY_LAST_ALARM_ORIGIN).save();
        }
        return "unknown";
    }

    /**
     * -1 comes back when no radius size is stored or the stored value cannot be read as a float.
     */
    @Override
    public float getThreshold() {
        float defaultVal = -1F;
        try {
            return getStorage().getFloat(KEY_LAST_RADIUS_SIZE, defaultVal);
        } catch (IllegalArgumentException ex) {
            getStorage().removeKey(KEY_LAST_RADIUS_SIZE).save();
        }
        return defaultVal;
    }

    /**
     * This reads KEY_BULK_RETRIES, the key written by setLevel() and setMaxRetries(), and defaults
     * to 0.
     */
    @Override
    public int getLevel() {
        try {
            return getStorage().getInt(KEY_BULK_RETRIES, BASE_VALUE);
        } catch (IllegalArgumentException ex) {
            getStorage().removeKey(KEY_BULK_RETRIES).save();
            return BASE_VALUE;
        }
    }

    /**
     * Rebuilds the pipeline from type-2 records, rejoining each pending event with its type-1
     * fingerprint by key and sorting it into a list by stored state. Records with a state outside
     * 0 to 4 are dropped, and one that fails to parse is skipped without affecting the rest.
     * States 0, 3 and 7 give one event in list 0, one in list 3 and none for 7. Null when no
     * type-2 records exist.
     */
    @Override
    public AlarmPipeline getRequest() {
        List<FingerprintRecord> records = table.findAll(2);
        if (records != null && !records.isEmpty()) {
            int retryCount = getRetryCount();
            AlarmPipeline res = new AlarmPipeline(retryCount);
            List<VisitEvent> wheel = new ArrayList<VisitEvent>();
            List<VisitEvent> bulk = new ArrayList<VisitEvent>();
            List<VisitEvent> retry = new ArrayList<VisitEvent>();
            List<VisitEvent> previous = new ArrayList<VisitEvent>();
            List<VisitEvent> current = new ArrayList<VisitEvent>();
            FingerprintRecord record;
            for (FingerprintRecord fingerprintRecord : records) {
                try {
                    EventRecord eventRecord = new EventRecord(fingerprintRecord.getPendingEvent());
                    String key = eventRecord.getKey();
                    record = table.findFirst(1, key);
                    int kind = fingerprintRecord.getCurrentState();
                    switch (kind) {
                        case 0:
                            wheel.add(eventRecord.toVisitEvent(record));
                            break;
                        case 1:
                            bulk.add(eventRecord.toVisitEvent(record));
                            break;
                        case 2:
                            retry.add(eventRecord.toVisitEvent(record));
                            break;
                        case 3:
                            previous.add(eventRecord.toVisitEvent(record));
                            break;
                        case 4:
                            current.add(eventRecord.toVisitEvent(record));
                            break;
                    }
                } catch (JsonParseException | JSONException e) {
                }
            }
            res.setRecords(0, wheel);
            res.setRecords(1, bulk);
            res.setRecords(2, retry);
            res.setRecords(3, previous);
            res.setRecords(4, current);
            return res;
        }
        return null;
    }

    /**
     * Removes KEY_BULK_RETRIES, so getLevel() then returns 0.
     */
    @Override
    public void resume() {
        getStorage().removeKey(KEY_BULK_RETRIES).save();
    }

    @Override
    public long getLastTimestamp() {
        try {
            return getStorage().getLong(KEY_LAST_EVENT_TIMESTAMP, BASE_VALUE);
        } catch (IllegalArgumentException ex) {
            getStorage().removeKey(KEY_LAST_EVENT_TIMESTAMP).save();
        }
        return BASE_VALUE;
    }

    /**
     * This reads KEY_PREDICTION_ORIGIN and defaults to 1.
     */
    @Override
    public int getCount() {
        int res = 1;
        try {
            return getStorage().getInt(KEY_PREDICTION_ORIGIN, res);
        } catch (IllegalArgumentException ex) {
            getStorage().removeKey(KEY_PREDICTION_ORIGIN).save();
        }
        return res;
    }

    /**
     * Registers the throwable as an error-level CrashReport with the EventHub given to the
     * Builder.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        CrashReport crashReport = new CrashReport(Thread.currentThread(), e, ConfigFlags.ERROR);
        crashReporter.register(crashReport);
    }

    /**
     * Collects the five collaborators. build() checks none of them, and the constructor uses the
     * context and config straight away.
     */
    public static class Builder {
        private Context context;
        private ErrorLogger logger;
        private ConfigStore config;
        private Clock clock;
        private EventHub crashReporter;

        public PredictionStorage build() { return new PredictionStorage(this); }

        public Builder setContext(Context context) {
            this.context = context; return this;
        }

        public Builder setLogger(ErrorLogger logger) {
            this.logger = logger; return this;
        }

        public Builder setConfig(ConfigStore config) {
            this.config = config; return this;
        }

        public Builder setClock(Clock clock) {
            this.clock = clock; return this;
        }

        public Builder setCrashReporter(EventHub crashReporter) {
            this.crashReporter = crashReporter; return this;
        }

        /**
         * Static accessors through which the private constructor reads the builder's fields.
         */
        public static Context getContext(Builder b) {
            return b.context;
        }

        public static ErrorLogger getLogger(Builder b) {
            return b.logger;
        }

        public static ConfigStore getConfig(Builder b) {
            return b.config;
        }

        public static Clock getClock(Builder b) {
            return b.clock;
        }

        public static EventHub getCrashReporter(Builder b) {
            return b.crashReporter;
        }
    }
}
