package com.alvotia.core;

/**
 * The device's Android version is below the one the SDK needs.
 */
public class UnsupportedSdkException extends BaseException {
    /**
     * Fixed, so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public UnsupportedSdkException(String message) {
        super(message);
    }
}
