package com.alvotia.core;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * String and string-set comparisons.
 */
public final class StringComparisons {

    private StringComparisons() {
    }

    /**
     * Whether value contains any keyword; null and empty keywords match nothing.
     */
    public static boolean containsAny(String value, List<String> keywords) {
        if (value == null || keywords == null) {
            return false;
        }
        for (String keyword : keywords) {
            // The match is case-sensitive.
            if (keyword != null && !keyword.isEmpty() && value.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two nulls are equal; null and an empty set are not.
     */
    public static boolean areEqual(Set<String> first, Set<String> second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Share of the union found in both sets (Jaccard index); 0 when both are empty. */
    public static <T> double overlap(Set<T> first, Set<T> second) {
        // Neither set may be null. {a, b} and {b, c} share 1 of 3, giving 1/3.
        Set<T> union = new HashSet<>(first);
        union.addAll(second);
        if (union.isEmpty()) {
            return 0;
        }
        Set<T> common = new HashSet<>(first);
        common.retainAll(second);
        return (double) common.size() / union.size();
    }
}
