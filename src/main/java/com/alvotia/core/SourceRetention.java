/*
 * Annotation with source retention that holds two int constants, 0 and 1; its uses are not kept in
 * class files.
 */
package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceRetention{
    int STATE_ZERO = 0;
    int STATE_ONE = 1;
}
