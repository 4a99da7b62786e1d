/*
 * An immutable pair of an integer activity type and a confidence, compared and hashed by both
 * values, whose toString shows the type as a lower-case label instead of the number.
 */
package com.alvotia.core;

public class DetectedActivity
{

    private int type;
    private int confidence;

    public DetectedActivity(int type, int confidence)
    {
        this.type = type;
        this.confidence = confidence;
    }

    /**
     * Codes 0, 1, 2, 3, 5, 7 and 8 have labels, while 4, 6 and any other value, negatives
     * included, fall to "unknown". The cases are listed out of numeric order, which does not
     * change what the switch returns.
     */
    String activityName()
    {
        String activityString;

        switch (type) {
            case 0:
                activityString = "in_vehicle";
                break;
            case 1:
                activityString = "on_bicycle";
                break;
            case 2:
                activityString = "on_foot";
                break;
            case 8:
                activityString = "running";
                break;
            case 3:
                activityString = "still";
                break;
            case 7:
                activityString = "walking";
                break;
            case 5:
                activityString = "tilting";
                break;
            default:
                activityString = "unknown";
        }

        return activityString;
    }

    public int getType()
    {
        return type;
    }

    public int getConfidence()
    {
        return confidence;
    }

    @Override
    public boolean equals(final Object o)
    {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;

        final DetectedActivity that = (DetectedActivity) o;

        if(type != that.type)
            return false;
        return confidence == that.confidence;

    }

    @Override
    public int hashCode()
    {
        int result = type;
        // For example, type 3 with confidence 80 hashes to 31 * 3 + 80 = 173.
        result = 31 * result + confidence;
        return result;
    }

    @Override
    public String toString()
    {
        return "DetectedActivity{" +
                "activityType=" + activityName() +
                ", confidence=" + confidence +
                '}';
    }
}
