package com.alvotia.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Visit events waiting to be sent, in five groups (0 to 4), with the pipeline's size limit.
 */
public class AlarmPipeline {

    public static final int GROUPS = 5;

    private final int retryCount;
    private final List<List<VisitEvent>> groups = new ArrayList<>();

    public AlarmPipeline(int retryCount) {
        this.retryCount = retryCount;
        // There are always exactly five groups, so indexes 0 to 4 work and any other index throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < GROUPS; i++) {
            groups.add(new ArrayList<VisitEvent>());
        }
    }

    /**
     * Returns the live list, so a caller's changes go straight into the pipeline.
     */
    public List<VisitEvent> getRecords(int group) {
        return groups.get(group);
    }

    public void setRecords(int group, List<VisitEvent> records) {
        groups.set(group, records);
    }
}
