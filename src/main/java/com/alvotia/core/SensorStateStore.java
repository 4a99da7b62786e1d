/*
 * Contract for a holder of per-session sensor state. It has getters and setters, mostly paired,
 * for values such as status, level, retry counts, threshold, bucket and session ids, and a queue
 * of pending timestamps. It also has lifecycle calls: start, stop, resume and reset. The interface
 * leaves what those calls change to implementers.
 */
package com.alvotia.core;

import java.util.Queue;

public interface SensorStateStore {

    Queue<Long> getPendingTimestamps();
    void setThreshold(float level);
    void setRetryCount(int count);
    void setLastTimestamp(long timestamp);
    void setState(PredictionConfig state);
    void setResult(Fingerprint result);
    void setRequest(AlarmPipeline request);
    void setSettings(StateTransitionEvent settings);
    void setBucketId(Integer id);
    void setSessionId(String sessionId);
    void setTimestamps(Queue<Long> timestamps);
    StateTransitionEvent getSettings();
    void setStatus(int status);
    void setStartTime(long startTime);
    long getStartTime();
    void setLevel(int level);
    int getRetryCount();
    void setMaxRetries(int maxRetries);
    PredictionConfig getState();
    void reset();
    void start();
    int getStatus();
    void stop();
    void clearTimestamps();
    Integer getBucketId();
    Fingerprint getResult();
    String getSessionId();
    float getThreshold();
    int getLevel();
    AlarmPipeline getRequest();
    void resume();
    long getLastTimestamp();
    int getCount();


}
