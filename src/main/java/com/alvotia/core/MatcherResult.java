/*
 * Mutable, JSON-serializable form of a matcher Snapshot. One constructor copies the id, the score,
 * the fingerprint's id as source, and a DetectionMetadata copy of the snapshot's metadata, and two
 * methods build Snapshots back from these fields. JSON reading and writing go to FingerprintJson.
 */
package com.alvotia.core;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import org.json.JSONException;
import org.json.JSONObject;

public class MatcherResult implements JsonSerializable {

    public String source;
    public double score;
    public String id;
    public DetectionMetadata state;

    public MatcherResult() {
    }

    public MatcherResult(Snapshot matcherResult) {
        Fingerprint fdn = matcherResult.getFingerprint();
        DetectionMetadataSnapshot loc = matcherResult.getDetectionMetadata();
        // A missing fingerprint gives a null source, and missing metadata gives a null state.
        source = fdn != null ? fdn.getId() : null;
        score = matcherResult.getScore();
        id = matcherResult.getId();
        state = (loc != null) ? new DetectionMetadata(matcherResult.getDetectionMetadata()) : null;
    }

    public MatcherResult(JSONObject json) throws JsonParseException {
        this();
        fromJson(json);
    }

    public String getSource() {
        return source;
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        FingerprintJson.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return FingerprintJson.toJson(this);
    }

    /**
     * Builds a Snapshot without a fingerprint. source is not carried into either Snapshot built
     * here.
     */
    public Snapshot toMatcherRequest() {
        return new Snapshot.Builder()
                .setId(id)
                .setScore(score)
                .setDetectionMetadata(state != null ? state.toModel() : null)
                .build();
    }

    /**
     * A null record gives a Snapshot without a fingerprint. Otherwise the record's fingerprint
     * JSON is turned into text and parsed with VisitJson.fromJson, and its failures propagate.
     */
    public Snapshot toMatcherResult(FingerprintRecord record) throws JsonParseException, JSONException {
        Fingerprint fingerprint = null;
        if (record != null) {
            JSONObject json = record.getFingerprint();
            fingerprint = VisitJson.fromJson(!(json instanceof JSONObject) ? json.toString() : 
                JSONObjectInstrumentation.toString(json));
        }

        return new Snapshot.Builder()
                .setId(id)
                .setScore(score)
                .setFingerprint(fingerprint)
                .setDetectionMetadata(state != null ? state.toModel() : null)
                .build();
    }
}
