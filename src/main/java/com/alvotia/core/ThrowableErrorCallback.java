package com.alvotia.core;

/**
 * Adapts error handling to EventRequest; apply always returns null.
 */
public abstract class ThrowableErrorCallback implements EventRequest<Throwable, Void>
{
    @Override
    public Void apply(Throwable throwable)
    {
        handleError(throwable);
        return null;
    }

    public abstract void handleError(Throwable throwable);
}
