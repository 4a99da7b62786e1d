/*
 * Persists a string set read from DeviceSettings in a named preferences file and reports whether
 * it changed. getState loads the set and saves it encrypted with CryptoUtils, or encoded with
 * StringCodec if encryption throws. It records which mode was used along with a timestamp, then
 * returns a StringCodec-encoded copy. updateEnabled rereads the set and compares it with what
 * readSavedSet decodes from preferences, and isExpired measures age from the saved timestamp. The
 * constructor stores its Context in AppContext, which prefs() reads on every access.
 */
package com.alvotia.core;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

public class SetStorage implements StateSnapshotProvider {

    private static final String PREFS_NAME = "rdekg1aun5ayM7a5tgafDmr4evsaU";
    private static final String SET_KEY = "1sae$mdaaNde&gda2kgc6a4Pddnell9lka7thsgnsI";
    private static final String TIMESTAMP_KEY = "p3mra5t6sgehmjictkdoaiuorl3pyu8tdsharld";
    private static final String MODE_KEY = "ac4rgty56p6d6ytreyhnbab9l4esd";
    private static final int MODE_ENCRYPTED = 1;
    private static final int MODE_PLAIN = 2;
    private static final String TAG = LogTags.forClass(StateSnapshotProvider.class);
    /**
     * Loaded once and reused by getState; updateEnabled reads it afresh.
     */
    private Set<String> cachedSet;
    private final DeviceSettings store;

    public SetStorage(Context context, DeviceSettings store) {
        AppContext.setContext(context);
        this.store = store;
    }

    /**
     * validate matters only on the first load; later calls return the cached set whatever the flag
     * says.
     */
    private Set<String> loadSet(boolean validate) {
        if (cachedSet == null) {
            cachedSet = store.readSet(validate);
        }
        return cachedSet;
    }

    private PrefsManager.PrefsEditor prefs() {
        return PrefsManager.getInstance(AppContext.getContext()).get(PREFS_NAME);
    }

    /**
     * Each call with a non-null set rewrites the stored set and the timestamp, so isExpired counts
     * again from now. A null set from the store returns null and writes nothing.
     */
    @Override
    public synchronized SetState getState(boolean validate) {
        final Set<String> source = loadSet(validate);
        if (source != null) {
            saveSet(source);
            setLastUpdate(System.currentTimeMillis());
            final Set<String> mapped = new HashSet<>();
            StringCodec.encodeAll(source, mapped);
            return new SetState(mapped);
        }
        return null;
    }

    public void flush() {
        prefs().clearAll();
    }

    public void saveSet(Set<String> set) {
        final Set<String> dest = new HashSet<>();
        int mode;
        try {
            CryptoUtils.encryptCollection(set, dest);
            mode = MODE_ENCRYPTED;
        } catch (Exception ignored) {
            StringCodec.encodeAll(set, dest);
            mode = MODE_PLAIN;
        }
        prefs().putSet(SET_KEY, dest).putInt(MODE_KEY, mode).save();
    }

    @Override
    public boolean isExpired(long timeout) {
        // With no saved timestamp the default of 0 makes the age the whole current epoch time, so
        // the state counts as expired. E.g. a timeout of 60000 with the last update 30000 ms ago
        // gives false.
        return System.currentTimeMillis() - getLastUpdate() >= timeout;
    }

    public long getLastUpdate() {
        return prefs().getLong(TIMESTAMP_KEY, 0);
    }

    public void setLastUpdate(long ts) {
        prefs().putLong(TIMESTAMP_KEY, ts).save();
    }

    @Override
    public boolean updateEnabled(boolean validate) {
        // True when the stored set differs from the current one, read afresh so that a change
        // shows; the next getState then saves it.
        cachedSet = store.readSet(validate);
        return StringComparisons.areEqual(readSavedSet(), loadSet(validate)) == false;
    }

    public Set<String> readSavedSet() {
        final PrefsManager.PrefsEditor p = prefs();
        final Set<String> source = p.getSet(SET_KEY, (Set<String>) null);
        if (source == null) {
            return null;
        }
        final Set<String> set = new HashSet<>();
        // A missing mode is read as encrypted.
        final int mode = p.getInt(MODE_KEY, MODE_ENCRYPTED);
        switch (mode) {
            case MODE_PLAIN:
                StringCodec.decodeAll(source, set);
                break;
            case MODE_ENCRYPTED:
                try {
                    CryptoUtils.decryptCollection(source, set);
                } catch (GeneralSecurityException e) {
                    // an unreadable stored set is returned as whatever could be decrypted
                }
                break;
            // An unknown mode gives an empty set, while a missing stored set gives null.
            default:
                break;
        }
        return set;
    }
}
