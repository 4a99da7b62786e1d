/*
 * Value holder for a remote configuration: a JSONObject together with a hash and the server
 * timestamp that came with it. Only the constructor sets the fields, and there are no setters.
 */
package com.alvotia.core;

import org.json.JSONObject;

public class RemoteConfigData
{
    private long configHash;
    private long serverTimestamp;
    private JSONObject config;

    public RemoteConfigData(long configHash, long serverTimestamp, JSONObject config)
    {
        this.configHash = configHash;
        this.serverTimestamp = serverTimestamp;
        this.config = config;
    }

    public JSONObject getConfig()
    {
        return config;
    }

    public long getConfigHash()
    {
        return configHash;
    }

    public long getServerTimestamp()
    {
        return serverTimestamp;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RemoteConfigData that = (RemoteConfigData) o;

        if (configHash != that.configHash) return false;
        if (serverTimestamp != that.serverTimestamp) return false;
        // org.json's JSONObject does not override equals or hashCode, so two instances match only
        // when they hold the very same JSONObject, not just equal content.
        return config != null ? config.equals(that.config) : that.config == null;
    }

    @Override
    public int hashCode()
    {
        // Each long is folded into an int by XORing its upper 32 bits into its lower 32 bits, then
        // combined with the factor 31 in field order.
        int result = (int) (configHash ^ (configHash >>> 32));
        result = 31 * result 
        	+ (int) (serverTimestamp ^ (serverTimestamp >>> 32));
        result = 31 * result 
        	+ (config != null ? config.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "RemoteConfigData{" +
                "configHash=" + configHash +
                ", serverTimestamp=" + serverTimestamp +
                ", config=" + config +
                '}';
    }
}
