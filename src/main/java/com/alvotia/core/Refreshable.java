/*
 * Contract with a single method for objects that can be told to refresh.
 */
package com.alvotia.core;

public interface Refreshable {
  void refresh();
}
