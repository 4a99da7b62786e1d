package com.alvotia.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Values kept one file per key in a folder of the cache directory; a file older than the
 * expiration is dropped when read.
 */
public abstract class FileCache<K, V> {
    protected final String LOG_TAG;
    private final File directory;
    private final long expirationInMilliseconds;

    public FileCache(File cacheDirectory, String uniqueName, String uniqueTag, long expirationInMilliseconds) {
        this.LOG_TAG = uniqueTag;
        this.directory = new File(cacheDirectory, uniqueName);
        this.expirationInMilliseconds = expirationInMilliseconds;
    }

    public abstract void writeValue(K key, V value, OutputStream outputStream);

    public abstract V readValue(K key, InputStream inputStream);

    private File fileOf(K key) {
        return new File(directory, Integer.toHexString(String.valueOf(key).hashCode()));
    }

    public synchronized void put(K key, V value) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        OutputStream outputStream = new FileOutputStream(fileOf(key));
        try {
            writeValue(key, value, outputStream);
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /** The value stored for key, or null when there is none or it has expired. */
    public synchronized V get(K key) throws IOException {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        if (System.currentTimeMillis() - file.lastModified() > expirationInMilliseconds) {
            file.delete();
            return null;
        }
        InputStream inputStream = new FileInputStream(file);
        try {
            return readValue(key, inputStream);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }
}
