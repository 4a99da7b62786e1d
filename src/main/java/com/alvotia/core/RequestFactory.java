package com.alvotia.core;

/**
 * Produces a new Request for each call to create().
 */
public interface RequestFactory
{
    Request create();
}
