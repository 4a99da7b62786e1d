package com.alvotia.core;

import android.content.Context;

import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

/**
 * Class responsible for any model that should be saved and loaded from disk. Manages the version
 * of the saved model and optionally encrypts it.
 */
public abstract class PersistedModel implements JsonSerializable
{
    private static final long SERIAL_VERSION_UID = -6455676309149894145L;

    private static final String TAG = LogTags.forClass(PersistedModel.class);

    /**
     * Encoding marker stored next to the payload so decrypt knows how to read it back.
     */
    private static final int ENCODING_PLAIN = 0;
    private static final int ENCODING_ZM = 1;
    private static final int ENCODING_JP = 2;

    private static final String OBJECT_KEY = "object";

    private boolean cryptEnabled;

    private static final String VERSION_KEY = "version";
    private static final String CRYPT_KEY = "crypt";
    private static final String ENCODING_KEY = "encoding_type";
    private static final String TIMESTAMP_KEY = "save_timestamp";

    private int version;

    public PersistedModel(int version)
    {
        this(version, false);
    }

    /**
     * Creates the instance.
     *
     * @param version       The properties_version of the model.
     * @param cryptEnabled  If the model should be crypted.
     */
    public PersistedModel(int version, boolean cryptEnabled)
    {
        this.version = version;
        this.cryptEnabled = cryptEnabled;
    }

    /**
     * Called when the saved model has an older version, to migrate its data to the current version.
     */
    public abstract void migrate(int version, String json);

    private static String decrypt(PrefsManager.PrefsEditor editor, String value)
            throws GeneralSecurityException
    {
        // Data saved without an encoding marker is treated as ENCODING_ZM, and plain or unknown
        // values pass through unchanged.
        int encodingType = editor.getInt(ENCODING_KEY, ENCODING_ZM);

        switch(encodingType)
        {
            case ENCODING_ZM:
                value = CryptoUtils.decryptString(value);
                break;
            case ENCODING_JP:
                value = StringCodec.decode(value);
                break;
        }

        return value;
    }

    private static String timestampKey(String key, String suffix)
    {
        return key + suffix;
    }

    /**
     * Clears the whole prefs file when it is older than maxAge; a maxAge of 0 turns this off, and
     * a missing timestamp counts as time 0.
     */
    private static void expireIfOld(PrefsManager.PrefsEditor editor, String key, long maxAge)
    {
        long saveDate = editor.getLong(timestampKey(key, TIMESTAMP_KEY), 0L);

        if(maxAge != 0 && (System.currentTimeMillis() - saveDate) > maxAge)
        {
            editor.clearAll();
        }
    }

    private static boolean loadModel(PrefsManager.PrefsEditor editor, JsonSerializable object,
                                     int version, long maxAge, String key)
            throws JsonParseException, GeneralSecurityException, JSONException {
        // Fails as a parse error unless the payload, the version and the crypt flag are all
        // present.
        if (!editor.contains(key) || !editor.contains(VERSION_KEY) || !editor.contains(CRYPT_KEY)) {
            throw new JsonParseException("The saved model must contain \"version\", "
                    + "\"cryptography_enabled\" and the json \"object\"");
        }

        if (version != editor.getInt(VERSION_KEY, 0)) {
            throw new JsonParseException("The saved model and the current model has different versions.");
        }

        // After an expiry clear the payload read below is null, so the load returns false instead
        // of throwing.
        expireIfOld(editor, key, maxAge);

        String jsonObjectString = editor.getString(key, null);

        if (jsonObjectString == null) {
            return false;
        }

        if (editor.getBoolean(CRYPT_KEY, false)) {
            jsonObjectString = decrypt(editor, jsonObjectString);
        }

        object.fromJson(new JSONObject(jsonObjectString));
        return true;
    }

    /**
     * Writes the payload, timestamp, version, crypt flag and encoding type together in one save.
     */
    private static boolean saveModel(PrefsManager.PrefsEditor editor,
                                     JsonSerializable object, int version, boolean cryptEnabled,
                                     String key) throws JsonParseException
    {
        JSONObject json = object.toJson();
        String jsonObjectString;
        if (!(json instanceof JSONObject))
        {
            jsonObjectString = json.toString();
        }
        else
        {
            jsonObjectString = JSONObjectInstrumentation.toString(json);
        }

        int encodingType = ENCODING_PLAIN;

        if (cryptEnabled)
        {
            // If encryption throws, this falls back to the codec and records ENCODING_JP so
            // decrypt reverses the right transform.
            try
            {
                jsonObjectString = CryptoUtils.encryptString(jsonObjectString);
                encodingType = ENCODING_ZM;
            }
            catch (Exception e)
            {
                jsonObjectString = StringCodec.encode(jsonObjectString);
                encodingType = ENCODING_JP;
            }
        }

        return editor
                .putString(key, jsonObjectString)
                .putLong(timestampKey(key, TIMESTAMP_KEY), System.currentTimeMillis())
                .putInt(VERSION_KEY, version)
                .putBoolean(CRYPT_KEY, cryptEnabled)
                .putInt(ENCODING_KEY, encodingType)
                .save();
    }

