package com.alvotia.core;

/**
 * Size of the location buffer at the time it was measured.
 */
public class BufferSizeInfo {
    private final int size;

    /**
     * A snapshot; it does not follow later changes of the buffer.
     */
    public BufferSizeInfo(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
