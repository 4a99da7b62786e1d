/*
 * Pairs a JobInfo with two trigger times, both 0 when only the job is given, and orders jobs by
 * the elapsed-real-time trigger so that the earliest sorts first. Equality and hashing cover the
 * job and both times. Two wrappers can therefore compare as 0 yet be unequal when only the JobInfo
 * or the wall-clock trigger differs.
 */
package com.alvotia.core;

/**
 * Wraps a job with the times at which it should be triggered.
 */
public class JobWrapper implements SchedulerJob
{
    private final JobInfo jobInfo;

    private final long triggerElapsedRealTime;
    private final long triggerTime;

    public JobWrapper(JobInfo jobInfo)
    {
        this(jobInfo, 0L, 0L);
    }

    public JobWrapper(JobInfo jobInfo, long triggerElapsedRealTime, long triggerTime)
    {
        this.jobInfo = jobInfo;
        this.triggerElapsedRealTime = triggerElapsedRealTime;
        this.triggerTime = triggerTime;
    }

    @Override
    public int compareTo(SchedulerJob another) {
        // Only the sign of the difference is returned: 5000 against 3000 gives 2000, hence 1, and
        // equal times give 0.
        long difference = getTriggerElapsedRealTime() - another.getTriggerElapsedRealTime();

        return difference < 0L ? -1 : (difference > 0L ? 1 : 0);
    }

    @Override
    public int compare(SchedulerJob lhs, SchedulerJob rhs)
    {
        // Delegates to lhs, so the ordering follows lhs's compareTo rather than necessarily this
        // object's.
        return lhs.compareTo(rhs);
    }

    @Override
    public long getTriggerTime()
    {
        return triggerTime;
    }

    @Override
    public long getTriggerElapsedRealTime()
    {
        return triggerElapsedRealTime;
    }

    @Override
    public String getJobId()
    {
        // The id is exposed as the decimal string of the JobInfo int id.
        return Integer.toString(jobInfo.getId());
    }

    public JobInfo getJobInfo()
    {
        return jobInfo;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JobWrapper jobWrapper = (JobWrapper) o;

        if (triggerElapsedRealTime != jobWrapper.triggerElapsedRealTime) return false;
        if (triggerTime != jobWrapper.triggerTime) return false;
        return jobInfo != null ? jobInfo.equals(jobWrapper.jobInfo) : jobWrapper.jobInfo == null;
    }

    @Override
    public int hashCode() {
        int result = jobInfo != null ? jobInfo.hashCode() : 0;
        // Folds each 64-bit time into an int by XORing its high and low halves, field by field in
        // step with equals.
        result = 31 * result + (int) (triggerElapsedRealTime ^ (triggerElapsedRealTime >>> 32));
        result = 31 * result + (int) (triggerTime ^ (triggerTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Job{" +
                "info=" + jobInfo +
                ", triggerElapsedRealTime=" + triggerElapsedRealTime +
                ", triggerTime=" + triggerTime +
                '}';
    }
}
