/*
 * Callback interface with one method, onComplete, which takes no arguments and returns nothing.
 */
package com.alvotia.core;

public interface OnCompleteListener {
    void onComplete();
}
