/*
 * Adapts ErrorHandler to ErrorLogger: each error is reported with the tag and option given at
 * construction, and errors are dropped when the logger is null.
 */
package com.alvotia.core;

public class ErrorCallback implements com.alvotia.core.ErrorHandler {

    private ErrorLogger logger;
    private ConfigFlags.Option event;
    private String tag;

    public ErrorCallback(ErrorLogger logger, ConfigFlags.Option event, String tag) {
        this.logger = logger;
        this.event = event;
        this.tag = tag;
    }

    @Override
    public void onError(Throwable throwable) {
        if (logger != null) {
            logger.reportError(tag, throwable, event,false);
        }
    }
}
