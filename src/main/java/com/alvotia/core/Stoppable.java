/*
 * Single-method contract for components that can be told to stop.
 */
package com.alvotia.core;

public interface Stoppable {
    void stop();
}
