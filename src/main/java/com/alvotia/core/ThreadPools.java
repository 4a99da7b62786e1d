/*
 * Holds the process-wide executors: a main-thread executor, a direct executor and three named
 * pools, each pairing a worker executor with a one-thread scheduled executor. All are built by
 * initialize when the class loads. shutdownAll stops every pool and builds new ones, so references
 * fetched before a shutdown keep pointing at stopped executors. Rejected work is pushed into the
 * pool's queue, blocking the submitter until the queue takes it.
 */
package com.alvotia.core;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    private static final String NAME_PREFIX = "AlvotiaThreadPools";
    private static final long SHUTDOWN_TIMEOUT_MS = 1000;
    private static ExecutorPair backgroundPool;
    private static ExecutorPair timeoutPool;
    private static ExecutorPair limitedBackgroundPool;
    private static TaskExecutor mainExecutor;
    private static TaskExecutor directExecutor;
    private static List<ExecutorPair> allPools;

    static {
        initialize();
    }

    private ThreadPools() {
    }

    public static ExecutorPair getBackgroundPool() {
        return backgroundPool;
    }

    private static ExecutorPair createPool(String name, int maxNumberOfThreads, BlockingQueue<Runnable> queue, boolean allowCoreTimeout) {
        // Zero core threads up to the given maximum; worker threads and the scheduler thread get
        // names from NAME_PREFIX plus the pool name.
        ExceptionRethrowingExecutor executorService = new ExceptionRethrowingExecutor(
                0,
                maxNumberOfThreads,
                queue,
                new NamedThreadFactory(NAME_PREFIX + name),
                new BlockingRejectionHandler());
        ScheduledThreadPoolExecutor scheduled = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(NAME_PREFIX + name + "_Scheduled"),
                new BlockingRejectionHandler());
        return new ExecutorPair(name, executorService, scheduled, allowCoreTimeout);
    }

    public static TaskExecutor getDirectExecutor() {
        return directExecutor;
    }

    public static ExecutorPair getLimitedBackgroundPool() {
        return limitedBackgroundPool;
    }

    public static TaskExecutor getMainExecutor() {
        return mainExecutor;
    }

    private static void initialize() {
        mainExecutor = new MainThreadExecutor();
        directExecutor = new DirectExecutor();
        // A SynchronousQueue holds nothing, so tasks are handed straight to threads and the pool
        // may grow to Integer.MAX_VALUE threads.
        backgroundPool = createPool("_Background", Integer.MAX_VALUE, new SynchronousQueue<Runnable>(), true);
        // At most six worker threads, with SingleItemQueue accepting up to two waiting tasks
        // through offer.
        limitedBackgroundPool = createPool("_LimitedBackground", 6, new SingleItemQueue<Runnable>(), true);
        // Only the timeout pool passes false for the core-timeout flag to ExecutorPair.
        timeoutPool = createPool("_Timeout", Integer.MAX_VALUE, new SynchronousQueue<Runnable>(), false);
        allPools = Arrays.asList(backgroundPool, limitedBackgroundPool, timeoutPool);
    }

    public static ExecutorPair getTimeoutPool() {
        return timeoutPool;
    }

    static public void shutdownAll() throws InterruptedException {
        // Each executor waits up to SHUTDOWN_TIMEOUT_MS after shutdownNow, so a full pass over
        // three pairs can take about 6 s; the awaitTermination result is not checked.
        for (ExecutorPair pair : allPools) {
            ExecutorService executor = pair.getExecutor();
            executor.shutdownNow();
            executor.awaitTermination(SHUTDOWN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            ScheduledExecutorService scheduledExecutor = pair.getScheduledExecutor();
            scheduledExecutor.shutdownNow();
            scheduledExecutor.awaitTermination(SHUTDOWN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }

        // An InterruptedException from a wait above propagates before this line, leaving the
        // stopped pools in place.
        initialize();
    }

    /**
     * Linked queue whose offer is refused once it holds more than one item,
     * so the pool starts new threads instead of queueing.
     *
     * @param <T> the type of this queue items.
     */
    static public class SingleItemQueue<T> extends LinkedBlockingQueue<T> {
        private static final long serialVersionUID = -6903933921423432194L;

        @Override
        public boolean offer(T object) {
            // Accepts while size is 0 or 1, so offer lets in at most two items; put is not
            // overridden and can add more.
            if (size() > 1) return false;
            return super.offer(object);
        }
    }

    static public class BlockingRejectionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            try {
                // For SingleItemQueue, put has no capacity limit and returns at once; for a
                // SynchronousQueue, it waits until a worker takes the task.
                executor
                        .getQueue()
                        .put(r);
            } catch (InterruptedException e) {
                // Only reached when the waiting thread has been interrupted.
                Thread.currentThread()
                        .interrupt();
            }
        }
    }
}
