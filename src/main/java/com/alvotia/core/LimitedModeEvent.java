/*
 * Immutable marker event carrying one flag; equals compares only that flag and the exact class,
 * and hashCode returns 1 or 0 to match, so two events with the same flag are equal as map keys.
 */
package com.alvotia.core;

public class LimitedModeEvent implements Marker
{
    private boolean limited;

    public LimitedModeEvent(boolean limited)
    {
        this.limited = limited;
    }

    public boolean isLimited()
    {
        return limited;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LimitedModeEvent that = (LimitedModeEvent) o;

        return limited == that.limited;
    }

    @Override
    public int hashCode()
    {
        return (limited ? 1 : 0);
    }

    @Override
    public String toString()
    {
        return "LimitedModeEvent{" +
                "limited=" + limited +
                '}';
    }
}
