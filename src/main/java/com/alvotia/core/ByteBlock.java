package com.alvotia.core;

import java.util.Arrays;

/**
 * Key material or a nonce that is wiped with clear() once used.
 */
public class ByteBlock {
    private final byte[] bytes;

    public ByteBlock(byte[] bytes) {
        // Wraps the array without copying, so clear() also wipes the caller's array.
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** Overwrites the bytes with zeros; the length stays. */
    public void clear() {
        Arrays.fill(bytes, (byte) 0);
    }
}
