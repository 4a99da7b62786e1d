/*
 * Converts remote configuration between JSON text, org.json objects and RemoteConfigData. Reading
 * goes from string to JSONObject to RemoteConfigData, and writing goes back the same way. Both
 * directions use the same three keys, "config_hash", "server_ts" and "configs", so written output
 * can be parsed again. An org.json JSONException is rethrown as JsonParseException, with the
 * original kept as its cause.
 */
package com.alvotia.core;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonCodec {

    /**
     * optLong returns this fallback instead of throwing when "server_ts" is absent or cannot be
     * read as a number.
     */
    private static final long defaultServerTimestamp = 0L;
    private static final long defaultConfigHash = 0L;

    /**
     * Malformed text such as "{" makes the JSONObject constructor throw before any key is read.
     */
    public static RemoteConfigData parseConfigFromString(String data) throws JsonParseException {
        try {
            return parseConfigFromJson(new JSONObject(data));
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse from string", e);
        }
    }

    /**
     * Never fails on missing keys: "{}" yields hash 0, timestamp 0 and null configs, because
     * optJSONObject returns null for an absent or non-object value.
     */
    public static RemoteConfigData parseConfigFromJson(JSONObject dataJson) {
        long configHash = dataJson.optLong("config_hash", ConfigJsonCodec.defaultConfigHash);
        long serverTs = dataJson.optLong("server_ts", ConfigJsonCodec.defaultServerTimestamp);
        JSONObject configs = dataJson.optJSONObject("configs");
        return new RemoteConfigData(configHash, serverTs, configs);
    }

    /**
     * If getConfig returns null, org.json's put removes the "configs" key, so parsing the result
     * gives null configs again.
     */
    public static JSONObject configToJson(RemoteConfigData remoteConfigData) throws JsonParseException {
        try {
            JSONObject dataJson = new JSONObject();

            dataJson.put("config_hash", remoteConfigData.getConfigHash());
            dataJson.put("server_ts", remoteConfigData.getServerTimestamp());
            dataJson.put("configs", remoteConfigData.getConfig());

            return dataJson;
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse to json", e);
        }
    }

    /**
     * A JsonParseException from configToJson propagates before any text is produced.
     */
    public static String configToJsonString(RemoteConfigData remoteConfigData) throws JsonParseException {
        JSONObject dataJson = configToJson(remoteConfigData);
        // Serialization goes through the instrumentation helper for JSON objects
        return !(dataJson instanceof JSONObject) ? dataJson.toString() : JSONObjectInstrumentation.toString(dataJson);
    }

}
