package com.alvotia.core;

import android.os.SystemClock;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Time checks and calendar-day helpers.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * Strictly greater: last 1000, now 6000 and maxAge 5000 give false. A now before last never
     * counts as expired.
     */
    public static boolean isExpired(long last, long now, long maxAge) {
        return now - last > maxAge;
    }

    /** Whether now lies before last, as after a reboot or a clock set back. */
    public static boolean isBefore(long last, long now) {
        return now < last;
    }

    /** The wall-clock time of an elapsedRealtime instant. */
    public static long elapsedToWallClock(long elapsedRealtime) {
        // Shifts the current wall time by how long ago the instant was: 5000 ms ago maps to
        // currentTimeMillis() - 5000. Setting the wall clock moves the result.
        return System.currentTimeMillis() + (elapsedRealtime - SystemClock.elapsedRealtime());
    }

    /** Today at the given hour and minute. */
    public static Calendar calendarAt(int hour, int minute) {
        // Uses the default time zone, and the result may already lie in the past.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Midnight of the day holding the timestamp. */
    public static Calendar startOfDay(long timestamp) {
        // Uses the default time zone, so one timestamp can fall on different days on different
        // devices.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar minCalendar() {
        Calendar calendar = Calendar.getInstance();
        // The epoch in the default zone, usable as the earliest bound with laterOf.
        calendar.setTimeInMillis(0L);
        return calendar;
    }

    /** A copy of calendar moved by days; calendar itself is left as it is. */
    public static Calendar addDays(Calendar calendar, int days) {
        Calendar result = (Calendar) calendar.clone();
        result.add(Calendar.DAY_OF_MONTH, days);
        return result;
    }

    public static Calendar laterOf(Calendar first, Calendar second) {
        // On equal times the second is returned.
        return first.after(second) ? first : second;
    }

    /** The parsed day, or null when the text does not match the format. */
    public static Calendar parseCalendar(String text, DateFormat format) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Only ParseException is caught; a null text or format still throws.
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatCalendar(Calendar calendar, DateFormat format) {
        return format.format(calendar.getTime());
    }

    /** The hour of the day of the timestamp, its minutes dropped. */
    public static Integer roundedHour(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // 13:59 gives 13, in the default time zone.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
