package com.alvotia.core;

/**
 * Helper for common math operations.
 */
public final class MathUtils {

  private MathUtils() {
  }

  /**
   * Returns a value clamped between the given min and max values.
   *
   * @param value the value to clamp
   * @param min the minimum value
   * @param max the maximum value
   * @return the value clamped between the minimum and maximum, inclusive
   */
  public static double clamp(final double value, final double min, final double max) {
    // Assumes min <= max; when min > max the result is min. For example, clamp(5, 10, 3) gives 10.
    return Math.max(min, Math.min(max, value));
  }

  /**
   * Compares the two values to see which is the largest.
   *
   * @param lhs the left-hand operand
   * @param rhs the right-hand operand
   * @return -1 if lhs < rhs, 0 if lhs == rhs, and 1 if lhs > rhs
   */
  public static int compare(final int lhs, final int rhs) {
    // Written out explicitly with no subtraction, so extreme values cannot overflow into the wrong
    // sign.
    return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
  }

  /**
   * Returns a value clamped between the given min and max values.
   *
   * @param value the value to clamp
   * @param min the minimum value
   * @param max the maximum value
   * @return the value clamped between the minimum and maximum, inclusive
   */
  public static int clamp(final int value, final int min, final int max) {
    return Math.max(min, Math.min(max, value));
  }

  /**
   * Compares the two values to see which is the largest.
   *
   * @param lhs the left-hand operand
   * @param rhs the right-hand operand
   * @return -1 if lhs < rhs, 0 if lhs == rhs, and 1 if lhs > rhs
   */
  public static int compare(final long lhs, final long rhs) {
    return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
  }

  /**
   * Computes the value of the mathematical expression {@code (a*c) + b}.
   *
   * @param a the first value
   * @param b the second value
   * @param c the third value
   * @return the value of {@code (a*c) + b}
   */
  public static double multiplyAdd(final double a, final double b, final double c) {
    // Note the argument order: b is added and c is the multiplier. For example, multiplyAdd(2, 1,
    // 3) = 2*3 + 1 = 7.
    return a * c + b;
  }
}
