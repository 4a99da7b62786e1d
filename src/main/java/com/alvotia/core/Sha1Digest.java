package com.alvotia.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 hash fed in parts.
 */
public class Sha1Digest {
    private final MessageDigest digest;

    public Sha1Digest() {
        try {
            // Every Java platform must provide SHA-1, so the catch only rethrows the checked
            // exception.
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data) {
        digest.update(data);
    }

    public byte[] digest() {
        // MessageDigest.digest() resets the state, so the next update() starts a new hash.
        return digest.digest();
    }
}
