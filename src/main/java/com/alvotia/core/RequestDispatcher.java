package com.alvotia.core;

/**
 * Runs request tasks on the background pool and hands each outcome to its callback.
 */
public final class RequestDispatcher {
    private RequestDispatcher() {
    }

    public static <T> void dispatch(final BaseTask<T> task, final TaskResultCallback<T> callback) {
        RequestPipeline.builder().setRequest(new VoidTask() {
            @Override
            public void doWork() {
                T result;
                try {
                    // Only CoreException goes to onError; any other exception is not caught here.
                    result = task.execute();
                } catch (CoreException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                }
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }).submit();
    }
}
