package com.alvotia.core;

/**
 * What the system recorded about the app's last exit after a crash.
 */
public class CrashInfo {
    /**
     * Values are kept as the system recorded them; nothing here converts units or codes.
     */
    private final long pss;
    private final long rss;
    private final int reason;
    private final int status;
    private final long crashTimestamp;
    private final String description;
    private final String processName;
    private final String mainTrace;

    public CrashInfo(long pss, long rss, int reason, int status, long crashTimestamp, String description,
                     String processName, String mainTrace) {
        this.pss = pss;
        this.rss = rss;
        this.reason = reason;
        this.status = status;
        this.crashTimestamp = crashTimestamp;
        this.description = description;
        this.processName = processName;
        this.mainTrace = mainTrace;
    }

    /**
     * The getters box primitive fields, so they never return null despite the wrapper return
     * types.
     */
    public Long getPss() {
        return pss;
    }

    public Long getRss() {
        return rss;
    }

    public Integer getReason() {
        return reason;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getCrashTimestamp() {
        return crashTimestamp;
    }

    public String getDescription() {
        return description;
    }

    public String getProcessName() {
        return processName;
    }

    public String getMainTrace() {
        return mainTrace;
    }
}
