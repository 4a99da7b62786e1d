package com.alvotia.core;

/**
 * Marker sent when the stored user id or address changed; carries the new state.
 */
public class UserInfoChangedEvent implements Marker {
    private final SensorState state;

    public UserInfoChangedEvent(SensorState state) {
        // The state after the change, as the sender passes it.
        this.state = state;
    }

    public SensorState getState() {
        return state;
    }
}
