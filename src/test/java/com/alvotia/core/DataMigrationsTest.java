package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataMigrationsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private PrefsManager prefs;

    @Before
    public void setUp() throws Exception {
        prefs = PrefsManager.getInstance(context);
        // Clears the record of migrations already run, so each test migrates as on a first start.
        prefs.remove(SdkConstants.SdkConfigClassNames.commonMigrationManagerClassName);
        OptionsManager.clear(context);
    }

    private void putLegacy(String userId, String consentTypes) {
        // The JSON is built by concatenation, so test ids and consent types must not contain
        // quotes.
        prefs.get(SdkConstants.SdkConfigClassNames.userRegistryClassName)
                .putString("user", "{\"user_id\":\"" + userId + "\"}").save();
        prefs.get(SdkConstants.SdkOptionKeys.sdkPreferencesProviderClassName)
                .putString("user_consent", "{\"consent_types\":[\"" + consentTypes + "\"]}").save();
    }

    @Test
    public void legacyValuesMoveOnceAndNotTwice() throws Exception {
        putLegacy("u1", "location");
        DataMigrations.runMigrations(context);

        assertEquals("u1", new PropertiesStore().getProperties().get("user_id"));
        assertFalse(prefs.get(SdkConstants.SdkConfigClassNames.userRegistryClassName).contains("user"));
        assertEquals(Collections.singleton("location"), OptionsManager.getInstance(context).getConsent().getConsentTypes());

        // New legacy values after a completed run must be ignored. u1 and location stay.
        putLegacy("u2", "analytics");
        DataMigrations.runMigrations(context);

        assertEquals("u1", new PropertiesStore().getProperties().get("user_id"));
        assertEquals(Collections.singleton("location"), OptionsManager.getInstance(context).getConsent().getConsentTypes());
    }

    @Test
    public void failedBlockingStepRunsAgainButFailedPlainStepDoesNot() {
        final List<String> runs = new ArrayList<>();
        final boolean[] fail = {true};
        MigrationVersionStore store = new MigrationVersionStore(context, "test.migrations");
        store.setCount(0);
        for (int attempt = 0; attempt < 2; attempt++) {
            // Target count 2, with each attempt starting from the same store.
            MigrationRunner runner = new MigrationRunner(2, store);
            runner.addStep(new MigrationStep(1, "plain", () -> {
                runs.add("plain");
                throw new IllegalStateException();
            }));
            runner.addBlocking(new MigrationStep(2, "blocking", () -> {
                runs.add("blocking");
                if (fail[0]) throw new IllegalStateException();
            }));
            runner.run();
            // Attempt 0 ends at 1: the failed plain step still counts as done, but the failed
            // blocking step stops the count. Attempt 1 reruns only the blocking step and reaches
            // 2.
            assertEquals(1 + attempt, store.getCount());
            fail[0] = false;
        }
        assertEquals(Arrays.asList("plain", "blocking", "blocking"), runs);
    }
}
