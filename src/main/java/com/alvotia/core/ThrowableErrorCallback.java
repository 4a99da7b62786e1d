package com.alvotia.core;

/**
 * Adapts error handling to EventRequest; process always returns null.
 */
public abstract class ThrowableErrorCallback implements EventRequest<Throwable, Void>
{
    @Override
    public Void process(Throwable throwable)
    {
        handleError(throwable);
        return null;
    }

    public abstract void handleError(Throwable throwable);
}
