package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Test
    public void loggedLineIsReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // FileLogger.clear runs only when every assertion passes. Otherwise entries stay for the
        // next user of this instance.
        FileLogger logger = FileLogger.getInstance(context);
        final AtomicReference<List<FileLogger.LogEntry>> read = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        long before = System.currentTimeMillis();

        logger.log("first");
        logger.log("second\nline");
        // readLogs is asynchronous. Both callbacks count down, so the wait ends either way. On
        // error, read stays null and size() throws.
        logger.readLogs(new FileLogger.LogReadCallback() {
            @Override
            public void onLogsRead(List<FileLogger.LogEntry> logs) {
                read.set(logs);
                done.countDown();
            }

            @Override
            public void onError() {
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(2, read.get().size());
        // Newest entry first. The newline is read back as a space.
        assertEquals("second line", read.get().get(0).message);
        assertEquals("first", read.get().get(1).message);
        // Timestamps are wall-clock milliseconds taken at logging, so never earlier than before.
        assertTrue(read.get().get(1).timestamp >= before);
        FileLogger.clear(context);
    }
}
