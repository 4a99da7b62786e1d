package com.alvotia.core;

/**
 * A time of day (hour 0-23, minute 0-59), kept in sets.
 */
public class TimeOfDay {

    private final int hour;
    private final int minute;

    /**
     * Ranges are not checked here.
     */
    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeOfDay)) return false;
        TimeOfDay other = (TimeOfDay) o;
        return hour == other.hour && minute == other.minute;
    }

    @Override
    public int hashCode() {
        // Minutes since midnight, e.g. 13:05 gives 785, so no two in-range times collide.
        return 60 * hour + minute;
    }
}
