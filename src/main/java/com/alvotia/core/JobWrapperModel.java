/*
 * JSON-serializable copy of a JobWrapper: one constructor copies its job info as a
 * NetworkSnapshotModel along with both trigger times, toJobWrapper rebuilds a JobWrapper from
 * them, and JSON conversion is handed to JobWrapperModelJson.
 */
package com.alvotia.core;

import org.json.JSONObject;

public class JobWrapperModel implements JsonSerializable {

    public NetworkSnapshotModel networkSnapshot;
    public long triggerElapsedRealTime;
    public long triggerTime;

    public JobWrapperModel() {
    }

    public JobWrapperModel(JobWrapper jobWrapper) {
        JobInfo jobInfo = jobWrapper.getJobInfo();
        // A wrapper without job info leaves networkSnapshot null, and toJobWrapper then passes
        // null back.
        if (jobInfo != null) {
            this.networkSnapshot = new NetworkSnapshotModel(jobInfo);
        }
        this.triggerElapsedRealTime = jobWrapper.getTriggerElapsedRealTime();
        this.triggerTime = jobWrapper.getTriggerTime();
    }

    public JobWrapperModel(JSONObject data) throws JsonParseException {
        // Runs the no-argument constructor before filling fields from data; a parse failure
        // surfaces as JsonParseException.
        this();
        fromJson(data);
    }

    public JobWrapper toJobWrapper() {
        JobInfo jobInfo = null;
        if (this.networkSnapshot != null) {
            jobInfo = this.networkSnapshot.toResult();
        }
        return new JobWrapper(jobInfo, this.triggerElapsedRealTime, this.triggerTime);
    }

    @Override
    public void fromJson(JSONObject data) throws JsonParseException {
        JobWrapperModelJson.fromJson(this, data);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return JobWrapperModelJson.toJson(this);
    }
}
