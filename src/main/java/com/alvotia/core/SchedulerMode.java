/*
 * A source-only annotation listing the allowed scheduler mode strings: optimized, job and alarm.
 */
package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SchedulerMode {

    String OPTIMIZED = "optimized";
    String JOB = "job";
    String ALARM = "alarm";

}
