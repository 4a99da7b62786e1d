package com.alvotia.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends its request over HttpURLConnection after the checks pass: a POST when it has a body, else
 * a GET. When no answer comes, buildRequest returns null and the error is kept, so
 * buildErrorFromResponse reports that error.
 */
public class DefaultTask extends BaseHttpRequest {

    private static final int TIMEOUT_MS = 30000;

    private final CheckedRunnable checks;
    private Throwable error;

    public DefaultTask(RequestBuilder request, TaskContext taskContext, CheckedRunnable checks) {
        super(request, taskContext);
        this.checks = checks;
    }

    @Override
    public BaseResponse buildRequest() {
        // Cleared on each run, so an error from an earlier attempt is never reported for this one.
        error = null;
        HttpURLConnection connection = null;
        try {
            if (isCanceled()) {
                // Thrown into the catch below, so a cancel before sending is kept as the error and
                // no connection is opened.
                throw new RequestException("Request canceled", null);
            }
            if (checks != null) {
                // Checks run before connecting; one that throws stops the request and becomes the
                // kept error.
                checks.run();
            }
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getBody() != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            int status = connection.getResponseCode();
            // Status 400 and above come from the error stream, since getInputStream throws for
            // those.
            InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getInputStream() : connection.getErrorStream();
            return new BaseResponse(status, connection.getResponseMessage(), readAll(in),
                    connection.getContentType());
        } catch (Throwable t) {
            error = t;
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // A canceled request keeps its canceled state instead of being marked finished.
            if (!isCanceled()) {
                state = RequestState.FINISHED;
            }
        }
    }

    @Override
    public CoreException buildErrorFromResponse(String url, BaseResponse httpResponse) {
        // Only a null response with a kept error uses the throwable; a real response, even an
        // error status, goes to the base class.
        if (httpResponse == null && error != null) {
            return buildErrorFromThrowable(url, error);
        }
        return super.buildErrorFromResponse(url, httpResponse);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getErrorStream can be null when no body was sent; that yields an empty array.
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[StreamUtils.BUFFER_SIZE];
                for (int n; (n = input.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
