package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    /**
     * Minimal Marker event. SubPing checks that delivery goes by exact class, not by subtype.
     */
    static class Ping implements Marker {
    }

    static class SubPing extends Ping {
    }

    private EventDispatcher dispatcher;

    @Before
    public void setUp() {
        dispatcher = new EventDispatcher(RuntimeEnvironment.getApplication());
        dispatcher.flush();
    }

    @After
    public void tearDown() {
        dispatcher.clear();
    }

    /**
     * Returns the thread that runs work posted to the category's handler, or null if nothing runs
     * within 5 s.
     */
    private Thread threadOf(String category) throws InterruptedException {
        final BlockingQueue<Thread> seen = new LinkedBlockingQueue<>();
        dispatcher.fetchResult(category).post(new Runnable() {
            @Override
            public void run() {
                seen.add(Thread.currentThread());
            }
        });
        return seen.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Records each delivered Ping together with the thread it ran on.
     */
    private Subscription<Ping> recorder(String category, final BlockingQueue<Object[]> out) {
        return new Subscription<>(AppExecutors.CORE, category, new ChangeCallback<Ping>() {
            @Override
            public void onChange(Ping event) {
                out.add(new Object[]{event, Thread.currentThread()});
            }
        });
    }

    @Test
    public void deliversExactClassOnEachSubscriptionsCategoryThread() throws Exception {
        BlockingQueue<Object[]> first = new LinkedBlockingQueue<>();
        BlockingQueue<Object[]> second = new LinkedBlockingQueue<>();
        dispatcher.subscribe(Ping.class, recorder("first", first));
        dispatcher.subscribe(Ping.class, recorder("second", second));
        Thread firstThread = threadOf("first");
        Thread secondThread = threadOf("second");

        // Registered before ping, and both subscriptions are to Ping.class, so it must never
        // arrive.
        dispatcher.register(new SubPing());
        Ping ping = new Ping();
        dispatcher.register(ping);

        Object[] a = first.poll(5, TimeUnit.SECONDS);
        Object[] b = second.poll(5, TimeUnit.SECONDS);
        assertSame(ping, a[0]);
        assertSame(firstThread, a[1]);
        assertSame(ping, b[0]);
        assertSame(secondThread, b[1]);
        // Distinct categories run on distinct threads.
        assertNotSame(firstThread, secondThread);
        // The SubPing was registered first, so had it been delivered it would have come first.
        assertEquals(0, first.size() + second.size());
    }

    @Test
    public void throwingSubscriberBecomesCrashReportOfItsModule() throws Exception {
        final RuntimeException failure = new RuntimeException("boom");
        final BlockingQueue<CrashReport> reports = new LinkedBlockingQueue<>();
        dispatcher.subscribe(CrashReport.class, new Subscription<>(AppExecutors.ERRORS, "errors",
                new ChangeCallback<CrashReport>() {
                    @Override
                    public void onChange(CrashReport report) {
                        reports.add(report);
                    }
                }));
        // The failure is thrown on the PRIVACY subscription. The CrashReport must carry that
        // module and the same throwable instance.
        dispatcher.subscribe(Ping.class, new Subscription<>(AppExecutors.PRIVACY, "privacy",
                new ChangeCallback<Ping>() {
                    @Override
                    public void onChange(Ping event) {
                        throw failure;
                    }
                }));

        dispatcher.register(new Ping());

        CrashReport report = reports.poll(5, TimeUnit.SECONDS);
        assertSame(failure, report.getThrowable());
        assertSame(AppExecutors.PRIVACY, report.getModule());
    }

    @Test
    public void exceptionEscapingADispatcherThreadGoesToTheErrorReporter() throws Exception {
        final BlockingQueue<Module> logged = new LinkedBlockingQueue<>();
        // Only logError records anything, so the assertion also requires that logError is the
        // method called.
        dispatcher.addDispatcherListener(new DispatcherErrorReporter(new ErrorLogger() {
            @Override
            public void start() {
            }

            @Override
            public void logError(String tag, Throwable throwable, Module module) {
                logged.add(module);
            }

            @Override
            public void reportError(String tag, Throwable throwable, Module module, boolean isFatal) {
            }

            @Override
            public void stop() {
            }
        }));

        // The exception escapes a runnable posted straight to a category handler, outside any
        // subscription. It is logged under ERRORS, not under any caller's module.
        dispatcher.fetchResult("any").post(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("escaped");
            }
        });

        assertSame(AppExecutors.ERRORS, logged.poll(5, TimeUnit.SECONDS));
    }
}
