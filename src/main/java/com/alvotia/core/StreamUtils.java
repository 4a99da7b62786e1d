/*
 * Stream helpers: closeQuietly closes a stream and ignores IOException, and readBytes copies an
 * input stream into a byte array.
 */
package com.alvotia.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils
{
    public static final int BUFFER_SIZE = 4096;

    private StreamUtils() {}

    public static void closeQuietly(Closeable closeable)
    {
        if(closeable == null)
            return;

        try
        {
            closeable.close();
        }
        catch(IOException e) {}
    }

    public static byte[] readBytes(InputStream is) throws IOException
    {
        ByteArrayOutputStream result = null;
        // This local 1024-byte buffer size shadows the class constant of 4096.
        final int BUFFER_SIZE = 1024;

        try
        {
            result = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];

            for(;;)
            {
                int n = is.read(buffer, 0, buffer.length);
                if(n == -1)
                    break;
                result.write(buffer, 0, n);
            }

            result.flush();
            return result.toByteArray();
        }
        finally
        {
            // Both streams are closed even when a read throws, so this method always closes the
            // caller's input stream.
            closeQuietly(result);
            closeQuietly(is);
        }
    }
}
