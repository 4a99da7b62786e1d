/*
 * Byte-array helpers that either join two arrays or XOR them byte by byte, each returning a new
 * array.
 */
package com.alvotia.core;

public class ByteArrays {
    public static byte[] concat(byte[] a, byte[] b) {
        int aLen = a.length;
        int bLen = b.length;
        byte[] c = new byte[aLen + bLen];

        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);

        return c;
    }

    public static byte[] xor(byte[] a, byte[] b) {
        // The result takes the shorter length, so inputs of lengths 3 and 5 give 3 bytes and the
        // longer array's tail is ignored.
        int s = a.length <= b.length ? a.length : b.length;
        byte[] xor = new byte[s];

        for (int i = 0; i < s; ++i) {
            xor[i] = (byte)(a[i] ^ b[i]);
        }

        return xor;
    }
}
