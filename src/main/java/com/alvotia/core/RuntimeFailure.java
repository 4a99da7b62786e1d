package com.alvotia.core;

/**
 * Runtime failure raised with a message only.
 */
public class RuntimeFailure extends BaseException {
    private static final long serialVersionUID = -6371710870836110193L;

    public RuntimeFailure(String message) {
        super(message);
    }
}
