/*
 * Value object pairing an integer environment state with a timestamp, compared and hashed by both
 * fields and printed with a readable state label.
 */
package com.alvotia.core;

public class EnvironmentStateEvent implements Marker
{
    private final int state;
    private final long timestamp;

    public EnvironmentStateEvent(int state, long timestamp) {
        this.state = state;
        this.timestamp = timestamp;
    }

    /**
     * Maps 1 to "[INDOOR]" and 2 to "[OUTDOOR]"; every other value, including 0 and negatives,
     * falls through to "[UNKNOWN]".
     */
    public static String describeState(int state){
        switch (state){
            case 2:
                return "[OUTDOOR]";
            case 1:
                return "[INDOOR]";
        }
        return "[UNKNOWN]";
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EnvironmentStateEvent that = (EnvironmentStateEvent) o;

        if (state != that.state) return false;
        return timestamp == that.timestamp;

    }

    @Override
    public int hashCode() {
        int result = state;
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, so events
        // that are equal by equals also hash equally.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public String toString(){
        return new StringBuilder()
                .append("EnvironmentStateEvent{")
                .append("environmentState=")
                .append(describeState(state))
                .append(", timestamp=")
                .append(timestamp)
                .append("}")
                .toString();
    }
}
