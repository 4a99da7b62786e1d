/*
 * Wraps an EventRequest with a default delay and a TaskScheduler, submits it as a cancellable
 * runnable guarded by a timeout tracker, and reports at most one outcome to a callback. Success, a
 * thrown error and a timeout all pass through one compare-and-set on the finished flag, so the
 * first one is delivered and the rest are dropped. The builder that created the task is kept in
 * step by the setters, so copy() yields a fresh, unfinished task with the current settings.
 */
package com.alvotia.core;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Represents a scheduled task, with a delay to run, a {@link TaskScheduler} to execute, and a {@link EventRequest} to be
 * processed.
 */
public class ScheduledTask {

    /**
     * The same Builder object is passed to every copy, so a setter on either instance changes what
     * any later copy() from either one receives.
     */
    private final Builder builderFields;

    private EventRequest task;
    private TaskScheduler scheduler;

    private long delay;

    private CancellableRunnable runnable;

    private final AtomicBoolean finished;

    private ScheduledTask(Builder builder) {
        this.builderFields = builder;
        this.task = builder.getTask();
        this.scheduler = builder.scheduler;
        this.delay = builder.getDelay();
        this.runnable = null;
        this.finished = new AtomicBoolean(false);
    }

    /**
     * Example: a default of 500 ms with a call of 200 gives 200; a call of 0 gives 500; a default
     * of 0 with a call of 300 gives 300.
     */
    private long effectiveDelay(long delayMillis) {
        // a zero delay counts as not provided; when both delays are provided the smaller one is used
        return delayMillis == 0 ? this.delay : this.delay == 0 ? delayMillis : Math.min(this.delay, delayMillis);
    }

    public static Builder build() {
        return new Builder();
    }

    public static EventRequest getTask(ScheduledTask st) {
        return st.task;
    }

    public static void notifyResult(ScheduledTask st, Object obj, Callback callback) {
        st.deliver(obj, callback);
    }

    public static void notifyError(ScheduledTask st, Throwable t, Callback c) {
        st.deliverError(t, c);
    }

    private void deliver(Object obj, Callback callback) {
        // The flag is set even when the callback is null, so a later success or error is still
        // suppressed.
        if (finished.compareAndSet(false, true) && callback != null) {
            callback.onSuccess(obj);
        }
    }

    private void deliverError(Throwable t, Callback callback) {
        if (finished.compareAndSet(false, true) && callback != null) {
            callback.onError(t);
        }
    }

    public void setScheduler(TaskScheduler scheduler) {
        this.scheduler = scheduler;
        this.builderFields.setScheduler(scheduler);
    }

    public void setTask(EventRequest task) {
        this.task = task;
        this.builderFields.setTask(task);
    }

    public void schedule(Object extras,
                         boolean enforceAll, long delay, Callback callback) {
        // Once finished, whether by an outcome or by cancel, further schedule calls are ignored;
        // copy() gives a task that can run again.
        if (!finished.get()) {
            runnable = new CancellableRunnable() {
                @Override
                public void execute() {
                    try {
                        Object obj = task.process(extras);
                        notifyResult(ScheduledTask.this, obj, callback);
                    } catch (Throwable e) {
                        notifyError(ScheduledTask.this, e, callback);
                    }
                }
            };
            final TimeoutTracker t = new TimeoutTracker();
            t.setEndTime(effectiveDelay(delay));
            t.setFinished(enforceAll);
            // Timeout failures from the tracker go through the same guarded error path as
            // exceptions thrown by process.
            t.setErrorCallback(new TimeoutTracker.ErrorListener() {
                @Override
                public void onError(Throwable t) {
                    notifyError(ScheduledTask.this, t, callback);
                }
            });
            this.scheduler.schedule(runnable, t);
        }
    }

    /**
     * Passes 0, which effectiveDelay treats as no delay given, so a nonzero default delay still
     * applies.
     */
    public void scheduleNow(Object extras,
                         boolean enforceAll, Callback callback) {
        schedule(extras, enforceAll, 0, callback);
    }

    public void cancel() {
        // When the runnable does not report itself as running, nothing happens and the finished
        // flag is left unchanged.
        if (runnable != null && runnable.isRunning()) {
            runnable.cancel();
            finished.set(true);
        }
    }

    public void setDelay(long delay) {
        this.delay = delay;
        this.builderFields.setDelay(this.delay);
    }

    public ScheduledTask copy() {
        return new ScheduledTask(builderFields);
    }

    public EventRequest getTask() {
        return this.task;
    }

    public TaskScheduler getScheduler() {
        return this.scheduler;
    }

    public long getDelay() {
        return this.delay;
    }

    public boolean isDone() {
        return this.finished.get();
    }

    public interface Callback<T> {

        void onSuccess(T obj);

        void onError(Throwable err);

    }

    public static class Builder {

        private EventRequest task;
        private TaskScheduler scheduler;

        private long delay;

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setScheduler(TaskScheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public Builder setTask(EventRequest task) {
            this.task = task;
            return this;
        }

        /**
         * Wraps the runnable as a VoidTask; passing null clears the task.
         */
        public Builder setRunnable(final Runnable runnable) {
            this.task = runnable != null ? new VoidTask() {
                @Override
                public void doWork() {
                    runnable.run();
                }
            } : null;
            return this;
        }

        /**
         * The callable's return value is dropped by doWork; passing null clears the task.
         */
        public Builder setCallable(final Callable callable) {
            this.task = callable != null ? new VoidTask() {
                @Override
                public void doWork() throws Exception {
                    callable.call();
                }
            } : null;
            return this;
        }

        public ScheduledTask build() {
            return new ScheduledTask(this);
        }

        public EventRequest getTask() {
            return this.task;
        }

        public long getDelay() {
            return this.delay;
        }

    }

}
