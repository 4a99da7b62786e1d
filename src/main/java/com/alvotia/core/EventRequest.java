package com.alvotia.core;

/**
 * A unit of work that turns an input into a result; RequestPipeline runs it with a null input.
 */
public interface EventRequest<I, R> {

    /**
     * Any exception may escape; handling it is left to the caller.
     */
    R process(I input) throws Exception;
}
