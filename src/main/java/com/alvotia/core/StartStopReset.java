package com.alvotia.core;

/**
 * Start, stop and reset operations. The order they may be called in is set by the implementation.
 */
public interface StartStopReset {
	void start();
	void stop();
	/**
	 * Whether reset is allowed while started is up to the implementation.
	 */
	void reset();
}
