package com.alvotia.core;

/**
 * Why a request to a scanning module produced no result, and which source (e.g. 7 Wi-Fi,
 * 10 Bluetooth) it came from.
 */
public class ErrorCodes implements EventContext {

    private static final int FAILURE = 1;
    private static final int TIMEOUT = 2;
    private static final int NO_SCAN_RESULTS = 3;

    private final int reason;
    private final int source;

    private ErrorCodes(int reason, int source) {
        this.reason = reason;
        this.source = source;
    }

    public static ErrorCodes failure(int source) {
        return new ErrorCodes(FAILURE, source);
    }

    public static ErrorCodes timeout(int source) {
        return new ErrorCodes(TIMEOUT, source);
    }

    public static ErrorCodes noScanResults(int source) {
        return new ErrorCodes(NO_SCAN_RESULTS, source);
    }

    @Override
    public String toString() {
        return "ErrorCodes{reason=" + reason + ", source=" + source + '}';
    }
}
