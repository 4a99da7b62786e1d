package com.alvotia.core;

/**
 * Sends errors to the logger on the ERRORS executor and does nothing when the logger is null.
 */
public class ErrorReporter2
{
    private Logger2 logger;

    public ErrorReporter2(Logger2 logger)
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
