package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-facing copy of NetworkMatcherMetadata (the cell matcher's result).
 */
public class SignalRecord implements JsonSerializable {

    public Integer scanSize;
    public Double similarity;
    public double score;

    /**
     * Leaves all three at their defaults so fromJson can fill them; score starts at 0.
     */
    public SignalRecord() {
    }

    public SignalRecord(NetworkMatcherMetadata metadata) {
        scanSize = metadata.getScanSize();
        similarity = metadata.getSimilarity();
        score = metadata.getScore();
    }

    public NetworkMatcherMetadata toModel() {
        return new NetworkMatcherMetadata.NetworkMatcherMetadataBuilder()
                .setScanSize(scanSize).setSimilarity(similarity).setScore(score).build();
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        try {
            // An absent or JSON-null key keeps the current value, so parsing into a used record
            // overwrites only the keys present.
            scanSize = json.isNull("network_scan_size") ? scanSize : Integer.valueOf(json.getInt("network_scan_size"));
            similarity = json.isNull("network_similarity") ? similarity : Double.valueOf(json.getDouble("network_similarity"));
            score = json.isNull("network_score") ? score : json.getDouble("network_score");
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        try {
            // putOpt leaves out a null scan size or similarity. Score is always written, and a NaN
            // or infinite score makes put throw.
            return new JSONObject().putOpt("network_scan_size", scanSize).putOpt("network_similarity", similarity)
                    .put("network_score", score);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
