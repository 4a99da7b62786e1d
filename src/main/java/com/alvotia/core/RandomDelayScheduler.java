/*
 * Computes how long to wait until the nearest upcoming time among a fixed set of times of day,
 * plus a random jitter of up to ten minutes. A Builder supplies the clock and the times; the
 * constructor turns each TimeOfDay into a Calendar once, and each getNextDelay call compares those
 * Calendars with the clock's current time.
 */
package com.alvotia.core;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RandomDelayScheduler {

    public static class Builder {

        private Clock clock;

        private Set<TimeOfDay> times;

        public Builder setClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public Builder setTimes(Set<TimeOfDay> times) {
            this.times = times;
            return this;
        }

        /**
         * Both clock and times must be set first: the constructor iterates times, and getNextDelay
         * reads the clock.
         */
        public RandomDelayScheduler build() {
            return new RandomDelayScheduler(this);
        }

        static Clock getClock(Builder builder) {
            return builder.clock;
        }

        static Set getTimes(Builder builder) {
            return builder.times;
        }
    }

    /**
     * Ten minutes, 600000 ms; the jitter is drawn from 0 up to this value inclusive.
     */
    public static final int MAX_JITTER_MS = (int) TimeUnit.MINUTES.toMillis(10);

    /**
     * Filled once at construction through TimeUtils.calendarAt and not refreshed, so later calls
     * see the values computed then.
     */
    public Set<Calendar> scheduledTimes;

    private final Clock clock;

    private RandomDelayScheduler(Builder builder) {
        this.clock = Builder.getClock(builder);
        this.scheduledTimes = new HashSet<>();
        Set<TimeOfDay> times = Builder.getTimes(builder);
        addTimes(times);
    }

    private void addTimes(final Set<TimeOfDay> times) {
        for (TimeOfDay timeOfDay : times) {
            Calendar scheduledTime = TimeUtils.calendarAt(timeOfDay.getHour(), timeOfDay.getMinute());
            scheduledTimes.add(scheduledTime);
        }
    }

    public Set<Long> getTimesInMillis() {
        Set<Long> timesInMillis = new HashSet<>();
        for (Calendar time : scheduledTimes) {
            timesInMillis.add(time.getTimeInMillis());
        }
        return timesInMillis;
    }

    public long getNextDelay() {
        long closestDelay = Long.MAX_VALUE;
        long now = clock.getTimeMillis();
        for (Calendar calendar : scheduledTimes) {
            long safeAlarm = calendar.getTimeInMillis();
            // Only strictly future times count: with now at 1000, times 3000 and 5000 give 2000,
            // and if every time is at or before now the delay stays Long.MAX_VALUE.
            if (now < safeAlarm && (safeAlarm - now) < (closestDelay)) {
                closestDelay = safeAlarm - now;
            }
        }
        return addRandomJitter(closestDelay);
    }

    private long addRandomJitter(long delay) {
        // nextInt(MAX_JITTER_MS + 1) yields 0 to 600000, so a 2000 ms delay becomes anywhere from
        // 2000 to 602000 ms.
        long delayWithJitter = delay +
                new SecureRandom().nextInt(MAX_JITTER_MS + 1);

        // NOTE: this is to prevent an overflow on the delay + (random) jitter
        delayWithJitter = (delay == Long.MAX_VALUE)
                ? Long.MAX_VALUE
                : delayWithJitter;

        return delayWithJitter;
    }
}
