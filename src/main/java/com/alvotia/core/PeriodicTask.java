/*
 * Immutable description of a repeating job: an integer id, an action, a description, a period, a
 * flex value and a persistence flag. Tasks are made only through PeriodicTaskBuilder, whose
 * setters chain. build copies the builder's current fields into a new task, so later setter calls
 * do not change tasks already built, and one builder can produce several tasks. Equality and
 * hashing cover all six fields.
 */
package com.alvotia.core;

public class PeriodicTask {

    private final int taskId;

    private final String action;

    private final String description;

    private final long period;

    private final long flex;

    private final boolean persistent;

    /**
     * Unset builder fields arrive as 0, null or false. No range checks are made, so a zero or
     * negative period or flex is kept as given.
     */
    private PeriodicTask(PeriodicTaskBuilder builder) {
        taskId = PeriodicTaskBuilder.readTaskId(builder);

        action = PeriodicTaskBuilder.readAction(builder);

        description = PeriodicTaskBuilder.readDescription(builder);

        period = PeriodicTaskBuilder.readPeriod(builder);

        flex = PeriodicTaskBuilder.readFlex(builder);

        persistent = PeriodicTaskBuilder.readPersistent(builder);
    }

    public static PeriodicTaskBuilder builder() {
        return new PeriodicTaskBuilder();
    }

    public String getAction() {
        return action;
    }

    public String getDescription() {
        return description;
    }

    public long getFlex() {
        return flex;
    }

    public long getPeriod() {
        return period;
    }

    public int getTaskId() {
        return taskId;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PeriodicTask that = (PeriodicTask) o;

        if (taskId != that.taskId)
            return false;
        if (period != that.period)
            return false;
        if (flex != that.flex)
            return false;
        if (persistent != that.persistent)
            return false;
        // A null action or description equals only another null.
        if (action != null ? !action.equals(that.action) : that.action != null)
            return false;
        return description != null ? description.equals(that.description) : that.description == null;
    }

    public boolean isPersistent() {
        return persistent;
    }

    @Override
    public int hashCode() {
        int result = taskId;

        result = 31 * result + (action != null ? action.hashCode() : 0);

        result = 31 * result + (description != null ? description.hashCode() : 0);

        // Each long is folded into an int by XORing its high and low 32 bits. For example, a
        // period of 1L << 32 contributes 1.
        result = 31 * result + (int) (period ^ (period >>> 32));

        result = 31 * result + (int) (flex ^ (flex >>> 32));

        result = 31 * result + (persistent ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        return "PeriodicTask{" +
                "taskId=" + taskId +
                ", action='" + action + '\'' +
                ", description='" + description + '\'' +
                ", period=" + period +
                ", flex=" + flex +
                ", persistent=" + persistent +
                '}';
    }

    /**
     * The private constructor makes PeriodicTask.builder() the only way to obtain one.
     */
    public static class PeriodicTaskBuilder {

        private int taskId;

        private String action;

        private String description;

        private long period;

        private long flex;

        private boolean persistent;

        private PeriodicTaskBuilder() {

        }

        /**
         * These static readers are what the PeriodicTask constructor uses to copy each field.
         */
        static int readTaskId(PeriodicTaskBuilder builder) {
            return builder.taskId;
        }

        static String readAction(PeriodicTaskBuilder builder) {
            return builder.action;
        }

        static String readDescription(PeriodicTaskBuilder builder) {
            return builder.description;
        }

        static long readPeriod(PeriodicTaskBuilder builder) {
            return builder.period;
        }

        static long readFlex(PeriodicTaskBuilder builder) {
            return builder.flex;
        }

        static boolean readPersistent(PeriodicTaskBuilder builder) {
            return builder.persistent;
        }

        public PeriodicTaskBuilder setTaskId(int taskId) {
            this.taskId = taskId;

            return this;
        }

        public PeriodicTaskBuilder setFlex(long flex) {
            this.flex = flex;

            return this;
        }

        public PeriodicTaskBuilder setAction(String action) {
            this.action = action;

            return this;
        }

        public PeriodicTaskBuilder setPersistent(boolean persistent) {
            this.persistent = persistent;

            return this;
        }

        /**
         * Can be called repeatedly; each call returns a new task with the builder's values at that
         * moment.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }

        public PeriodicTaskBuilder setPeriod(long period) {
            this.period = period;

            return this;
        }

        public PeriodicTaskBuilder setDescription(String description) {
            this.description = description;

            return this;
        }
    }
}
