/*
 * Immutable per-event settings, a priority and four flags, created through EventConfigBuilder. The
 * builder holds boxed values so that an unset field can be told apart from an explicit false or
 * zero, and the constructor replaces each null with the matching class default. Equality and
 * hashing cover all five fields.
 */
package com.alvotia.core;

public class EventConfig
{
    /**
     * These defaults are public and non-final; the constructor copies them, so changing one
     * affects only configs built afterwards, not ones that already exist.
     */
    public static int DEFAULT_PRIORITY = Integer.MAX_VALUE;
    public static boolean DEFAULT_ENABLED = true;
    public static boolean DEFAULT_FORCED = false;
    public static boolean DEFAULT_REAL_TIME = false;
    public static boolean DEFAULT_CRITICAL = false;

    private int priority;
    private boolean enabled;
    private boolean forced;
    private boolean realTime;
    private boolean critical;

    private EventConfig(EventConfigBuilder builder)
    {
        // Example: a builder with only setRealTime(true) gives priority Integer.MAX_VALUE, enabled
        // true, forced false, realTime true and critical false.
        priority = builder.priority != null ? builder.priority : DEFAULT_PRIORITY;
        enabled = builder.enabled != null ? builder.enabled : DEFAULT_ENABLED;
        forced = builder.forced != null ? builder.forced : DEFAULT_FORCED;
        realTime = builder.realTime != null ? builder.realTime : DEFAULT_REAL_TIME;
        critical = builder.critical != null ? builder.critical : DEFAULT_CRITICAL;
    }

    public int getPriority()
    {
        return priority;
    }

    public boolean isCritical()
    {
        return critical;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isForced()
    {
        return forced;
    }

    public boolean isRealTime()
    {
        return realTime;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // instanceof is also false for null, so no separate null check is needed.
        if (!(obj instanceof EventConfig))
            return false;

        EventConfig that = (EventConfig) obj;

        if (priority != that.priority)
            return false;
        if (enabled != that.enabled)
            return false;
        if (forced != that.forced)
            return false;
        if (realTime != that.realTime)
            return false;
        return critical == that.critical;
    }

    @Override
    public int hashCode()
    {
        // Starts from the priority and folds in each flag as 1 or 0 with the factor 31; with the
        // default priority Integer.MAX_VALUE the multiplications wrap around in int arithmetic,
        // which Java allows without error.
        int result = priority;
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (forced ? 1 : 0);
        result = 31 * result + (realTime ? 1 : 0);
        result = 31 * result + (critical ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "EventConfig{" +
                "priority=" + priority +
                ", enabled=" + enabled +
                ", forced=" + forced +
                ", realTime=" + realTime +
                ", critical=" + critical +
                '}';
    }

    public static class EventConfigBuilder
    {
        /**
         * Boxed so that null means not set; passing null to a setter brings back the class default
         * for that field.
         */
        private Integer priority;
        private Boolean enabled;
        private Boolean forced;
        private Boolean realTime;
        private Boolean critical;

        public EventConfigBuilder setPriority(Integer priority)
        {
            this.priority = priority;
            return this;
        }

        public EventConfigBuilder setEnabled(Boolean enabled)
        {
            this.enabled = enabled;
            return this;
        }

        public EventConfigBuilder setForced(Boolean forced)
        {
            this.forced = forced;
            return this;
        }

        public EventConfigBuilder setRealTime(Boolean realTime)
        {
            this.realTime = realTime;
            return this;
        }

        public EventConfigBuilder setCritical(Boolean critical)
        {
            this.critical = critical;
            return this;
        }

        public EventConfig build()
        {
            return new EventConfig(this);
        }
    }
}
