package com.alvotia.core;

/**
 * What a ResultProvider, such as the Bluetooth collector, hands back on request.
 */
public interface Result {
}
