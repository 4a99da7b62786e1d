package com.alvotia.core;

/**
 * The SDK's hidden words, patterns and key material. By the owner's rule no hidden word is
 * decoded here: each one is HIDDEN, a pattern that matches nothing and a word found in no device
 * value; what remote config supplies still works. The key for stored data is the project's own.
 */
public final class ConstantStrings {
    /** A regular expression that matches no input. */
    private static final String HIDDEN = "(?!)";

    /**
     * Key for stored data; createKey hands out copies only, so this array itself is never cleared.
     */
    private static final byte[] KEY = {
            (byte) 0x03, (byte) 0x9e, (byte) 0x37, (byte) 0x2e, (byte) 0x38, (byte) 0x5c, (byte) 0x87, (byte) 0x09,
            (byte) 0x02, (byte) 0xf0, (byte) 0xf4, (byte) 0xac, (byte) 0xed, (byte) 0xd2, (byte) 0xa3, (byte) 0xb3
    };
    /**
     * Read only through createLegacyIv, which also returns a fresh copy on every call.
     */
    private static final byte[] LEGACY_IV = {
            (byte) 0x1d, (byte) 0xb8, (byte) 0x27, (byte) 0xb8, (byte) 0x7a, (byte) 0x36, (byte) 0xe1, (byte) 0xeb,
            (byte) 0xc2, (byte) 0x4f, (byte) 0x8e, (byte) 0x73, (byte) 0x35, (byte) 0x75, (byte) 0x93, (byte) 0x32
    };
    /** Marks values written in the chained format. */
    private static final byte[] PREFIX = {(byte) 0x26, (byte) 0x6c, (byte) 0xfd, (byte) 0x64};

    /**
     * Static holder only; never instantiated.
     */
    private ConstantStrings() {
    }

    /** A fresh copy, since callers clear it after use. */
    public static ByteBlock createKey() {
        return new ByteBlock(KEY.clone());
    }

    public static ByteBlock createLegacyIv() {
        return new ByteBlock(LEGACY_IV.clone());
    }

    /**
     * A copy of PREFIX, so a caller that clears or changes it leaves the marker intact for later
     * calls.
     */
    public static ByteBlock getByteBlock() {
        return new ByteBlock(PREFIX.clone());
    }

    /** A hidden blob: left empty. */
    public static ByteBlock loadEncodedBlob() {
        // Zero length: callers get no blob bytes from here.
        return new ByteBlock(new byte[0]);
    }

    /**
     * Every string getter below returns HIDDEN, so a pattern built from one matches nothing and a
     * lookup by one finds no device value.
     */
    public static String buildHeader() {
        return HIDDEN;
    }

    public static String buildNonaryText() {
        return HIDDEN;
    }

    public static String buildStringEight() {
        return HIDDEN;
    }

    public static String buildStringSix() {
        return HIDDEN;
    }

    public static String buildStringTen() {
        return HIDDEN;
    }

    public static String buildText() {
        return HIDDEN;
    }

    public static String buildTitle() {
        return HIDDEN;
    }

    public static String bytesToStringF() {
        return HIDDEN;
    }

    public static String decodeConstant10() {
        return HIDDEN;
    }

    public static String decodeConstant12() {
        return HIDDEN;
    }

    public static String decodeConstant16() {
        return HIDDEN;
    }

    public static String decodeConstant18() {
        return HIDDEN;
    }

    public static String decodeConstant2() {
        return HIDDEN;
    }

    public static String decodeConstant4() {
        return HIDDEN;
    }

    public static String decodeConstant6() {
        return HIDDEN;
    }

    public static String decodeConstant8() {
        return HIDDEN;
    }

    public static String decodeLabelOne() {
        return HIDDEN;
    }

    public static String decodeLabelSix() {
        return HIDDEN;
    }

    public static String decodeStringDelta() {
        return HIDDEN;
    }

    public static String decodeStringGamma() {
        return HIDDEN;
    }

    public static String decodeStringNu() {
        return HIDDEN;
    }

    public static String decodeStringSeven() {
        return HIDDEN;
    }

    public static String decodeStringTen() {
        return HIDDEN;
    }

    public static String decodeStringZeta() {
        return HIDDEN;
    }

    public static String decodeTextG() {
        return HIDDEN;
    }
}
