/*
 * Contract for objects that can be started and later stopped.
 */
package com.alvotia.core;

public interface LifecycleListener {
  void start();

  void stop();
}
