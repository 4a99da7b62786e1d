package com.alvotia.core;

/**
 * Stored form of one SendingStatus: the visit key and its two statuses.
 */
public class ResultItem {
    public String visitKey;
    /**
     * Boxed so a stored form lacking a status reads back as null, which getStatus turns into 0.
     */
    public Integer eventsHandlerStatus;
    public Integer visitsServerStatus;

    public ResultItem() {
    }

    public ResultItem(SendingStatus status) {
        // A status without a visit key is stored with a null key and restored with none.
        visitKey = status.getVisitKey() != null ? status.getVisitKey().getKey() : null;
        eventsHandlerStatus = status.getEventsHandlerStatus();
        visitsServerStatus = status.getVisitsServerStatus();
    }

    /**
     * A missing status reads as 0 (not sent).
     */
    public SendingStatus getStatus() {
        return new SendingStatus.Builder()
                .setVisitKey(visitKey != null ? PredictionHasher.fromKey(visitKey) : null)
                .setEventsHandlerStatus(eventsHandlerStatus != null ? eventsHandlerStatus : 0)
                .setVisitsServerStatus(visitsServerStatus != null ? visitsServerStatus : 0)
                .build();
    }
}
