/*
 * Converts between the names LOW, MEDIUM and HIGH and the integers 0, 1 and 2, and falls back to
 * LOW or 0 for anything it does not recognize.
 */
package com.alvotia.core;

public class ConfidenceLevel {

    public static int fromName(String level) {

        if (level == null) {
            return 0;
        }

        // Matching is case-sensitive, so "high" yields 0.
        switch (level) {
            case "HIGH":
                return 2;
            case "MEDIUM":
                return 1;
            case "LOW":
            default:
                return 0;
        }
    }

    public static String toName(int level) {
        switch (level) {
            // Any value outside 0 to 2 falls through to LOW.
            default:
            case 0:
                return "LOW";
            case 1:
                return "MEDIUM";
            case 2:
                return "HIGH";
        }
    }

}
