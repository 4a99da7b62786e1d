/*
 * A thread pool that surfaces task failures instead of letting them vanish. After each task it
 * recovers any exception, including one hidden inside a Future created by submit(), and rethrows
 * it on the worker thread. Threads above the core size are kept idle for 60 seconds.
 */
package com.alvotia.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExceptionRethrowingExecutor extends ThreadPoolExecutor {

    public ExceptionRethrowingExecutor(int corePoolSize, int maximumPoolSize,
                                       BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler rejectedExecutionHandler) {
        super(corePoolSize, maximumPoolSize, 60, TimeUnit.SECONDS, workQueue, threadFactory, rejectedExecutionHandler);
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        // If submit() method is called instead of execute()
        if (t == null && r instanceof Future<?>) {
            try {
                ((Future<?>) r).get();
            } catch (ExecutionException e) {
                t = e.getCause();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt(); // ignore/reset
            } catch (CancellationException ignore) {
            }
        }

        if (t != null) {
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }

            if (t instanceof Error) {
                throw (Error) t;
            }

            // Checked throwables are wrapped in a RuntimeException because afterExecute cannot
            // declare them.
            throw new RuntimeException(t);
        }
    }
}
