package com.alvotia.core;

import android.location.Location;

/**
 * Source of the irregularity bitmap, the device classification and the evidence behind them.
 */
public interface DataSender {
    /**
     * The boxed Long return lets an implementation answer null.
     */
    Long sendLocationEvent(Location location);

    String classifyDevice();

    Long sendEvent();

    IrregularityEvidence getIrregularityEvidence();
}
