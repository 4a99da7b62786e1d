package com.alvotia.core;

/**
 * How a client's events are sent: verbose or sampled batches.
 */
public class ClientInfo {
    private final boolean verbose;
    private final boolean sampled;

    /**
     * The two flags are independent; nothing here stops both from being true.
     */
    public ClientInfo(boolean verbose, boolean sampled) {
        this.verbose = verbose;
        this.sampled = sampled;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isSampled() {
        return sampled;
    }
}
