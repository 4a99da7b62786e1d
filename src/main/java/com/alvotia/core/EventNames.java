/*
 * Holds the event name strings as constants. Fields in an annotation type are implicitly public
 * static final, and SOURCE retention keeps the annotation itself out of compiled classes.
 */
package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EventNames
{
    String USER_PROPERTY_CHANGED = "user_property_changed";
    String APP_OPEN = "app_open";
    String FIRST_RUN = "first_run";
    String IRREGULARITY_BITMAP_CHANGED = "irregularity_bitmap_changed";
    String LOCATION_PERMISSION_CHANGED = "location_permission_changed";
    String POV_EVENT_SENT = "pov_event_sent";
    String TIME_ELAPSED = "time_elapsed";
    String LEGACY_REGISTRATION_TIME_ELAPSED = "legacy_registration_time_elapsed";
    String DATA_CHANGED = "data_changed";
}