    /**
     * @return The key that should be used to save the model on disk.
     */
    public abstract String getKey();

    /**
     * Called when the saved model has a newer version than the current one.
     *
     * @param version Version that was loaded.
     * @param model Model json string, containing the model that was saved.
     */
    public abstract void restoreFromVersion(int version, String model);

    /**
     * Each model uses its own prefs file, derived from getKey.
     */
    private PrefsManager.PrefsEditor prefs(Context context)
    {
        return PrefsManager.getInstance(context)
                .get(PersistentModelPrefs.getKey(getKey()));
    }

    /**
     * Removes the saved model from disk.
     *
     * @param context The application context.
     * @return Returns true if the removal have succeed, otherwise false.
     */
    public synchronized boolean removeModel(Context context)
    {
        return prefs(context).clearAll();
    }

    /**
     * Loads the model from disk, migrating it if it was saved with another version.
     *
     * @param context The application context.
     * @param key The key that your model was saved.
     * @return {@code true} if the model was loaded, otherwise {@code false}
     */
    public synchronized boolean load(Context context, String key)
    {
        if(context == null)
        {
            return false;
        }

        PrefsManager.PrefsEditor prefs = prefs(context);

        // A missing version or payload means nothing was saved, so this returns false without
        // clearing anything.
        if(!prefs.contains(VERSION_KEY) || !prefs.contains(key))
        {
            return false;
        }

        try
        {
            int version = prefs.getInt(VERSION_KEY, 0);

            if(this.version == version)
            {
                if(!loadModel(prefs, this, this.version, getMaxAge(), key))
                {
                    return false;
                }
            }
            else
            {
                // On a version mismatch the raw payload goes to migrate when it is older or to
                // restoreFromVersion when it is newer, and the model is then saved again under the
                // current version.
                String jsonObjectString = prefs.getString(key, null);

                if(prefs.getBoolean(CRYPT_KEY, false))
                {
                    jsonObjectString = decrypt(prefs, jsonObjectString);
                }

                if(this.version > version)
                {
                    migrate(version, jsonObjectString);
                }
                else
                {
                    restoreFromVersion(version, jsonObjectString);
                }

                saveModel(prefs, this, this.version, cryptEnabled, key);
            }

            return true;
        }
        catch(Throwable e)
        {
            // Any failure, including a parse or decrypt error, wipes the stored data, so one bad
            // save does not fail every later load.
            removeModel(context);
        }

        return false;
    }

    /**
     * If greater than 0, the model will be removed from disk if it is loaded with more than the maximum age.
     *
     * @return The maximum of miliseconds that the model should remain saved on disk.
     */
    public long getMaxAge()
    {
        // Zero means the stored model never expires.
        return 0;
    }

    /**
     * Auxiliary method, the call is equivalent to:
     * <pre><code>
     * {@link PersistedModel#load(android.content.Context, String)} {@code (context, "object");}
     * </code></pre>
     *
     * @param context The application context.
     * @return {@code true} if the model was loaded, otherwise {@code false}.
     */
    public synchronized boolean loadObject(Context context)
    {
        return load(context, OBJECT_KEY);
    }

    /**
     * Save the model on disk without throwing exceptions from parsing.
     *
     * @param context The application context.
     * @param key The key that the model should be saved.
     * @return {@code true} if the model was saved, otherwise {@code false}
     */
    public synchronized boolean loadQuietly(Context context, String key)
    {
        try
        {
            return saveModel(prefs(context), this, version, cryptEnabled, key);
        }
        catch(JsonParseException e)
        {
            return false;
        }
    }

    /**
     * Saves the model on disk under the key "object", without throwing exceptions from parsing.
     *
     * @param context The application context.
     * @return {@code true} if the model was saved, otherwise {@code false}
     */
    public synchronized boolean saveObjectSafely(Context context)
    {
        try
        {
            return saveModel(prefs(context), this, version, cryptEnabled, OBJECT_KEY);
        }
        catch(JsonParseException e)
        {
            return false;
        }
    }
}
