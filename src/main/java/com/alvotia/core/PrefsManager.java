package com.alvotia.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's SharedPreferences files, each opened by name as a PrefsEditor. Writes are kept
 * until the editor's save().
 */
public final class PrefsManager {
    /**
     * One manager at a time; getInstance replaces it when called with another application context.
     */
    private static PrefsManager instance;

    private final Context context;
    private final Map<String, PrefsEditor> editors = new ConcurrentHashMap<>();

    private PrefsManager(Context context) {
        this.context = context;
    }

    /** The manager of the application's context; a new context gets a new manager. */
    public static synchronized PrefsManager getInstance(Context context) {
        // The application context is kept when there is one, so a shorter-lived context passed in
        // is not held by the static instance.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity: a different context replaces the manager, and editors opened
        // through the old one are no longer reached by get() or saveAll().
        if (instance == null || instance.context != appContext) {
            instance = new PrefsManager(appContext);
        }
        return instance;
    }

    /**
     * Opens the file with that name; a name holding a path separator throws
     * IllegalArgumentException.
     */
    public PrefsEditor get(String name) {
        PrefsEditor editor = editors.get(name);
        // Two threads can both miss here and both open the file; putIfAbsent keeps the first
        // editor stored and both return that one, so every caller of a name shares one editor.
        if (editor == null) {
            editor = new PrefsEditor(context.getSharedPreferences(name, Context.MODE_PRIVATE));
            PrefsEditor previous = editors.putIfAbsent(name, editor);
            editor = previous != null ? previous : editor;
        }
        return editor;
    }

    /** Deletes the file with that name and its values. */
    public boolean remove(String name) {
        // get() opens the file when it is not open yet. The file is emptied even if deleting it
        // fails, and dropping the editor makes the next get() open a new one.
        boolean cleared = get(name).clearAll();
        editors.remove(name);
        // True when the file was deleted or its clear was written.
        return context.deleteSharedPreferences(name) || cleared;
    }

    /** Saves the pending writes of every file opened so far. */
    public void saveAll() {
        // Only files opened through get() on this manager are reached.
        for (PrefsEditor editor : editors.values()) {
            editor.save();
        }
    }

    /**
     * Reads one file and collects writes to it; the put and remove methods chain.
     */
    public static final class PrefsEditor {
        private final SharedPreferences prefs;
        /**
         * One Editor per file, made once and reused, so puts from every caller collect until one
         * save() or clearAll() commits them all.
         */
        private final SharedPreferences.Editor editor;

        PrefsEditor(SharedPreferences prefs) {
            this.prefs = prefs;
            this.editor = prefs.edit();
        }

        public boolean contains(String key) {
            return prefs.contains(key);
        }

        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        /** The stored text as it is, or null. */
        public String getStringRaw(String key) {
            return prefs.getString(key, null);
        }

        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        public long getLongOrZero(String key) {
            return prefs.getLong(key, 0L);
        }

        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        public int getIntOrZero(String key) {
            return prefs.getInt(key, 0);
        }

        public float getFloat(String key, float defaultValue) {
            return prefs.getFloat(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        public boolean getBooleanOrFalse(String key) {
            return prefs.getBoolean(key, false);
        }

        public Set<String> getSet(String key, Set<String> defaultValue) {
            Set<String> values = prefs.getStringSet(key, null);
            // A copy, so the caller can change it without touching the stored set; the default is
            // returned as given.
            return values != null ? new HashSet<>(values) : defaultValue;
        }

        /**
         * Fills the given queue with the stored values in their order; a stored value that is
         * not a list throws IllegalArgumentException.
         */
        public Queue<String> getQueue(String key, Queue<String> queue) {
            // Appends to the given queue and keeps what it already holds; with no stored value the
            // queue comes back unchanged.
            String stored = prefs.getString(key, null);
            if (stored == null) {
                return queue;
            }
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    queue.add(array.getString(i));
                }
                return queue;
            } catch (JSONException e) {
                throw new IllegalArgumentException("Not a queue: " + key, e);
            }
        }

        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public PrefsEditor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public PrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public PrefsEditor putFloat(String key, float value) {
            editor.putFloat(key, value);
            return this;
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public PrefsEditor putSet(String key, Set<String> values) {
            editor.putStringSet(key, values);
            return this;
        }

        public PrefsEditor putQueue(String key, Queue<String> values) {
            // Written as JSON array text in the queue's iteration order, the form getQueue reads
            // back.
            editor.putString(key, new JSONArray(values).toString());
            return this;
        }

        public PrefsEditor removeKey(String key) {
            editor.remove(key);
            return this;
        }

        /** Removes every value of the file at once; true when that was written. */
        public boolean clearAll() {
            // Commits at once, unlike the put methods, and commits any writes still pending on
            // this editor with it.
            return editor.clear().commit();
        }

        public boolean save() {
            // commit() writes synchronously on the calling thread and returns false when the write
            // failed.
            return editor.commit();
        }
    }
}
