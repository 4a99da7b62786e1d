/*
 * Derives emulator and root signals from a DeviceSignals snapshot gathered by an
 * EvidenceCollector, and reports them. Each public entry point collects a fresh snapshot.
 * sendLocationEvent and sendEvent pack the signals into bit flags and register a
 * BitmapGenerationEvent on the EventHub. getIrregularityEvidence returns the flags without
 * publishing them, and classifyDevice reduces the signals to one of three labels. The emulator
 * keyword lists come from the ConfigStore, with built-in defaults passed as fallbacks.
 * Construction also stores the Context in AppContext, which isMockLocation reads on older
 * platforms.
 */
package com.alvotia.core;

import android.content.Context;
import android.location.Location;
import android.provider.Settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IrregularityDetector implements DataSender
{
    /**
     * Source-retained string constants that are the only values classifyDevice returns.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IrregularityType
    {
        String ROOTED = "rooted";
        String EMULATOR = "emulator";
        String REGULAR = "regular";
    }

    private static final String TAG = LogTags.forClass(DataSender.class);
    /**
     * The default keyword lists are built once at class load and passed as the fallback values to
     * the config store lookups in the constructor.
     */
    private static final List<String> DEFAULT_MODEL_KEYWORDS = defaultModelKeywords();
    private static final List<String> DEFAULT_HARDWARE_KEYWORDS = defaultHardwareKeywords();
    private static final List<String> DEFAULT_PRODUCT_KEYWORDS = defaultProductKeywords();
    /**
     * FOUR is 1 shifted left by 2, which is 4, the same value as the mock-location bit in
     * computeFlags.
     */
    public static final Long FOUR = 1L << 2L;
    /**
     * These tokens are decoded once at class load and compared with lower-cased build values in
     * isEmulator.
     */
    private final static String HARDWARE_TOKEN = ConstantStrings.decodeStringZeta();
    private final static String PREFIX_TOKEN = ConstantStrings.decodeConstant16();
    private final static String BRAND_TOKEN = ConstantStrings.decodeConstant18();
    private final static String PRODUCT_TOKEN = ConstantStrings.decodeStringTen();
    private final EventHub eventStream;
    private final List<String> modelKeywords;
    private final List<String> hardwareKeywords;
    private final List<String> productKeywords;
    private final EvidenceCollector evidenceCollector;

    /**
     * Sets the shared application context as a side effect, so building a detector changes what
     * later AppContext.getContext calls return.
     */
    private IrregularityDetector(Builder builder)
    {
        AppContext.setContext(builder.context);
        eventStream = builder.eventStream;
        modelKeywords = builder.configStore.getStringListOrEmpty("em_md", DEFAULT_MODEL_KEYWORDS);
        hardwareKeywords = builder.configStore.getStringListOrEmpty("em_hd", DEFAULT_HARDWARE_KEYWORDS);
        productKeywords = builder.configStore.getStringListOrEmpty("em_pd", DEFAULT_PRODUCT_KEYWORDS);
        evidenceCollector = builder.evidenceCollector;
    }

    // Each detected signal sets its own bit in the result.
    private long computeFlags(Location location, DeviceSignals deviceSignals)
    {
        // Bits are independent and combine with OR; for example, an emulator with a mock location
        // and a non-release build tag gives 0x1 | 0x4 | 0x8 = 0xD. Value 0x800 is not set by any
        // check below.
        long flags = 0l;

        if (isEmulator(deviceSignals))
            flags = flags | 0x1L;

        if (!CoreUtils.isNullOrEmpty(deviceSignals.getOneAndDoneApps()))
            flags |= 0x2L;

        if (isMockLocation(location))
            flags |= 0x4L;

        if (hasNonReleaseTags(deviceSignals.getBuildTags()))
            flags |= 0x8L;

        if (hasTestKeys(deviceSignals.getSystemTags()))
            flags = flags | 0x10L;

        if (!CoreUtils.isNullOrEmpty(deviceSignals.getBuildProps()))
            flags |= 0x20L;

        if (!CoreUtils.isNullOrEmpty(deviceSignals.getRootApps()))
            flags |= 0x40L;

        if (!CoreUtils.isNullOrEmpty(deviceSignals.getRootPaths()))
            flags |= 0x80L;

        if (!CoreUtils.isNullOrEmpty(deviceSignals.getSuspiciousApps()))
            flags |= 0x100L;

        if (!CoreUtils.isNullOrEmpty(deviceSignals.getSuspiciousPaths()))
            flags |= 0x200L;

        if (!CoreUtils.isNullOrEmpty(deviceSignals.getDangerousPackageManagers()))
            flags |= 0x400L;

        if (!CoreUtils.isNullOrEmpty(deviceSignals.getSuspiciousInstalledLibraries()))
            flags |= 0x1000L;

        if (!CoreUtils.isNullOrEmpty(deviceSignals.getSuspiciousLoadedLibraries()))
            flags |= 0x2000L;

        if (!CoreUtils.isNullOrEmpty(deviceSignals.getSuspiciousAuthLibraries()))
            flags |= 0x4000L;

        // isInActiveCall is a nullable Boolean. The null check avoids an unboxing
        // NullPointerException and treats an unknown state as not in a call.
        if ((deviceSignals.isInActiveCall() != null) && deviceSignals.isInActiveCall())
            flags |= 0x8000L;

        return flags;
    }

    /**
     * Uses only the test-keys check and the root-related lists. Library, call, mock-location,
     * one-and-done app and build-tag signals do not affect the rooted result.
     */
    private boolean isRooted(DeviceSignals value)
    {
        return hasTestKeys(value.getSystemTags()) ||
                !CoreUtils.isNullOrEmpty(value.getBuildProps()) ||
                !CoreUtils.isNullOrEmpty(value.getRootApps()) ||
                !CoreUtils.isNullOrEmpty(value.getRootPaths()) ||
                !CoreUtils.isNullOrEmpty(value.getSuspiciousApps()) ||
                !CoreUtils.isNullOrEmpty(value.getSuspiciousPaths()) ||
                !CoreUtils.isNullOrEmpty(value.getDangerousPackageManagers());
    }

    @Override
    public Long sendLocationEvent(Location location)
    {
        // Each call collects a new snapshot, and the same snapshot feeds both the returned flags
        // and the published event.
        final DeviceSignals deviceSignals = evidenceCollector.collect();
        long flags = computeFlags(location, deviceSignals);
        BitmapGenerationEvent signalsGeneratedEvent = new BitmapGenerationEvent(flags, deviceSignals);
        eventStream.register(signalsGeneratedEvent);

        return flags;
    }

    @IrregularityType
    @Override
    public String classifyDevice()
    {
        // Rooted takes precedence: a rooted emulator is reported as ROOTED, and EMULATOR is
        // returned only when no root signal is present.
        final DeviceSignals deviceSignals = evidenceCollector.collect();
        String classification = IrregularityType.REGULAR;

        if (isRooted(deviceSignals))
            classification = IrregularityType.ROOTED;
        else if (isEmulator(deviceSignals))
            classification = IrregularityType.EMULATOR;

        return classification;
    }

    public static class Builder
    {
        private Context context;
        private ConfigStore configStore;
        private EventHub eventStream;
        private EvidenceCollector evidenceCollector;

        public Builder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public Builder setConfigStore(ConfigStore configStore)
        {
            this.configStore = configStore;
            return this;
        }

        public Builder setEventStream(EventHub eventStream)
        {
            this.eventStream = eventStream;
            return this;
        }

        public Builder setEvidenceCollector(EvidenceCollector evidenceCollector)
        {
            this.evidenceCollector = evidenceCollector;
            return this;
        }

        /**
         * All four dependencies are checked with CoreUtils.requireNonNull before the constructor
         * runs, which also keeps the constructor from dereferencing a null config store.
         */
        public IrregularityDetector build()
        {
            CoreUtils.requireNonNull(configStore, "Config Provider");
            CoreUtils.requireNonNull(evidenceCollector, "Irregularity Evidence Collector");
            CoreUtils.requireNonNull((Object) context, "Context");
            CoreUtils.requireNonNull(eventStream, "Event Stream");
            return new IrregularityDetector(this);
        }

    }

    private static List<String> defaultHardwareKeywords()
    {
        List<String> defaultHardwareKeywords = new ArrayList<>();
        defaultHardwareKeywords.add(ConstantStrings.buildStringEight());
        defaultHardwareKeywords.add(ConstantStrings.decodeStringGamma());
        defaultHardwareKeywords.add(ConstantStrings.bytesToStringF());
        defaultHardwareKeywords.add(ConstantStrings.decodeStringZeta());
        return defaultHardwareKeywords;
    }

    private static List<String> defaultModelKeywords()
    {
        List<String> defaultModelKeywords = new ArrayList<>();
        defaultModelKeywords.add(ConstantStrings.decodeStringNu());
        defaultModelKeywords.add(ConstantStrings.decodeConstant8());
        defaultModelKeywords.add(ConstantStrings.decodeConstant4());
        defaultModelKeywords.add(ConstantStrings.decodeConstant6());
        defaultModelKeywords.add(ConstantStrings.buildStringTen());
        defaultModelKeywords.add(ConstantStrings.decodeConstant2());
        defaultModelKeywords.add(ConstantStrings.decodeConstant12());
        defaultModelKeywords.add(ConstantStrings.decodeConstant10());
        return defaultModelKeywords;
    }

    private static List<String> defaultProductKeywords()
    {
        List<String> defaultProductKeywords = new ArrayList<>();
        defaultProductKeywords.add(ConstantStrings.decodeStringNu());
        defaultProductKeywords.add(ConstantStrings.bytesToStringF());
        defaultProductKeywords.add(ConstantStrings.decodeStringZeta());
        return defaultProductKeywords;
    }

    /**
     * A single match marks an emulator. Each field is skipped when null and lower-cased with the
     * default locale, and the |= chain keeps any earlier true. Manufacturer and device count only
     * when both start with the prefix token.
     */
    public boolean isEmulator(DeviceSignals value)
    {
        Locale locale = Locale.getDefault();
        // The null check on the fingerprint short-circuits before toLowerCase is called.
        boolean isEmulator = (value.getFingerprint() != null) && (value.getFingerprint().toLowerCase(locale).startsWith(PREFIX_TOKEN) ||
                value.getFingerprint().toLowerCase(locale).startsWith(PRODUCT_TOKEN));

        if (value.getModel() != null)
            isEmulator |= StringComparisons.containsAny(value.getModel().toLowerCase(locale), modelKeywords);

        if (value.getBrand() != null)
            isEmulator |= (value.getBrand().toLowerCase(locale).contains(BRAND_TOKEN)) ||
                    (value.getBrand().toLowerCase(locale).contains(PRODUCT_TOKEN));

        if (value.getHardware() != null)
            isEmulator |= StringComparisons.containsAny(value.getHardware().toLowerCase(locale), hardwareKeywords);

        if (value.getProduct() != null)
            isEmulator |= StringComparisons.containsAny(value.getProduct().toLowerCase(locale), productKeywords);

        if (value.getBoard() != null)
            isEmulator |= value.getBoard().toLowerCase(locale).contains(HARDWARE_TOKEN);

        if (value.getBootloader() != null)
            isEmulator |= value.getBootloader().toLowerCase(locale).contains(HARDWARE_TOKEN);

        if ((value.getManufacturer() != null) && (value.getDevice() != null))
            isEmulator |= value.getManufacturer().toLowerCase(locale).startsWith(PREFIX_TOKEN)
                    && value.getDevice().toLowerCase(locale).startsWith(PREFIX_TOKEN);

        return isEmulator;
    }

    public boolean hasTestKeys(String value)
    {
        // Case-sensitive substring match; a null tag string counts as no test keys.
        return value != null && value.contains("test-keys");
    }

    @Override
    public Long sendEvent()
    {
        // With a null location, the mock bit stays clear on API 18 and above. On older platforms
        // the check reads the system setting and ignores the location.
        return sendLocationEvent(null);
    }

    /**
     * Chooses by platform level: API 31 and above use Location.isMock, API 18 to 30 use
     * isFromMockProvider, and older releases read the ALLOW_MOCK_LOCATION secure setting, where
     * any value other than "0" counts as mock. Any Throwable yields false, including the
     * NullPointerException raised when the setting is missing.
     */
    public boolean isMockLocation(Location location)
    {
        boolean isMock;
        try
        {
            if (CoreUtils.isSdkAtLeast31())
                isMock = location != null && location.isMock();
            else if (CoreUtils.isSdkAtLeast18())
                isMock = location != null && location.isFromMockProvider();
            else
                isMock = !Settings.Secure
                        .getString(AppContext.getContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION)
                        .equals("0");
        }
        catch (Throwable ignore)
        {
            isMock = false;
        }

        return isMock;
    }

    public boolean hasNonReleaseTags(String buildTags)
    {
        // Any tags that differ from the value ConstantStrings.buildText returns set the
        // non-release flag, and null tags do as well, since equals(null) is false.
        return !ConstantStrings.buildText().equals(buildTags);
    }

    @Override
    public IrregularityEvidence getIrregularityEvidence()
    {
        // Flags are computed without a location, and no event is registered, unlike
        // sendLocationEvent.
        final DeviceSignals deviceSignals = evidenceCollector.collect();

        return new IrregularityEvidence(computeFlags(null, deviceSignals), deviceSignals);
    }

}
