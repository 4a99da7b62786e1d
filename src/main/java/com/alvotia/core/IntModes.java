/*
 * Source-only annotation declaring the int constants zero through three.
 */
package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IntModes
{
	int VALUE_0 = 0;
	int VALUE_1 = 1;
	int VALUE_2 = 2;
	int VALUE_3 = 3;
}
