package com.alvotia.core;

import com.alvotia.AlvotiaOptions;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as the host app does, against the server stand-in. Afterwards stops its bus and
 * forgets the running core and the stored options, as a new process would.
 */
public class StartedSdkRule extends StandInRule {

    @Override
    protected void before() throws Throwable {
        super.before();
        // Drops a core left from an earlier test in this process, so start() always begins without
        // one.
        stopCore();
    }

    public void start(AlvotiaOptions options) {
        AlvotiaInitializer.initializeSdk(RuntimeEnvironment.getApplication(), options);
    }

    /** A new process: the running core is gone, what the SDK stored stays. */
    public void restart(AlvotiaOptions options) throws Exception {
        newProcess();
        start(options);
    }

    public void newProcess() throws Exception {
        stopCore();
        OptionsManagerTest.restart();
    }

    private void stopCore() {
        // The bus is cleared only while a core runs; the core is set to null either way.
        if (Engine.getInstance().isRunning()) {
            Engine.getEventDispatcher().clear();
        }
        Engine.getInstance().setCore(null);
    }

    @Override
    protected void after() {
        // The core goes before the stored options are cleared.
        stopCore();
        OptionsManager.clear(RuntimeEnvironment.getApplication());
        try {
            // The job scheduler is made once per process, on the application of its day.
            Field jobScheduler = BackgroundServiceController.class.getDeclaredField("jobScheduler");
            jobScheduler.setAccessible(true);
            jobScheduler.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The base rule's teardown runs last, once the SDK is down.
        super.after();
    }
}
