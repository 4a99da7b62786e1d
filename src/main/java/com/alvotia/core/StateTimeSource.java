package com.alvotia.core;

/**
 * The session state and the SDK clock, handed together to the localization service.
 */
public class StateTimeSource {
    private final StateProvider stateProvider;
    private final Clock clock;

    /**
     * Keeps both references as given, with no null checks.
     */
    public StateTimeSource(StateProvider stateProvider, Clock clock) {
        this.stateProvider = stateProvider;
        this.clock = clock;
    }
}
