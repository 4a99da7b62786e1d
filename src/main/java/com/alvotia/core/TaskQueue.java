/*
 * Holds two task lists gated by a counter. When threshold exceeds the counter, deferred tasks run
 * at once on the calling thread, and ready tasks run later through RequestPipeline on the shared
 * Scheduler. After the ready tasks, the count is set to threshold. Tasks are never removed, so
 * each flush that passes the gate runs them again.
 */
package com.alvotia.core;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {

    private int threshold;
    private IntCounter config;
    private List<Task> deferredTasks;
    private List<Task> readyTasks;

    private static final String TAG = LogTags.forClass(TaskQueue.class);

    public TaskQueue(int threshold, IntCounter availabilityConfig) {
        this.threshold = threshold;
        config = availabilityConfig;
        deferredTasks = new ArrayList<>();
        readyTasks = new ArrayList<>();
    }

    // Deferred tasks run right away; ready tasks run on the scheduler before the count is updated.
    public void flush() {
        // For example, threshold 5 with count 3 passes the gate, while count 5 does not.
        if (isThresholdReached()) {
            runTasks(deferredTasks);

            RequestPipeline.builder()
                    .setScheduler(Scheduler.getInstance())
                    .setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            runTasks(readyTasks);
                            // With threshold 5 and count 3, a ready task with threshold 4 runs
                            // first, and then the count becomes 5, so later flushes skip both
                            // lists until something lowers the count.
                            config.setCount(threshold);
                        }
                    })
                    .submit();
        }
    }

    private void runTasks(List<Task> tasks) {
        for (Task task : tasks) {
            // A task with threshold 4 runs when the count is 3 but not when it is 4; a task that
            // throws is ignored and the loop continues.
            if (task.getThreshold() > config.getCount()) {
                try {
                    task.getRunnable().run();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public void addReadyTask(Task callback) {
        readyTasks.add(callback);
    }

    public void addDeferredTask(Task callback) {
        deferredTasks.add(callback);
    }

    public boolean isThresholdReached() {
        return threshold > config.getCount();
    }

}
