/*
 * Read and write access to one int count, nothing more.
 */
package com.alvotia.core;

public interface IntCounter {

    int getCount();
    void setCount(int count);
}
