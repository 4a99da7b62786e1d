package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvotia.AlvotiaOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

    /**
     * Synchronized because init runs on a background thread while the test thread reads the list.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch started = new CountDownLatch(1);
    /**
     * Volatile so the test thread sees the thread written during init.
     */
    private volatile Thread initThread;

    class Recording extends Module {
        private final boolean failOnStart;

        Recording(String name, boolean failOnStart, Module... dependencies) {
            super(name, dependencies);
            this.failOnStart = failOnStart;
        }

        @Override
        public void onStart(Context context, AlvotiaOptions options) {
            // Throws before recording, so a failed start leaves no entry in calls.
            if (failOnStart) throw new IllegalStateException("no start");
            calls.add("start " + getName());
        }

        @Override
        public void onInit(Context context, AlvotiaOptions options) {
            initThread = Thread.currentThread();
            calls.add("init " + getName());
        }

        @Override
        public void onStarted() {
            // The latch counts down once; startAndWait fails if it does not within 5 s.
            started.countDown();
        }
    }

    private void startAndWait(Module module) throws InterruptedException {
        module.start(RuntimeEnvironment.getApplication(), new AlvotiaOptions.Builder().build());
        assertTrue(started.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void startsDependenciesFirstThenInitsInTheBackground() throws Exception {
        Module main = new Recording("main", false, new Recording("dep", false));

        startAndWait(main);

        // Every start comes before any init, and the dependency comes before its dependent in both
        // phases.
        assertEquals(Arrays.asList("start dep", "start main", "init dep", "init main"), calls);
        // Init must run off the thread that called start.
        assertNotSame(Thread.currentThread(), initThread);
        assertTrue(main.isReady());
    }

    @Test
    public void failingDependencyIsDisabledAndTheRestStillStarts() throws Exception {
        Module dep = new Recording("dep", true);
        Module main = new Recording("main", false, dep);

        startAndWait(main);

        // The failing dependency records nothing and is never inited, yet main still starts and
        // inits.
        assertEquals(Arrays.asList("start main", "init main"), calls);
        assertFalse(dep.isEnabled());
        assertTrue(main.isEnabled());
    }
}
