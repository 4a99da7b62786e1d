/*
 * Base for one HTTP request: it holds the request description, a lifecycle state and an optional
 * parser that turns JSON error bodies into exceptions. Subclasses perform the call in
 * buildRequest. A failed response or a thrown error becomes a CoreException through
 * buildErrorFromResponse or buildErrorFromThrowable, and both go through buildError. State starts
 * INACTIVE, cancel sets it to CANCELED, and isCanceled and isFinished only read it.
 */
package com.alvotia.core;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpRequest {

    private static final String TAG = LogTags.forClass(BaseHttpRequest.class.getSimpleName());

    public final RequestBuilder request;
    public RequestState state;

    /**
     * May be null, in which case error responses are built from the status code and message alone.
     */
    private final TaskContext responseParser;

    public BaseHttpRequest(RequestBuilder request, TaskContext responseParser) {
        this.request = request;
        this.state = RequestState.INACTIVE;
        this.responseParser = responseParser;
    }

    /**
     * The response branch wins when one is given: unauthorized first, then whatever the parser
     * makes of a JSON body, then a generic NetworkException from the status code and message.
     */
    private CoreException buildError(String url, BaseResponse response, Throwable error) {

        if (response != null) {

            if (response.isUnauthorized()) {
                return new UnauthorizedException("Unauthorized: " + response.getMessage());
            }

            if (responseParser != null) {
                try {
                    // parseJsonBody gives null for an empty body or a non-JSON content type, which
                    // falls through to the status-code error; a body that cannot be decoded or
                    // parsed becomes a NetworkException wrapping that failure instead.
                    JSONObject json = parseJsonBody(response);
                    if (json != null) {
                        // The parser can decline by returning null, which also falls back to the
                        // status-code error.
                        CoreException parsed = responseParser.parse(json);
                        if (parsed != null) {
                            return parsed;
                        }
                    }
                } catch (JSONException | IOException e) {
                    return new NetworkException(e, url);
                }
            }
            return new NetworkException(response.getStatusCode(), response.getMessage(), url);
        } else if (error != null) {
            // Timeouts are tested before the IOException branch because SocketTimeoutException is
            // itself an IOException; reordering would report timeouts as NetworkException.
            if ((error instanceof ConnectTimeoutException) || (error instanceof SocketTimeoutException)) {
                return new PayloadException(url, CoreException.describeThrowable(error), error);
            }else if (error instanceof CheckException) {
                // Returned unchanged, only cast to the CoreException return type.
                return (CoreException) error;
            }else if (error instanceof IOException) {
                return new NetworkException(CoreException.describeThrowable(error) + " at url " + url, error);
            }
            return new RequestException(CoreException.describeThrowable(error), error);
        } else {
            // Reached only when both response and error are null.
            return new NetworkException("An unexpected flow occurred. No HttpResponse nor error was received");
        }
    }

    private JSONObject parseJsonBody(BaseResponse response)
        throws UnsupportedEncodingException, JSONException {
        if ((response.getContent() == null) || (response.getContent().length == 0)) {
            return null;
        }

        String contentType = response.getContentType();
        // A substring check, so a header such as "application/json; charset=utf-8" still counts as
        // JSON.
        if (contentType == null || !contentType.contains("application/json")) {
            return null;
        }

        // Always decoded as UTF-8, whatever charset the content type names.
        String body = new String(response.getContent(), "UTF-8");
        return new JSONObject(body);
    }

    public CoreException buildErrorFromResponse(String url, BaseResponse httpResponse) {
        return buildError(url, httpResponse, null);
    }

    public CoreException buildErrorFromThrowable(String url, Throwable error) {
        return buildError(url, null, error);
    }

    public void cancel() {
        this.state = RequestState.CANCELED;
    }

    public boolean isCanceled() {
        return state == RequestState.CANCELED;
    }

    public boolean isFinished() {
        return state == RequestState.FINISHED;
    }

    /**
     * The body's content is logged only for JSON bodies; for any other body only its length
     * appears.
     */
    public void logRequest() throws UnsupportedEncodingException {
        Log.d(TAG, "Request " + request.getUrl() + " at " + request.getTag());
        Log.d(TAG, "Request Headers: " + request.getHeaders());
        if (request.getBody() != null) {
            String dataString = "Request Body: Size: " + request.getBody().length;
            if (request.isJsonBody()) {
                dataString += "bytes, Content:  " + request.getBodyAsString();
            }
            Log.d(TAG, dataString);
        }
    }

    public void notifyCallback() {
        // Dispatch happens only when the config holds a non-null target; otherwise the call does
        // nothing.
        if (request.getConfig().getConfig() != null) {
            request.getConfig().getConfig().dispatch(request.getConfig().getMessage());
        }
    }

    /**
     * Empty hook that subclasses may override to react to a retry.
     */
    public void onRetry() {
    }

    public abstract BaseResponse buildRequest();

}
