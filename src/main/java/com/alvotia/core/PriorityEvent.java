package com.alvotia.core;

/**
 * Event that reaches a listener even while its module is inactive, when the module accepts
 * priority events.
 */
public interface PriorityEvent extends Marker {
}
