package com.alvotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void storedValueIsEncryptedAndReadBack() throws Exception {
        String value = "{\"user_id\":\"42\",\"name\":\"Ana Maria\"}";
        String stored = CryptoUtils.encryptString(value);
        assertFalse(stored.contains("user_id"));
        // The same input encrypts differently each time, so encrypted values must never be
        // compared as strings.
        assertNotEquals(stored, CryptoUtils.encryptString(value));
        assertEquals(value, CryptoUtils.decryptString(stored));
    }

    @Test
    public void fallbackFormatIsReadBackAndComparedDecrypted() throws Exception {
        String first = CryptoUtils.encryptFallback("com.example.app");
        String second = CryptoUtils.encryptFallback("com.example.app");
        assertEquals("com.example.app", CryptoUtils.decryptFallback(first));
        assertNotEquals(first, second);
        // equalsEncrypted compares the decrypted values. That is why it holds here while the two
        // strings differ.
        assertEquals(true, CryptoUtils.equalsEncrypted(first, second));
    }
}
