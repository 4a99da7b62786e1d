package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeaningfulTimesTest {

    @Test
    public void nowIsMeaningfulNearAConfiguredTimeAndNothingIsReportedAfterOptOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EventDispatcher bus = new EventDispatcher(context);
        bus.flush();
        BlockingQueue<Integer> reports = new LinkedBlockingQueue<>();
        bus.subscribe(MeaningfulTimeEvent.class, new Subscription<>(AppExecutors.CORE, "test",
                new ChangeCallback<MeaningfulTimeEvent>() {
                    @Override
                    public void onChange(MeaningfulTimeEvent event) {
                        reports.add(event.getMeaningful());
                    }
                }));
        // The configured time is the current hour and minute, so the next resume falls at that
        // time unless the minute rolls over first.
        Calendar now = Calendar.getInstance();
        JSONObject config = new JSONObject().put("meaningful_times", new JSONArray()
                .put(new JSONObject().put("hour", now.get(Calendar.HOUR_OF_DAY)).put("minute", now.get(Calendar.MINUTE))));
        ConsentManager consent = new ConsentManagerImpl.ConsentManagerBuilder()
                .withOptionsManager(OptionsManager.getInstance(context))
                .withEventDispatcher(bus)
                .withFeatureFlags(new JsonOptions(null))
                .build();
        MeaningfulTimesCollector collector = new MeaningfulTimesCollector.Builder(context, bus)
                .setConfigStore(new JsonOptions(new RemoteConfigData(0, 0, config)))
                .setClock(new ServerTimeClock(context))
                .setConsentManager(consent)
                .build();
        // onStart must run before onResume, or the resume has nothing set up to check against.
        collector.onStart();

        collector.onResume();
        // 1 means the moment counted as meaningful.
        assertEquals(Integer.valueOf(1), reports.poll(5, TimeUnit.SECONDS));
        // Opt-out goes through the same consent manager the collector holds, so the next resume
        // must report nothing.
        consent.setOptOut(true);
        collector.onResume();
        // No event within 500 ms counts as nothing reported.
        assertNull(reports.poll(500, TimeUnit.MILLISECONDS));
    }
}
