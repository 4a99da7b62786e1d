package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only retention: the annotation is gone after compilation, only the int constants remain.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IntConstants {
    int VALUE_0 = 0;
    int VALUE_1 = 1;
    int VALUE_2 = 2;
    int VALUE_3 = 3;
    int VALUE_4 = 4;
    int VALUE_5 = 5;
    int VALUE_7 = 7;
    int VALUE_8 = 8;
}
