package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PredictorJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private EventDispatcher dispatcher;
    private PredictionScheduler scheduler;

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, boolean answer) {
        return (T) Proxy.newProxyInstance(PredictorJobTest.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? answer
                        : method.getReturnType() == long.class ? System.currentTimeMillis()
                        : method.getReturnType() == int.class ? 0
                        : method.getReturnType() == float.class ? 0f
                        : method.getReturnType() == Queue.class ? new PriorityQueue<Long>() : null);
    }

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(app);
        // The job scheduler is made once per process, on the application of its day.
        Field helper = BackgroundServiceController.class.getDeclaredField("jobScheduler");
        helper.setAccessible(true);
        // Nulling the static makes getJobScheduler build a scheduler for the application of this
        // test.
        helper.set(null, null);
        dispatcher = new EventDispatcher(app);
        dispatcher.flush();
        ConfigStore config = new JsonOptions(null);
        // Every boolean on this clock is false and every long is the current time.
        Clock clock = stub(Clock.class, false);
        scheduler = new PredictionScheduler.SchedulerBuilder(app, dispatcher)
                .setClock(clock).setConfig(config).setJobScheduler(BackgroundServiceController.getJobScheduler())
                .setNetworkState(stub(ConsentManager.class, false)).setPowerState(stub(PermissionState.class, true))
                .setStore(stub(SensorStateStore.class, false))
                .build();
        scheduler.onStart();
    }

    @After
    public void tearDown() {
        // Pairs with onStart in setUp, so no scheduler stays active into the next test.
        scheduler.onStop();
        dispatcher.clear();
    }

    @Test
    public void trackingStateSchedulesThePredictorJob() throws Exception {
        Snapshot transit = new Snapshot.Builder().setDetectionMetadata(
                new DetectionMetadataSnapshot.DetectionMetadataBuilder().setState(Snapshot.TRANSIT).build()).build();
        dispatcher.register(new StateTransitionEvent.Builder().setCurrentState(transit).build());

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
        // Polls up to 50 times at 100 ms, about 5 s, since the job is scheduled after the event is
        // handled off the test thread.
        for (int i = 0; i < 50 && job == null; i++) {
            Thread.sleep(100);
            job = jobs.getPendingJob(PredictionScheduler.JOB_ID_PREDICTOR);
        }
        assertNotNull(job);
        assertEquals(LocationReceiverJobService.class.getName(), job.getService().getClassName());
        // The minimum latency must equal the default minimum delay of a new PredictionConfig.
        assertEquals(new PredictionConfig().getMinDelay(), job.getMinLatencyMillis());
        assertEquals(SdkConstants.OpaqueNames.sixthOpaqueName, job.getExtras().getString(JobSchedulerHelper.EXTRA_ACTION));
    }

    @Test
    public void startedTaskRunnerSchedulesItsPeriodicJob() {
        new RetryingTaskRunner.RequestBuilder().withEventDispatcher(dispatcher).withManagerId(IrregularityManagerConfig.LOG_TAG)
                .withModule(AppExecutors.DEFAULT).withDeviceInfo(IrregularityManagerConfig.buildRequest(new JsonOptions(null)))
                .build().start();

        // There is no wait here, so start() must have scheduled the job before returning.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(5478087);
        // 20 hours is 72,000,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(20), job.getMinLatencyMillis());
        assertEquals(SdkConstants.SecondaryTokenPairs.firstTokenName, job.getExtras().getString(JobSchedulerHelper.EXTRA_ACTION));
    }

    @Test
    public void bootBroadcastIsPublishedAsAWakeUpFromItsOrigin() throws Exception {
        BlockingQueue<WakeUpTriggerEvent> wakeUps = new LinkedBlockingQueue<>();
        dispatcher.subscribe(WakeUpTriggerEvent.class, new ServiceLocationListenerAttributes<>(new ValueCallback<WakeUpTriggerEvent>(scheduler) {
            @Override
            public void onValue(WakeUpTriggerEvent event) {
                wakeUps.add(event);
            }
        }));

        dispatcher.register(new BroadcastEvent("android.intent.action.BOOT_COMPLETED", null));

        // Waits up to 5 s for the callback to run on the requester.
        WakeUpTriggerEvent wakeUp = wakeUps.poll(5, TimeUnit.SECONDS);
        assertEquals(WakeUpTriggerEvent.AlarmOrigin.BOOT_COMPLETED, wakeUp.getAlarmOrigin());
        // A wake-up from a boot broadcast carries its origin but no trigger type.
        assertNull(wakeUp.getTriggerType());
    }
}
