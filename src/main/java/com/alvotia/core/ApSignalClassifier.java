package com.alvotia.core;

/**
 * Classifies the environment from the strongest access point of the last location: a level (dBm)
 * in ap_indoor_range gives indoor (1), in ap_outdoor_range outdoor (2), anything else 0. A strong
 * access point means the device is close to one, so the indoor range is the stronger one.
 */
public class ApSignalClassifier {

    private static final IntegerRange INDOOR_RANGE = IntegerRange.of(-70, 0);
    private static final IntegerRange OUTDOOR_RANGE = IntegerRange.of(-100, -85);

    private final IntegerRange indoorRange;
    private final IntegerRange outdoorRange;

    public ApSignalClassifier(ConfigStore settings) {
        // Config values replace the defaults. With the defaults, -60 gives 1, -90 gives 2, and -78
        // gives 0 because it falls between the two ranges.
        indoorRange = settings.getStorageValue("ap_indoor_range", INDOOR_RANGE);
        outdoorRange = settings.getStorageValue("ap_outdoor_range", OUTDOOR_RANGE);
    }

    public int classify(LocationSnapshot location) {
        NetworkScanResult strongest = null;
        // On equal levels the first access point is kept. An empty list leaves strongest null,
        // which gives 0.
        for (NetworkScanResult accessPoint : location.getAccessPoints()) {
            if (strongest == null || accessPoint.getLevel() > strongest.getLevel()) {
                strongest = accessPoint;
            }
        }
        if (strongest != null) {
            // Indoor is checked first, so a level inside both ranges counts as indoor.
            if (indoorRange.contains(strongest.getLevel())) {
                return 1;
            }
            if (outdoorRange.contains(strongest.getLevel())) {
                return 2;
            }
        }
        return 0;
    }
}
