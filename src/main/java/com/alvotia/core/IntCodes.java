package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only holder for three int codes.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IntCodes {
    int CODE_0 = 0;
    int CODE_1 = 1;
    int CODE_2 = 2;
}
