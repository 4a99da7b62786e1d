/*
 * Supplies a flag as a boxed Boolean, so the value may be null.
 */
package com.alvotia.core;

public interface FlagProvider
{
    public Boolean getValue();
}
