package com.alvotia.core;

import java.util.Map;

/**
 * Limits and switches of the event upload, with the flags of each event type (SettingsJson).
 */
public class EventUploadSettings {
    /**
     * Plain mutable fields; any that is not set reads as 0, false or null.
     */
    public int maxTransfer3g;
    public long ttInterval;
    public long minSpaceRequired;
    public int maxMemSize;
    public long maxFileSize;
    public int maxDbRows;
    public long maxRequestSize;
    public boolean v2Enabled;
    public Map<String, EventConfigModel> events;
    public boolean enabled;
    public boolean gzipEnabled;
}
