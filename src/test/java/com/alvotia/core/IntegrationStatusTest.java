package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alvotia.AlvotiaOptions;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntegrationStatusTest {
    @Rule
    public final StartedSdkRule sdk = new StartedSdkRule();

    @Test
    public void eachSignalAnswersYesOrNoWithItsTroubleshootingText() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location before start is what makes signal 4 answer "Yes" with an empty
        // troubleshooting text.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Consent is required here but never given, so signal 5 answers "No".
        sdk.start(new AlvotiaOptions.Builder().appId("app-1").privacyConsentRequired(true).build());

        Map<Integer, SignalStatus> byType = new HashMap<>();
        // Keyed by type so each assertion reads one signal; two statuses sharing a type would
        // overwrite each other and fail the size check of 7.
        for (SignalStatus status : SignalStatus.check(app)) byType.put(status.getType(), status);

        assertEquals(7, byType.size());
        assertEquals("Location permissions granted", StatusStrings.getStatusText(byType.get(4), app));
        assertEquals("Yes", StatusStrings.getYesNoText(byType.get(4), app));
        assertEquals("", StatusStrings.getTroubleshootingText(byType.get(4), app));
        assertEquals("No", StatusStrings.getYesNoText(byType.get(5), app));
        assertEquals("Ask the user for privacy consent.", StatusStrings.getTroubleshootingText(byType.get(5), app));
        assertEquals("Set the user's account id.", StatusStrings.getTroubleshootingText(byType.get(6), app));
        assertEquals("Start the SDK with a valid app id and wait for its first upload.",
                StatusStrings.getTroubleshootingText(byType.get(7), app));
    }
}
