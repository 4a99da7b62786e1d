package com.alvotia.core;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvotia.AlvotiaOptions;
import com.alvotia.ConsentTypes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, as the README shows it: start the SDK with options, give the user's
 * consent, set the user id.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExampleTest {
    @Rule
    public final StartedSdkRule sdk = new StartedSdkRule();

    @Test
    public void hostStartsTheSdkGivesConsentAndSetsTheUserId() {
        Context context = RuntimeEnvironment.getApplication();

        // Consent is required, so it is given explicitly right after start.
        AlvotiaInitializer.initializeSdk(context, new AlvotiaOptions.Builder()
                .appId("your-app-id")
                .privacyConsentRequired(true)
                .build());
        Engine.consentManager().setConsentTypes(ConsentTypes.ALL);
        Engine.sessionHandler().report("user-1");

        // Only statuses of types 5 and 6 must be satisfied here; other types may not be.
        for (SignalStatus status : SignalStatus.check(context)) {
            if (status.getType() == 5 || status.getType() == 6) assertTrue(status.isSatisfied());
        }
    }
}
