/*
 * Creates threads named after a pool, non-daemon and at normal priority, in the security manager's
 * thread group when one is installed, else in the creating thread's group.
 */
package com.alvotia.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public NamedThreadFactory(String poolName) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup()
                : Thread.currentThread()
                .getThreadGroup();
        // POOL_NUMBER is shared by every factory, while threadNumber counts per factory, so the
        // first thread of the first factory for X is named X Pool-1-thread-1.
        namePrefix = poolName + " Pool-"
                + POOL_NUMBER.getAndIncrement()
                + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        // A new thread inherits daemon status and priority from its creator, so both are reset
        // here.
        if (t.isDaemon()) t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
