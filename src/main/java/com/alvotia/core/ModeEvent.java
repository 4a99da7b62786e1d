package com.alvotia.core;

/**
 * Bus marker for the answers to a VisitsModeRequest.
 */
public interface ModeEvent extends Marker {
}
