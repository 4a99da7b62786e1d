/*
 * An integer interval with inclusive bounds, built directly or through of, and compared and hashed
 * by both bounds.
 */
package com.alvotia.core;

public class IntegerRange
{

    private int min;
    private int max;

    public IntegerRange(final int min, final int max)
    {
        this.min = min;
        this.max = max;
    }

    public static IntegerRange of(final int min, final int max)
    {
        return new IntegerRange(min, max);
    }

    public int getMax()
    {
        return max;
    }

    /**
     * Both ends count: of(1, 5) contains 1 and 5 but not 6. The bounds are not checked, so when
     * min is greater than max no value is contained.
     */
    public boolean contains(final int value)
    {
        return value >= min && value <= max;
    }

    public int getMin()
    {
        return min;
    }

    @Override
    public boolean equals(final Object o)
    {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;

        final IntegerRange range = (IntegerRange) o;

        if(min != range.min)
            return false;
        return max == range.max;

    }

    @Override
    public int hashCode()
    {
        // For example, of(2, 7) hashes to 31 * 2 + 7 = 69.
        int result = min;
        result = 31 * result + max;
        return result;
    }

    @Override
    public String toString()
    {
        return "IntegerRange{" + "min=" + min + ", max=" + max + '}';
    }
}
