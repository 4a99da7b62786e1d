package com.alvotia;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The consent types the host app can give or deny.
 */
public final class ConsentTypes {

    /**
     * The set is unmodifiable, so adding a type at run time throws UnsupportedOperationException.
     */
    public static final Set<String> ALL = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "analytics", "location", "advertisement", "engage")));

    private ConsentTypes() {
    }
}
