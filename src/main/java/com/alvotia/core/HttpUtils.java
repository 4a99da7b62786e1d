/*
 * Holds HTTP method, header, MIME and encoding constants, small factories for header maps, a MIME
 * matcher and two in-memory compressors for request bodies. gzipHeaders pairs with gzip: the bytes
 * gzip returns are what a body sent with Content-Encoding gzip and an octet-stream type carries.
 * The class has no instances and no state.
 */
package com.alvotia.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public final class HttpUtils {

    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String CACHE_NO_CACHE = "no-cache";
    public static final String CACHE_NO_STORE = "no-store";
    private static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String MIME_ANY = "*/*";
    public static final String MIME_JSON = "application/json";
    public static final String MIME_OCTET_STREAM = "application/octet-stream";
    public static final String MIME_TEXT_PLAIN = "text/plain";
    public static final String MIME_TEXT_HTML = "text/html";
    public static final String HEADER_ACCEPT = "Accept";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String ENCODING_GZIP = "gzip";
    public static final String ENCODING_DEFLATE = "deflate";

    private HttpUtils() {
        // static
    }

    /**
     * Each header factory returns a new HashMap, so callers may add entries without affecting
     * other requests.
     */
    public static HashMap<String, String> anyAcceptHeaders() {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put(HEADER_ACCEPT, MIME_ANY);
        return headers;
    }

    /**
     * The User-Agent value comes from UserAgentProvider for the given context.
     */
    public static HashMap<String, String> htmlHeaders(Context context) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put(HEADER_ACCEPT, MIME_TEXT_HTML);
        headers.put(HEADER_USER_AGENT, UserAgentProvider.getUserAgent(context));
        return headers;
    }

    public static boolean mimeMatches(String requested, String provided) {
        if (requested != null && !requested.equals(MIME_ANY)) {
            if (provided == null) {
                return false;
            }

            String[] results = requested.split("/");
            String[] provideds = provided.split("/");

            return provideds[0].matches(results[0]) && provideds[1].matches(results[1]);
        }

        return true;
    }

    public static byte[] deflate(byte[] raw) throws IOException {
        // Level 5 with nowrap true produces raw deflate data with no zlib header or checksum.
        Deflater deflater = new Deflater(5, true);
        DeflaterOutputStream deflaterStream = null;
        ByteArrayOutputStream byteStream;

        try {
            byteStream = new ByteArrayOutputStream();
            deflaterStream = new DeflaterOutputStream(byteStream, deflater);
            deflaterStream.write(raw);
        } finally {
            if (deflaterStream != null) {
                deflaterStream.flush();
                deflaterStream.close();
            }
            deflater.end();
        }
        return byteStream.toByteArray();
    }

    public static HashMap<String, String> gzipHeaders() {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put(HEADER_CONTENT_ENCODING, ENCODING_GZIP);
        headers.put(HEADER_CONTENT_TYPE, MIME_OCTET_STREAM);
        return headers;
    }

    public static byte[] gzip(byte[] raw) throws IOException {
        GZIPOutputStream zipper = null;
        ByteArrayOutputStream byteStream;

        try {
            byteStream = new ByteArrayOutputStream();
            zipper = new GZIPOutputStream(byteStream);
            zipper.write(raw);
            zipper.flush();
        } finally {
            // close writes the gzip trailer, so the array is taken only after it; without the
            // trailer the output would be truncated.
            if (zipper != null) {
                zipper.close();
            }
        }
        return byteStream.toByteArray();
    }

    /**
     * Sets only Accept, not Content-Type.
     */
    public static HashMap<String, String> jsonHeaders() {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put(HEADER_ACCEPT, MIME_JSON);
        return headers;
    }

}
