package com.alvotia.core;

/**
 * Single no-argument action hook.
 */
public interface Callback2
{
    void execute();
}
