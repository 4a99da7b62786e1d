/*
 * Stores one string value as a persisted model, with BaseRequestJson producing and reading its
 * JSON form. The context-only constructor restores saved state, while the value constructor writes
 * the value out at once. updateValue and destroy later change or clear it. Factory builds an
 * anonymous subclass whose getKey returns the given string.
 */
package com.alvotia.core;

import android.content.Context;

import org.json.JSONObject;

public abstract class BaseRequest extends PersistedModel
{
    private static final int DEFAULT_VERSION = 0;
    private static final long SERIAL_VERSION_UID = 7471505250361787152L;
    public String value;

    public BaseRequest(Context context)
    {
        super(DEFAULT_VERSION);
        // The context-only constructor loads through loadObject, while the value constructor uses
        // saveObjectSafely.
        loadObject(context);
    }

    public BaseRequest(Context context, String value)
    {
        super(DEFAULT_VERSION);
        // The field is set before saving so the save carries the new value rather than null.
        this.value = value;
        saveObjectSafely(context);
    }

    @Override
    public void restoreFromVersion(int ver, String json)
    {
    }

    @Override
    public JSONObject toJson() throws JsonParseException
    {
        return BaseRequestJson.toJson(this);
    }

    @Override
    public void fromJson(JSONObject data) throws JsonParseException
    {
        BaseRequestJson.fromJson(this, data);
    }

    @Override
    public boolean removeModel(Context context)
    {
        return super.removeModel(context);
    }

    @Override
    public void migrate(int oldVer, String oldState)
    {
    }

    public String getValue()
    {
        return value;
    }

    public void updateValue(Context context, String value)
    {
        // A null argument is ignored and nothing is saved, so this method cannot clear the value;
        // destroy does that.
        if (value != null)
        {
            this.value = value;
            saveObjectSafely(context);
        }
    }

    /**
     * Forgets the value and removes the saved model.
     */
    public synchronized void destroy(Context context)
    {
        value = null;
        removeModel(context);
    }

    @Override
    public synchronized boolean loadObject(Context context)
    {
        return super.loadObject(context);
    }

    public static final class Factory
    {

        public static BaseRequest create(final Context context, final String value)
        {
            // The anonymous subclass goes through the context-only constructor, so the returned
            // instance has already called loadObject.
            return new BaseRequest(context)
            {
                @Override
                public String getKey()
                {
                    return value;
                }
            };
        }
    }
}
