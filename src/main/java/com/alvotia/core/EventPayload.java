package com.alvotia.core;

/**
 * A serialized batch of events, ready to be sent as a request body.
 */
public class EventPayload {

    private final byte[] bytes;
    private final int encoding;
    private final int formatVersion;

    public EventPayload(byte[] bytes, int encoding, int formatVersion) {
        this.bytes = bytes;
        this.encoding = encoding;
        this.formatVersion = formatVersion;
    }

    /**
     * Returns the array held, not a copy; writing to it changes the body.
     */
    public byte[] getBytes() {
        return bytes;
    }
}
