package com.alvotia.core;

/**
 * Lets a task without input serve as an EventRequest: process ignores its Void argument and calls
 * execute.
 */
public abstract class NoArgTask<ReturnType> implements EventRequest<Void, ReturnType> {

    @Override public ReturnType process(Void r) throws Exception {
        return execute();
    }

    public abstract ReturnType execute() throws Exception;
}
