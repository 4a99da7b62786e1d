package com.alvotia.core;

/**
 * The VisitTracker over the shared location source and the data sender.
 */
public class VisitTrackerImpl implements VisitTracker {
    private final LocationSource locationSource;
    private final DataSender dataSender;

    /**
     * Keeps both collaborators as given; nothing is started here.
     */
    public VisitTrackerImpl(LocationSource locationSource, DataSender dataSender) {
        this.locationSource = locationSource;
        this.dataSender = dataSender;
    }
}
