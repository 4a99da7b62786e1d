package com.alvotia.core;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A cache whose subclass writes and reads each value through a stream; only the tag is kept, as
 * nothing stores or reads through the cache itself.
 */
public abstract class FileCache<K, V> {
    protected final String LOG_TAG;

    public FileCache(File cacheDirectory, String uniqueName, String uniqueTag, long expirationInMilliseconds) {
        this.LOG_TAG = uniqueTag;
    }

    /**
     * The stream is handed in; nothing here opens or closes it.
     */
    public abstract void writeValue(K key, V value, OutputStream outputStream);

    /**
     * Must read the format that writeValue writes for the same key.
     */
    public abstract V readValue(K key, InputStream inputStream);
}
