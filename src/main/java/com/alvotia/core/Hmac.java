/*
 * Computes an HMAC over SHA-1 with a 64-byte block. The constructor starts a running digest with
 * the key XORed against the inner pad. Each update call feeds message bytes into that digest.
 * finish hashes the outer-padded key followed by the inner digest. Calls go in the order
 * constructor, any number of updates, then finish.
 */
package com.alvotia.core;

public class Hmac {
    /**
     * Block length in bytes used for key padding and for both pad arrays.
     */
    private static final int BLOCK_SIZE = 64;
    private static final byte[] INNER_PAD = new byte[BLOCK_SIZE];
    private static final byte[] OUTER_PAD = new byte[BLOCK_SIZE];
    private final byte[] key;
    private final Sha1Digest digest;

    static {
        // Each byte of the inner pad is 0x36 and each byte of the outer pad is 0x5c, so XOR with
        // the 64-byte key yields two different keyed prefixes.
        for (int i = 0; i < BLOCK_SIZE; i += 1) {
            INNER_PAD[i] = 0x36;
            OUTER_PAD[i] = 0x5c;
        }
    }

    public Hmac(byte[] key) {
        this.key = key;
        digest = new Sha1Digest();
        digest.update(ByteArrays.xor(INNER_PAD, normalizeKey(key)));
    }

    /**
     * Brings any key to exactly 64 bytes. For example, a 100-byte key is hashed to 20 bytes and
     * then padded with 44 zero bytes, while a 10-byte key gets 54 zero bytes.
     */
    private byte[] normalizeKey(byte[] key) {
        byte[] normalKey = new byte[BLOCK_SIZE];
        if (key.length > BLOCK_SIZE) {
            Sha1Digest digest = new Sha1Digest();
            digest.update(key);
            key = digest.digest();
        }

        if (key.length < BLOCK_SIZE) {
            final int extraCount = BLOCK_SIZE - key.length;
            final byte[] extraBytes = new byte[extraCount];
            for (int i = 0; i < extraCount; i += 1) {
                extraBytes[i] = 0x0;
            }
            normalKey = ByteArrays.concat(key, extraBytes);
        }

        // This test runs on the possibly hashed key, so a key hashed down to 20 bytes has already
        // been padded by the branch above.
        if (key.length == BLOCK_SIZE) {
            normalKey = key;
        }
        return normalKey;
    }

    /**
     * Uses a fresh digest for the outer hash, so the running inner digest stays a separate object.
     */
    public byte[] finish() {
        final Sha1Digest digest = new Sha1Digest();
        digest.update(ByteArrays.concat(
                ByteArrays.xor(OUTER_PAD, normalizeKey(key)),
                this.digest.digest()
        ));
        return digest.digest();
    }

    public void update(byte[] data) {
        digest.update(data);
    }

}
