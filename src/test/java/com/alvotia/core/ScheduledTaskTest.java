package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduledTaskTest {

    @Test
    public void slowTaskReportsTimeoutAndItsLateResultIsDropped() throws Exception {
        // The latch holds the task up to 5 s, far past its 100 ms limit.
        final CountDownLatch release = new CountDownLatch(1);
        final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();
        ScheduledTask task = ScheduledTask.build()
                .setScheduler(Scheduler.getInstance())
                .setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            release.await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException ignored) {
                        }
                    }
                })
                .build();

        // After 100 ms without completion, onError gets a TimeoutException.
        task.schedule(null, false, 100, new ScheduledTask.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                outcomes.add("success");
            }

            @Override
            public void onError(Throwable error) {
                outcomes.add(error);
            }
        });

        assertTrue(outcomes.poll(5, TimeUnit.SECONDS) instanceof TimeoutException);
        // The task counts as done once it timed out, even while its runnable is still blocked.
        assertTrue(task.isDone());
        release.countDown();
        // The released runnable now finishes, but no late onSuccess may follow in the next 500 ms.
        assertNull(outcomes.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void pipelineSkipsCancelledAndDisabledModuleRequests() throws Exception {
        final BlockingQueue<String> ran = new LinkedBlockingQueue<>();
        Module disabled = new Module("disabled");
        disabled.disable();

        // Cancelled before its 200 ms delay ends, so it never runs.
        RequestPipeline.builder().setDelay(200).setRunnable(record(ran, "cancelled")).submit().cancel();
        // Requests on a disabled module are skipped.
        RequestPipeline.builder().setExecutor(disabled).setRunnable(record(ran, "disabled")).submit();
        RequestPipeline.builder().setDelay(300).setRunnable(record(ran, "ran")).submit();

        assertEquals("ran", ran.poll(5, TimeUnit.SECONDS));
        // By now the cancelled request's delay has passed, so anything it ran would show up here.
        assertNull(ran.poll(300, TimeUnit.MILLISECONDS));
    }

    private static Runnable record(final BlockingQueue<String> ran, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }
}
