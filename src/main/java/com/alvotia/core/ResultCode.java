/*
 * Annotation kept only in source, holding three int constants: 0, 1 and 2.
 */
package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {
    int FIRST = 0;
    int SECOND = 1;
    int THIRD = 2;
}
