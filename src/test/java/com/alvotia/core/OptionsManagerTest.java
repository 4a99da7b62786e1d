package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvotia.AlvotiaOptions;
import com.alvotia.ConsentTypes;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Drops the singleton, as a new process would; the prefs stay. */
    static void restart() throws Exception {
        // Clearing this field makes the next getInstance build a new manager from what was saved.
        // The cast holds only while the field is an AtomicReference.
        Field field = OptionsManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        ((AtomicReference<?>) field.get(null)).set(null);
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts as a first run, with no saved options or consent left by another test.
        OptionsManager.clear(context);
    }

    @Test
    public void optOutSurvivesRestart() throws Exception {
        ConsentManager consentManager = new ConsentManagerImpl.ConsentManagerBuilder()
                .withOptionsManager(OptionsManager.getInstance(context))
                .withEventDispatcher(new EventDispatcher(context))
                .withFeatureFlags(new JsonOptions(null))
                .build();
        consentManager.setOptOut(true);

        // The check after the restart passes only if the opt-out was written to prefs and not only
        // held in memory.
        restart();
        assertTrue(OptionsManager.getInstance(context).isOptOut());
    }

    @Test
    public void firstRunWithoutLegacyFilesHasAnUndecidedConsent() {
        OptionsManager manager = OptionsManager.getInstance(context);
        manager.applyOptions(new AlvotiaOptions.Builder().appId("app").privacyConsentRequired(true).build());

        assertTrue(manager.getConsent().isEmpty());
        assertTrue(manager.needsConsentPrompt());
    }

    @Test
    public void legacyOptionsAreImportedAndKept() throws Exception {
        // Options are seeded in the legacy prefs file before the first getInstance, so that call
        // has them to import.
        String legacy = SdkConstants.SdkOptionKeys.locationOptionsClassName;
        PrefsManager.getInstance(context).get(legacy)
                .putString(SdkConstants.SdkOptionKeys.locationKey, "legacy-app")
                .putBoolean(SdkConstants.SdkOptionKeys.locationRequiresPrivacyConsentKey, true)
                .putBoolean(SdkConstants.SdkOptionKeys.locationPrivacyConsentGivenKey, true).save();

        OptionsManager manager = OptionsManager.getInstance(context);
        assertEquals("legacy-app", manager.getOptions().getAppId());
        assertEquals(ConsentTypes.ALL, manager.getConsent().getConsentTypes());
        // The imported key is removed from the legacy file, so a later start cannot import it
        // again.
        assertFalse(PrefsManager.getInstance(context).get(legacy).contains(SdkConstants.SdkOptionKeys.locationKey));

        // After the restart the options and consent come from the manager's own store, because the
        // legacy values are gone.
        restart();
        manager = OptionsManager.getInstance(context);
        assertTrue(manager.getOptions().isPrivacyConsentRequired());
        assertEquals(ConsentTypes.ALL, manager.getConsent().getConsentTypes());
        assertFalse(manager.needsConsentPrompt());
    }
}
