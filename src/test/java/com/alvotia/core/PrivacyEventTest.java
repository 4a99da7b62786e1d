package com.alvotia.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alvotia.ConsentTypes;
import com.alvotia.server.ServerStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyEventTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void consentGivenAndWithdrawnEachSendOnePrivacyEventAndUnchangedNone() throws Exception {
        // Saved options and earlier privacy-event state are cleared, so no status sent before this
        // test is counted or suppressed.
        OptionsManager.clear(context);
        PrefsManager.getInstance(context).remove(SdkConstants.PrivacyEventManagerNames.privacyEventManagerClassName);
        EventDispatcher bus = new EventDispatcher(context);
        bus.flush();
        Clock clock = new ServerTimeClock(context);
        ClientInfo clientInfo = new ClientInfo(false, false);
        AnalyticsAndErrorReportTest.startAnalytics(context, bus, clientInfo, clock, null);

        OptionsManager options = OptionsManager.getInstance(context);
        ConsentManager consentManager = new ConsentManagerImpl.ConsentManagerBuilder()
                .withPrivacyConsentRequired(true)
                .withConsent(options.getConsent())
                .withOptOut(options.isOptOut())
                .withEventDispatcher(bus)
                .withOptionsManager(options)
                .withFeatureFlags(new JsonOptions(null))
                .build();
        LogRecorder tracker = new PrivacyEventTracker.Builder()
                .withConsentManager(consentManager)
                .withKeyValueStore(clock)
                .withEventDispatcher(bus)
                .build();
        tracker.subscribe();

        consentManager.setConsentTypes(ConsentTypes.ALL);
        assertEquals("given", awaitStatuses(1));
        // Setting the same consent again and forcing an evaluation must send nothing. An extra
        // event would put a third status in the list.
        consentManager.setConsentTypes(ConsentTypes.ALL);
        tracker.scheduleEvaluation();
        consentManager.setConsentTypes(Collections.<String>emptySet());
        assertEquals("given,not_given", awaitStatuses(2));
    }

    /** The privacy_consent_status of each privacy event the server got, once it has count. */
    private String awaitStatuses(int count) throws InterruptedException {
        // Matches the JSON text with no space after the colon.
        String key = "\"privacy_consent_status\":\"";
        List<String> statuses = new ArrayList<>();
        // Up to 200 rounds at 50 ms, about 10 s. The list is rebuilt from every request each
        // round, so no status is counted twice.
        for (int i = 0; i < 200 && statuses.size() < count; i++) {
            Thread.sleep(50);
            statuses.clear();
            for (ServerStandIn.Received request : standIn.server.received()) {
                String body = request.bodyText();
                // Every occurrence in a body is read, so a batch of several events gives several
                // statuses. Each value ends at the next quote.
                for (int at = body.indexOf(key); at >= 0; at = body.indexOf(key, at + 1)) {
                    statuses.add(body.substring(at + key.length(), body.indexOf('"', at + key.length())));
                }
            }
        }
        // If time runs out, fewer than count statuses come back, and the assertion then shows what
        // did arrive.
        return String.join(",", statuses);
    }
}
