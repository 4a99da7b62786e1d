package com.alvotia.core;

/**
 * Adapts a generic error callback to the error reporter, tagging each error with a fixed tag and
 * module.
 */
public class ErrorCallbackAdapter implements ErrorHandler {
    private ErrorLogger errorReporter;
    private Module eventSource;
    private String tag;

    public ErrorCallbackAdapter(
            ErrorLogger errorReporter,
            Modules.ModuleEntry eventSource,
            String tag
    ) {
        this.errorReporter = errorReporter;
        this.eventSource = eventSource;
        this.tag = tag;
    }

    @Override
    public void onError(Throwable throwable) {
        // A null reporter is tolerated; errors are then silently dropped.
        if (errorReporter != null) {
            // The final false is passed on every call from this adapter.
            errorReporter.reportError(tag, throwable, eventSource, false);
        }
    }
}
