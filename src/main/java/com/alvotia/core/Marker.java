/*
 * Declares an interface with no methods, so implementing it only adds the type.
 */
package com.alvotia.core;

public interface Marker { }
