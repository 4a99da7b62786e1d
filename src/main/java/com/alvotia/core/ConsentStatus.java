package com.alvotia.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * String values for consent states; only the strings survive compilation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ConsentStatus {

    String GIVEN_EXPLICIT = "given_explicit";
    String DENIED = "denied";
    String GIVEN_BY_TERMS = "given_by_terms";
    String UNDEFINED = "undefined";
}
