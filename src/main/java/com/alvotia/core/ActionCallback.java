package com.alvotia.core;

/**
 * Single no-argument action hook.
 */
public interface ActionCallback
{
    /**
     * Takes no arguments and returns nothing, so any result must come from a side effect.
     */
    void execute();
}
