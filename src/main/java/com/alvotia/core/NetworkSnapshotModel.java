/*
 * Flat, JSON-serializable copy of a JobInfo that toResult turns back into one. The JSON mapping is
 * done by JobInfoJson. The fields do not carry the names of the properties they hold, so follow
 * the constructor's mapping. For example, type holds the id and timestamp holds the period.
 * startTime holds the max latency and endTime holds the min latency.
 */
package com.alvotia.core;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class NetworkSnapshotModel implements JsonSerializable {

    private static final String TAG = LogTags.forClass(NetworkSnapshotModel.class);

    public int type;
    public long timestamp;
    public long startTime;
    public long endTime;
    public String className;
    public String name;
    public String tag;
    public Long deadline;
    /**
     * Stored as the plain map from the extras' toMap and wrapped in a MapWrapper again by
     * toResult.
     */
    public Map<String, Object> extras;
    public int priority;
    public boolean enabled;
    public boolean forced;
    public boolean critical;
    public int count;

    public NetworkSnapshotModel() {
    }

    /**
     * The class is stored by binary name so toResult can load it back with Class.forName.
     */
    public NetworkSnapshotModel(JobInfo snapshot) {
        type = snapshot.getId();
        timestamp = snapshot.getPeriodMillis();
        startTime = snapshot.getMaxLatency();
        endTime = snapshot.getMinLatency();
        // A job without a service class keeps null here.
        className = (snapshot.getServiceClass() != null) ? snapshot.getServiceClass().getName() : null;
        name = snapshot.getAction();
        tag = snapshot.getTag();
        extras = (snapshot.getExtras() != null) ? snapshot.getExtras().toMap() : null;
        priority = snapshot.getPriority();
        count = snapshot.getCount();
        enabled = snapshot.isEnabled();
        deadline = snapshot.getDeadline();
        critical = snapshot.isCritical();
        forced = snapshot.isForced();
    }

    public NetworkSnapshotModel(JSONObject jsonObject) throws JsonParseException {
        this();
        this.fromJson(jsonObject);
    }

    /**
     * If the class cannot be found, the error is logged and the snapshot is built with a null
     * class rather than failing; a snapshot stored without a class gets a null class too.
     */
    public JobInfo toResult() {
        // Null extras stay null instead of becoming an empty wrapper.
        MapWrapper extras = (this.extras != null) ?
            new MapWrapper(this.extras) : null;
        Class jobClazz = null;
        try {
            // Skipped when no class name is stored, since Class.forName(null) throws
            // NullPointerException.
            if (className != null)
                jobClazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Could not find class " + className, e);
        }
        // Each value goes back through the reverse of the constructor's mapping, so JobInfo to
        // model to JobInfo keeps these fields, except a class that cannot be loaded.
        return new JobInfo.JobInfoBuilder()
            .setId(type)
            .setPeriodMillis(timestamp)
            .setMaxLatency(startTime)
            .setMinLatency(endTime)
            .setServiceClass(jobClazz)
            .setAction(name)
            .setTag(tag)
            .setExtras(extras)
            .setPriority(priority)
            .setCount(count)
            .setEnabled(enabled)
            .setDeadline(deadline)
            .setCritical(critical)
            .setForced(forced)
            .build();
    }

    @Override public void fromJson(JSONObject jsonObject) throws JsonParseException {
        JobInfoJson.fromJson(this, jsonObject);
    }

    @Override public JSONObject toJson() throws JsonParseException {
        return JobInfoJson.toJson(this);
    }

}
