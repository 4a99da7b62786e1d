package com.alvotia.core;

/**
 * Represents a listener for event after a state toggle
 */
public interface StateListener {

  /**
   * Called when the state is switched on or off.
   */
  void onToggle(boolean active);

  void onEvent(RequestBuilder builder, ErrorCallback callback);

  boolean isActive();
}
