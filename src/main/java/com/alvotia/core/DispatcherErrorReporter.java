package com.alvotia.core;

/**
 * Sends errors to the logger on the ERRORS executor and does nothing when the logger is null.
 */
public class DispatcherErrorReporter
{
    private ErrorLogger logger;

    public DispatcherErrorReporter(ErrorLogger logger)
    {
        this.logger = logger;
    }

    public void report(String tag, Throwable e)
    {
        if (this.logger != null)
        {
            this.logger.logError(tag, e, AppExecutors.ERRORS);
        }
    }

}
