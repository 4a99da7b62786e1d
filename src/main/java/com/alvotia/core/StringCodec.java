/*
 * Converts strings to and from Base64 with NO_WRAP, so the output has no line breaks. Text is
 * turned to bytes and back with the platform default charset.
 */
package com.alvotia.core;

import android.util.Base64;

import java.util.Collection;

public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String str) {
        return decode(str.getBytes());
    }

    public static String decode(byte[] strBytes) {
        final byte[] decodedStr = Base64.decode(strBytes, Base64.NO_WRAP);
        return new String(decodedStr);
    }

    public static <T extends Collection<String>> void decodeAll(T in, T out) {
        // The output is cleared first, so in and out must be different collections. Passing one
        // collection as both would empty it and add nothing.
        out.clear();
        for (String str : in) {
            out.add(decode(str));
        }
    }


    public static String encode(String str) {
        return encode(str.getBytes());
    }

    public static String encode(byte[] strBytes) {
        return Base64.encodeToString(strBytes, Base64.NO_WRAP);
    }

    public static <T extends Collection<String>> void encodeAll(T in, T out) {
        out.clear();
        for (String str : in) {
            out.add(encode(str));
        }
    }

}
