package com.alvotia.core;

/**
 * Task identified by a name and run through execute().
 */
public interface NamedTask {

    String getName();

    void execute();
}
