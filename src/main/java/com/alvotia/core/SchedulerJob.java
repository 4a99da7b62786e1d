package com.alvotia.core;

import java.util.Comparator;

/**
 * A stored job with its trigger times, ordered by elapsed-realtime trigger.
 */
public interface SchedulerJob extends Comparable<SchedulerJob>, Comparator<SchedulerJob> {

    long getTriggerTime();

    /**
     * The elapsed-realtime trigger, which gives the jobs their order.
     */
    long getTriggerElapsedRealTime();

    String getJobId();
}
