/*
 * Source-retained annotation that holds the two scheduler names, "alarm" and "job_scheduler", as
 * string constants.
 */
package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SchedulerType {
    String ALARM = "alarm";
    String JOB_SCHEDULER = "job_scheduler";
}
