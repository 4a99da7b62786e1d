package com.alvotia.core;

/**
 * Request without input or result: its work is doWork.
 */
public abstract class VoidTask implements EventRequest<Object, Void> {

    @Override
    public Void process(Object input) throws Exception {
        // The input is ignored, and exceptions from doWork pass to the caller; the result is
        // always null.
        doWork();
        return null;
    }

    public abstract void doWork() throws Exception;
}
