package com.alvotia.core;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode; input is padded with spaces up to a whole number of blocks, which readers
 * trim off.
 */
public class SymmetricCipher {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private final int blockSize;

    /**
     * A key or IV of the wrong length fails at cipher init and surfaces as
     * IllegalArgumentException.
     */
    public SymmetricCipher(byte[] key, byte[] iv, int blockSize) {
        this.key = new SecretKeySpec(key, "AES");
        this.iv = new IvParameterSpec(iv);
        this.blockSize = blockSize;
    }

    public byte[] encrypt(byte[] input) {
        // Rounds up to whole blocks: 20 bytes with block size 16 become 32, and a multiple of 16
        // stays as it is.
        int padded = (input.length + blockSize - 1) / blockSize * blockSize;
        byte[] data = Arrays.copyOf(input, padded);
        Arrays.fill(data, input.length, padded, (byte) ' ');
        return run(Cipher.ENCRYPT_MODE, data);
    }

    /**
     * The input length must be a multiple of the block size, and the padding spaces are left in
     * the output.
     */
    public byte[] decrypt(byte[] input) {
        return run(Cipher.DECRYPT_MODE, input);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            // NoPadding, because encrypt pads by hand.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, key, iv);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Cipher failed: " + e.getMessage(), e);
        }
    }
}
