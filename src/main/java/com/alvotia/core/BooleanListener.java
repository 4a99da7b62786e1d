/*
 * Callback interface that receives the new boolean value when one changes.
 */
package com.alvotia.core;

public interface BooleanListener {

  void onChanged(boolean newValue);
}
