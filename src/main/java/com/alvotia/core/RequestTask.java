package com.alvotia.core;

import android.os.SystemClock;

import java.io.UnsupportedEncodingException;

/**
 * A task that sends one HTTP request: subclasses build it and read the answer. A failure is
 * described to onError before it is thrown.
 */
public abstract class RequestTask<T> extends BaseTask<T> {

    public abstract RequestBuilder buildRequest()
            throws JsonParseException, UnauthorizedException, UnsupportedEncodingException;

    public abstract void onError(ErrorResponse errorResponse);

    public abstract T parseResponse(byte[] response);

    @Override
    public T execute() throws CoreException {
        RequestBuilder request;
        try {
            request = buildRequest();
        } catch (UnauthorizedException e) {
            throw e;
        } catch (JsonParseException | UnsupportedEncodingException e) {
            throw new RequestException(CoreException.describeThrowable(e), e);
        }
        // elapsedRealtime rather than wall time, so a clock change cannot distort the measured
        // duration.
        long start = SystemClock.elapsedRealtime();
        BaseHttpRequest task = TaskFactory.createTask(request, new TaskContext(), getExecutor());
        BaseResponse response = task.buildRequest();
        // Any 2xx counts as success: 204 / 100 = 2, while 304 / 100 = 3.
        if (response != null && response.getStatusCode() / 100 == 2) {
            return parseResponse(response.getContent());
        }
        // A null response also ends up here and is passed on as null.
        CoreException error = task.buildErrorFromResponse(request.getUrl(), response);
        // onError runs before the throw; if onError itself throws, its exception replaces error.
        onError(new ErrorResponse.Builder()
                .setTimestamp(System.currentTimeMillis())
                .setServiceUrl(request.getUrl())
                .setRequestDuration(SystemClock.elapsedRealtime() - start)
                .setRequestBodySize(request.getBody() != null ? (long) request.getBody().length : null)
                .setResponseBodySize(response != null && response.getContent() != null
                        ? (long) response.getContent().length : null)
                .setStatusCode(response != null ? response.getStatusCode() : null)
                .setContentType(response != null ? response.getContentType() : null)
                .setRequestError(error.getClass().getSimpleName())
                .setRequestErrorMessage(error.getMessage())
                .build());
        throw error;
    }
}
