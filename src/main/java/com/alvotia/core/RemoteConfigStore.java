/*
 * Keeps one remote configuration as a JSON string under a single key in a named preferences store.
 * A failure to encode on save or to decode on load deletes the stored value, so a bad entry is
 * dropped rather than kept.
 */
package com.alvotia.core;

public class RemoteConfigStore {
    private static final String KEY = "remote_config";

    /**
     * Looked up on every call through AppContext, so the context must already be set.
     */
    private PrefsManager.PrefsEditor getStorage() {
        return PrefsManager.getInstance(AppContext.getContext()).get("com.inlocomedia.android.common.config.remote.RemoteConfigStorage");
    }

    public void clear() {
        getStorage().removeKey(KEY).save();
    }

    public void save(RemoteConfigData data) {
        try {
            getStorage().putString(KEY, ConfigJsonCodec.configToJsonString(data)).save();
        } catch (JsonParseException e) {
            // An encode failure also removes the value saved earlier, leaving nothing stored.
            getStorage().removeKey(KEY).save();
        }
    }

    public RemoteConfigData load() {
        RemoteConfigData data = null;
        try {
            String str = getStorage().getStringRaw(KEY);
            if (str != null) {
                data = ConfigJsonCodec.parseConfigFromString(str);
            }
        } catch (JsonParseException e) {
            getStorage().removeKey(KEY).save();
        }
        // Null when nothing is stored or the stored text failed to parse.
        return data;
    }
}
