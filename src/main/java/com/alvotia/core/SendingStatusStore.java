/*
 * Persists a map of SendingStatus values as one JSON string under KEY in the STORE_NAME
 * preferences store. save serializes the map's values through ResultCollection, load parses them
 * back and rebuilds the map with indexByKey, and clear removes the entry. Every access goes
 * through openEditor.
 */
package com.alvotia.core;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.util.HashMap;

import org.json.JSONObject;

public class SendingStatusStore {
    public static final String STORE_NAME = "com.alvotia.core.visits.client.storage.SendingStatusDb";
    public static final String KEY = "localizations_sending_status";
    private static final String TAG = LogTags.forClass(SendingStatusStore.class);

    public SendingStatusStore(Context context) {
        // Stores the context globally in AppContext, which openEditor reads on every call.
        AppContext.setContext(context);
    }

    private PrefsManager.PrefsEditor openEditor() {
        try {
            return PrefsManager.getInstance(AppContext.getContext()).get(STORE_NAME);
        } catch (IllegalArgumentException e) {
            return PrefsManager.getInstance(AppContext.getContext()).get(STORE_NAME);
        }
    }

    public void clear() {
        openEditor()
                .removeKey(KEY)
                .save();
    }

    public void save(HashMap<String, SendingStatus> sendingStatusMap) {
        if (sendingStatusMap == null) {
            return;
        }
        try {
            // Only the values are serialized, so load rebuilds keys from the collection rather
            // than from this map's keys.
            ResultCollection responses = new ResultCollection(sendingStatusMap.values());
            String responseString;
            JSONObject data = responses.toJson();
            if (data instanceof JSONObject) {
                responseString = JSONObjectInstrumentation.toString(data);
            } else {
                responseString = data.toString();
            }
            openEditor()
                    .putString(KEY, responseString)
                    .save();
        } catch (JsonParseException exception) {
            // A map that fails to serialize removes the stored entry instead of leaving older data
            // in place.
            openEditor()
                    .removeKey(KEY)
                    .save();
        }
    }

    public HashMap<String, SendingStatus> load() {
        try {
            String responseString = openEditor().getStringRaw(KEY);
            if (responseString == null) {
                return null;
            } else {
                ResultCollection responseCollection = new ResultCollection(new JSONObject(openEditor().getStringRaw(KEY)));
                return responseCollection.indexByKey();
            }
        } catch (Throwable throwable) {
            // Any failure, including unparsable stored text, deletes the entry and returns null,
            // so the next load starts empty.
            openEditor()
                    .removeKey(KEY)
                    .save();
            return null;
        }
    }
}
