package com.alvotia.core;

/**
 * Gathers a fresh set of device signals on every call.
 */
public interface EvidenceCollector {
    /**
     * Returns a new set each time; keep the result if it is needed twice.
     */
    DeviceSignals collect();
}
