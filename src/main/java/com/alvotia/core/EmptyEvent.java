/*
 * Declares a CoreException subtype that adds no fields or methods of its own.
 */
package com.alvotia.core;

public class EmptyEvent extends CoreException {
}
