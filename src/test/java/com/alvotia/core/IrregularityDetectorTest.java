package com.alvotia.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IrregularityDetectorTest {

    /**
     * Only these bits of the sendEvent bitmap are checked; every other bit is masked off.
     */
    private static final long EMULATOR = 0x1L;
    private static final long TEST_KEYS = 0x10L;
    private static final long DEBUG_PROPS = 0x20L;

    private final Context context = RuntimeEnvironment.getApplication();

    private IrregularityDetector detector(JSONObject config) {
        EvidenceCollector collector = new DeviceIdentityCollector.DeviceIdentityCollectorBuilder()
                .withContext(context)
                .withAccessibilityCollector(new SystemSettingsDeviceInfo(context, new AccessibilityService(context)))
                .withPortChecker(new PortAvailabilityChecker())
                .build();
        // Each call builds its own config store from the given JSON, so one test's keywords never
        // reach another detector.
        return new IrregularityDetector.Builder()
                .setContext(context)
                .setConfigStore(new JsonOptions(new RemoteConfigData(0, 0, config)))
                .setEventStream(new EventDispatcher(context))
                .setEvidenceCollector(collector)
                .build();
    }

    @Test
    public void debugBuildAndAdbSettingsGiveTheirFlagsAndEvidence() {
        IrregularityDetector detector = detector(new JSONObject());
        // A fresh device sets none of the checked bits and so classifies as REGULAR.
        assertEquals(0L, detector.sendEvent() & (TEST_KEYS | DEBUG_PROPS | EMULATOR));
        assertEquals(IrregularityDetector.IrregularityType.REGULAR, detector.classifyDevice());

        // Tags are set on Build and as the system property, so either read path sees test-keys.
        ShadowBuild.setTags("test-keys");
        ShadowSystemProperties.override("ro.build.tags", "test-keys");
        ShadowSystemProperties.override("ro.debuggable", "1");
        // ADB enabled shows up only as evidence under ADBEN, not as one of the masked flags.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);

        long flags = detector.sendEvent();
        // test-keys plus ro.debuggable=1 set exactly those two bits, and together they classify as
        // ROOTED.
        assertEquals(TEST_KEYS | DEBUG_PROPS, flags & (TEST_KEYS | DEBUG_PROPS | EMULATOR));
        assertEquals(IrregularityDetector.IrregularityType.ROOTED, detector.classifyDevice());
        Map<String, Serializable> reported = new IrregularityEvent.Builder()
                .setState(detector.getIrregularityEvidence()).build().getAttributes();
        // The event reports the same bitmap that sendEvent returned.
        assertEquals(flags, reported.get("irr_bitmap"));
        assertEquals("1", reported.get(EventKeys.DeviceKeys.ADBEN));
        assertEquals(Arrays.asList("ro.debuggable=1"), reported.get(EventKeys.SystemInfoKeys.SYS_PROP));
    }

    @Test
    public void configKeywordsMarkAnEmulatorThatHiddenDefaultsMiss() throws Exception {
        ShadowBuild.setModel("sdk_gphone64_arm64");
        // With no configured keywords this model leaves the emulator bit clear.
        assertEquals(0L, detector(new JSONObject()).sendEvent() & EMULATOR);

        // em_md holds model keywords in the form CryptoUtils.encryptList produces; a keyword that
        // is only part of the model name is enough to set the bit.
        JSONObject config = new JSONObject()
                .put("em_md", new JSONArray(CryptoUtils.encryptList(Arrays.asList("sdk_gphone"))));
        IrregularityDetector detector = detector(config);
        assertEquals(EMULATOR, detector.sendEvent() & EMULATOR);
        assertEquals(IrregularityDetector.IrregularityType.EMULATOR, detector.classifyDevice());
    }

    @Test
    public void eachIrregularityEventReportsItsOwnEvidence() {
        // Building a second event must leave the first event's attributes unchanged.
        IrregularityEvent first = new IrregularityEvent.Builder().setState(new IrregularityEvidence(1L, null)).build();
        new IrregularityEvent.Builder().setState(new IrregularityEvidence(2L, null)).build();
        assertEquals(1L, first.getAttributes().get("irr_bitmap"));
    }
}
