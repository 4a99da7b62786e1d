/*
 * Tests strings against several accepted formats, mostly through regular expressions that
 * ConstantStrings supplies. isValidAny accepts a national ID, an e-mail or a code. isValidContact
 * accepts a tax ID or a phone number. Only these two guard against null; the other checks call
 * methods on the value directly, so callers must pass a non-null string. The nested
 * NationalIdChecker adds a two-digit mod-11 checksum on top of a format pattern.
 */
package com.alvotia.core;

import java.util.Locale;

/**
 * Checks whether strings match the accepted identifier formats.
 */
public class InputValidator {
    private static final int MIN_LENGTH = 3;
    private static final int MAX_LENGTH = 254;

    public static boolean isValidAny(String value) {
        return null != value && (isValidNationalId(value)
                || isValidEmail(value)
                || isValidCode(value));
    }

    public static boolean isValidContact(String value) {
        return null != value && (isValidTaxId(value)
                || isValidPhone(value));
    }

    public static boolean isValidEmail(String value) {
        // The length bounds of 3 to 254 characters are checked before the pattern, so too-short or
        // too-long input never reaches the regex.
        return value.length() >= MIN_LENGTH
                && value.length() <= MAX_LENGTH
                && value.matches(ConstantStrings.buildStringSix());
    }

    public static boolean isValidNationalId(String value) {
        return NationalIdChecker.isValid(value);
    }

    public static boolean isValidCode(String code) {
        // Spaces are removed and letters upper-cased with the default locale before matching, so
        // "ab 12" is tested as "AB12".
        final String value = code
                .replaceAll(" ", "")
                .toUpperCase(Locale.getDefault());
        return value
                .matches(ConstantStrings.decodeStringDelta());
    }

    public static boolean isValidPhone(String value) {
        return value
                .matches(ConstantStrings.decodeStringSeven());
    }

    public static boolean isValidTaxId(String value) {
        // Accepts the value if any one of four patterns matches, trying them in order.
        return value
                .matches(ConstantStrings.buildTitle())
                || value
                .matches(ConstantStrings.buildHeader())
                || value
                .matches(ConstantStrings.decodeLabelOne())
                || value
                .matches(ConstantStrings.buildNonaryText());
    }

    public static class NationalIdChecker {
        private static final int CHECK_WEIGHT = 10;
        private static final int BASE_LENGTH = 9;

        private NationalIdChecker() {
        }

        private static int digitValue(char c) {
            return c - '0';
        }

        /**
         * Sums each digit times a weight that starts at the given value and falls by one, wrapping
         * back to 9 below 2. A remainder below 2 gives "0"; otherwise the digit is 11 minus the
         * remainder. For 111444777 with weight 10, the sum is 162, the remainder is 8, and the
         * digit is 3.
         */
        private static String computeCheckDigit(String input, int weight) {
            final char[] chars = input.toCharArray();
            int sum = 0;
            for (char c : chars) {
                sum += digitValue(c) * weight;
                if (--weight < 2) {
                    weight = 9;
                }
            }
            final int checkMod = sum % 11;
            if (checkMod < 2) {
                return "0";
            }
            return Integer.toString(11 - checkMod);
        }

        public static boolean isValid(String value) {
            return isValidInput(value);
        }

        private static boolean isRepeatedDigit(String input) {
            final char c = input.charAt(0);
            for (int i = 1; i < input.length(); i += 1) {
                if (c != input.charAt(i)) {
                    return false;
                }
            }
            return true;
        }

        private static String extractDigits(String input) {
            final StringBuilder output = new StringBuilder();
            final char[] chars = input.toCharArray();
            for (char c : chars) {
                if (Character.isDigit(c)) {
                    output.append(c);
                }
            }
            return output.toString();
        }

        private static boolean isValidInput(String input) {
            return checkChecksum(input);
        }

        private static boolean checkChecksum(String input) {
            // The format pattern must match first; only then are the digits pulled out, ignoring
            // any separators.
            if (!input.matches(ConstantStrings.decodeTextG())) {
                return false;
            }
            final String digits = extractDigits(input);
            // Inputs made of one repeated digit are rejected even though their checksum can come
            // out right.
            if (isRepeatedDigit(digits)) {
                return false;
            }
            final String baseNumber = digits.substring(0, BASE_LENGTH);

            // The first check digit covers nine digits with weights 10 down to 2. The second
            // covers those nine plus the first check digit, with weights 11 down to 2. Continuing
            // the example, 1114447773 sums to 192, the remainder is 5, and the second digit is 6,
            // so 11144477736 is accepted.
            String checkedNumber = baseNumber + computeCheckDigit(baseNumber, CHECK_WEIGHT);
            checkedNumber += computeCheckDigit(checkedNumber, CHECK_WEIGHT + 1);
            return digits.equals(checkedNumber);
        }
    }

}
