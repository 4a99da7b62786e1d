/*
 * Stores raw byte arrays under string keys by specializing FileCache: values are written to and
 * read back from streams the base class supplies. I/O failures are swallowed, with a log line only
 * when DebugFlags is on.
 */
package com.alvotia.core;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCacheImpl extends FileCache<String, byte[]>{

    public FileCacheImpl(File cacheDirectory, String uniqueName, String uniqueTag) {
        // The default expiry is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days; the product
        // fits in an int before it is widened to long.
        this(cacheDirectory, uniqueName, uniqueTag, 3 * 24 * 60 * 60 * 1000);
    }

    public FileCacheImpl(File cacheDirectory, String uniqueName, String uniqueTag, long
            expirationInMilliseconds) {
        super(cacheDirectory, uniqueName, uniqueTag, expirationInMilliseconds);
    }

    @Override
    public void writeValue(String key, byte[] value, OutputStream outputStream) {
        try {
            outputStream.write(value);
        } catch (IOException e) {
            // A failed write gives the caller no signal, and it is logged only when debug logging
            // is enabled.
            if (DebugFlags.isEnabled()) {
                Log.w(LOG_TAG, "Writing the key '" + key + "' to the cache has failed", e);
            }
        }
    }

    @Override
    public byte[] readValue(String key, InputStream inputStream) {
        try {
            return StreamUtils.readBytes(inputStream);
        } catch (IOException e) {
            if (DebugFlags.isEnabled()) {
                Log.w(LOG_TAG, "Reading the key '" + key + "' from the cache has failed", e);
            }

            // Null stands for a failed read instead of an exception.
            return null;
        }
    }
}
