package com.alvotia.core;

/**
 * A part kept in the ObjectRegistry under its class.
 */
public interface Component {
}
