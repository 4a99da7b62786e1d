/*
 * Single-method source of a Result, returned by getResult.
 */
package com.alvotia.core;

public interface ResultProvider
{
     Result getResult();
}
