/*
 * Encrypts and decrypts strings and byte arrays with SymmetricCipher and Base64-encodes the text
 * forms. In the "fallback" layout a random blockSize-byte nonce is followed by ciphertext that
 * used it as the IV. encryptString instead writes a constant prefix, then encrypts a random block
 * plus the plaintext under a random IV that is not kept. decryptBytes reads that prefixed layout
 * or, without the prefix, ciphertext under a fixed legacy IV. Keys come from ConstantStrings
 * unless passed in, and the list, map and collection helpers apply the single-value methods to
 * each element.
 */
package com.alvotia.core;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CryptoUtils {

    /**
     * Sets the nonce, IV and dropped-block length for every layout; it is public and mutable, and
     * data written under one value is split differently under another.
     */
    public static int blockSize = 16;

    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    /**
     * Decodes Base64 and uses decryptBytes with a fresh ConstantStrings key, so it reads both the
     * encryptString layout and the legacy unprefixed one.
     */
    public static String decryptString(String encrypted) throws GeneralSecurityException {
        return decryptBytes(Base64.decode(encrypted, Base64.NO_WRAP), ConstantStrings.createKey());
    }

    /**
     * Reads the fallback layout with a caller-supplied key, which decryptBytesWithKey clears after
     * use.
     */
    public static String decryptFallbackWithKey(String encrypted, ByteBlock key) {
        return decryptBytesWithKey(Base64.decode(encrypted, Base64.NO_PADDING | Base64.NO_WRAP), key);
    }

    /**
     * A null list gives null; each element is read as the fallback layout and the order is kept.
     */
    public static List<String> decryptList(List<String> input) {
        if (input == null) {
            return null;
        }
        final List<String> output = new ArrayList<>();
        for (final String element : input) {
            output.add(decryptFallback(element));
        }
        return output;
    }

    public static Map<String, String> decryptMap(Map<String, String> input) {
        if (input == null) {
            return null;
        }
        // If two encrypted keys decrypt to the same text, the one met later in iteration replaces
        // the earlier entry.
        final Map<String, String> output = new HashMap<>();
        for (final Map.Entry<String, String> entry : input.entrySet()) {
            output.put(decryptFallback(entry.getKey()), decryptFallback(entry.getValue()));
        }
        return output;
    }

    /**
     * output is cleared first and filled in input order; when an element fails, the exception
     * propagates and output keeps the entries decrypted before it.
     */
    public static <T extends Collection<String>> void decryptCollection(T input, T output) throws GeneralSecurityException {
        output.clear();
        for (String next : input) {
            final String value = decryptString(next);
            output.add(value);
        }
    }

    /**
     * Fallback encryption uses a random nonce, so one plaintext encrypted twice gives different
     * strings. Equal strings or two nulls match at once and a single null does not; otherwise both
     * are decrypted and the plaintexts compared, with any failure counted as not equal.
     */
    public static boolean equalsEncrypted(String encrypted1, String encrypted2) {
        if ((encrypted1 == null) ? encrypted2 == null : encrypted1.equals(encrypted2)) {
            return true;
        }
        if ((encrypted2 == null) || (encrypted1 == null)) {
            return false;
        }
        try {
            return decryptFallback(encrypted1).equals(decryptFallback(encrypted2));
        } catch (Throwable t) {
            return false;
        }
    }

    public static byte[] generateRandomBytes(int blockSize) throws GeneralSecurityException {
        return createRandomBytes(blockSize);
    }

    /**
     * The output is the nonce followed by the ciphertext, the layout decryptBytesWithKey splits
     * apart. Key and nonce are cleared before returning, so the ByteBlocks passed in are not meant
     * to be reused.
     */
    public static byte[] encryptBytes(byte[] input, ByteBlock key, ByteBlock nonce) throws GeneralSecurityException {
        final SymmetricCipher aes = new SymmetricCipher(key.getBytes(), nonce.getBytes(), blockSize);
        final byte[] encrypted = aes.encrypt(input);
        final byte[] output = concatBytes(nonce.getBytes(), encrypted);
        key.clear();
        nonce.clear();
        return output;
    }

    /**
     * Encrypts the nonce plus the input under the seed IV. The seed is not stored, so a reader
     * with a different IV gets all but the first block right and drops that block, which holds the
     * nonce. With addPrefix the ConstantStrings prefix marks this layout for decryptBytes.
     */
    public static byte[] encryptBytesChained(byte[] input, ByteBlock key, ByteBlock seed, ByteBlock nonce, boolean addPrefix) throws GeneralSecurityException {
        final SymmetricCipher aes = new SymmetricCipher(key.getBytes(), seed.getBytes(), blockSize);
        final byte[] encrypted = aes.encrypt(concatBytes(nonce.getBytes(), input));
        byte[] output = encrypted;
        if (addPrefix) {
            final ByteBlock prefixBytes = ConstantStrings.getByteBlock();
            output = concatBytes(prefixBytes.getBytes(), encrypted);
            prefixBytes.clear();
        }
        key.clear();
        seed.clear();
        nonce.clear();
        return output;
    }

    /**
     * An IOException is wrapped so that callers only deal with GeneralSecurityException.
     */
    private static byte[] concatBytes(byte[] prefix, byte[] payload) throws GeneralSecurityException {
        try {
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            output.write(prefix);
            output.write(payload);
            return output.toByteArray();
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Same as decryptFallbackWithKey, using a fresh ConstantStrings key.
     */
    public static String decryptFallback(String encrypted) {
        return decryptBytesWithKey(Base64.decode(encrypted, Base64.NO_PADDING | Base64.NO_WRAP), ConstantStrings.createKey());
    }

    public static String decryptBytesWithKey(byte[] encrypted, ByteBlock key) {
        // If the input is shorter than blockSize, the second copyOfRange starts past the end and
        // throws IllegalArgumentException.
        final byte[] nonce = Arrays.copyOfRange(encrypted, 0, blockSize);
        final byte[] payload = Arrays.copyOfRange(encrypted, blockSize, encrypted.length);
        final SymmetricCipher aes = new SymmetricCipher(key.getBytes(), nonce, blockSize);
        final byte[] decrypted = aes.decrypt(payload);
        key.clear();
        // trim removes leading and trailing characters up to U+0020, so a plaintext that starts or
        // ends with whitespace does not come back unchanged.
        return new String(decrypted).trim();
    }

    public static String decryptBytes(byte[] input, ByteBlock key) throws GeneralSecurityException {
        if (input == null || input.length == 0) {
            throw new GeneralSecurityException("Encrypted value is null or empty");
        }
        final ByteBlock prefixBytes = ConstantStrings.getByteBlock();
        final byte[] prefix = prefixBytes.getBytes();
        boolean hasPrefix;
        // An input shorter than the prefix cannot carry it and is read as the legacy layout.
        if (input.length >= prefix.length) {
            final byte[] start = Arrays.copyOfRange(input, 0, prefix.length);
            hasPrefix = Arrays.equals(start, prefix);
            Arrays.fill(start, (byte) 0);
            prefixBytes.clear();
        } else {
            hasPrefix = false;
        }
        final String result;
        if (hasPrefix) {
            // the first block holds a random nonce, so it is decrypted with any IV and dropped
            final byte[] seed = generateRandomBytes(blockSize);
            final SymmetricCipher aes = new SymmetricCipher(key.getBytes(), seed, blockSize);
            final byte[] data = Arrays.copyOfRange(input, prefixBytes.getBytes().length, input.length);
            final byte[] decrypted = aes.decrypt(data);
            // E.g. a prefix plus 48 bytes decrypts to 48 bytes: the first 16 are the nonce and the
            // last 32 are the text.
            final byte[] payload = Arrays.copyOfRange(decrypted, blockSize, decrypted.length);
            key.clear();
            result = new String(payload);
        } else {
            // Unprefixed values were encrypted under the fixed legacy IV and have no nonce block
            // to drop.
            final ByteBlock seedBytes = ConstantStrings.createLegacyIv();
            final SymmetricCipher aes = new SymmetricCipher(key.getBytes(), seedBytes.getBytes(), blockSize);
            final byte[] decrypted = aes.decrypt(input);
            seedBytes.clear();
            key.clear();
            result = new String(decrypted);
        }
        return result.trim();
    }

    /**
     * A null list gives null; each element is written in the fallback layout, which decryptList
     * reads back.
     */
    public static List<String> encryptList(List<String> input) throws GeneralSecurityException {
        if (input == null) {
            return null;
        }
        final List<String> output = new ArrayList<>();
        for (final String element : input) {
            output.add(encryptFallback(element));
        }
        return output;
    }

    public static Map<String, String> encryptMap(Map<String, String> input) throws GeneralSecurityException {
        if (input == null) {
            return null;
        }
        final Map<String, String> output = new HashMap<>();
        for (final Map.Entry<String, String> entry : input.entrySet()) {
            output.put(encryptFallback(entry.getKey()), encryptFallback(entry.getValue()));
        }
        return output;
    }

    /**
     * Counterpart of decryptCollection: output is cleared, then each element is written with
     * encryptString.
     */
    public static <T extends Collection<String>> void encryptCollection(T input, T output) throws GeneralSecurityException {
        output.clear();
        for (String next : input) {
            final String value = encryptString(next);
            output.add(value);
        }
    }

    /**
     * Negative sizes are rejected, and 0 yields an empty array.
     */
    public static byte[] createRandomBytes(int blockSize) throws GeneralSecurityException {
        if (blockSize < 0) {
            throw new GeneralSecurityException("Invalid block size: " + blockSize);
        }
        final byte[] bytes = new byte[blockSize];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Each call uses a new random seed and nonce, so equal values encrypt to different strings;
     * decryptString reads the result.
     */
    public static String encryptString(String value) throws GeneralSecurityException {
        final ByteBlock key = ConstantStrings.createKey();
        final ByteBlock seed = new ByteBlock(generateRandomBytes(blockSize));
        final ByteBlock nonce = new ByteBlock(createRandomBytes(blockSize));
        final byte[] encrypted = encryptBytesChained(value.getBytes(), key, seed, nonce, true);
        final byte[] encoded = Base64.encode(encrypted, Base64.NO_WRAP);
        return new String(encoded).trim();
    }

    public static byte[] encryptBytesWithKey(byte[] data, ByteBlock key) throws GeneralSecurityException {
        return encryptBytes(data, key, new ByteBlock(generateRandomBytes(blockSize)));
    }

    /**
     * Writes its argument in the fallback layout with a fresh random nonce and the ConstantStrings
     * key; decryptFallback reads it back.
     */
    public static String encryptFallback(String encrypted) throws GeneralSecurityException {
        final byte[] encryptedData = encryptBytesWithKey(encrypted.getBytes(), ConstantStrings.createKey());
        final byte[] encoded = Base64.encode(encryptedData, Base64.NO_WRAP);
        return new String(encoded).trim();
    }

}
