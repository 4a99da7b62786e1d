package com.alvotia.core;

/**
 * The event that provide the previous and the current state of the state machine. The previous state
 * may be null if there isn't.
 *
 */
public class StateTransitionEvent implements Marker
{
    private final Snapshot currentState;
    private Snapshot previousState;

    public StateTransitionEvent()
    {
        // The no-arg constructor never sets the previous state, so an event built here has a null
        // previous state and isActiveAt always returns true.
        currentState = Snapshot.create();
    }

    /**
     * Get the current state of the state machine.
     *
     * @return the current state of the state machine.
     */
    public Snapshot getCurrentState()
    {
        return currentState;
    }

    /**
     * Returns true unless both snapshots are present and valid. The current snapshot's relative
     * time is the interval passed to TimeUtils, measured from the previous snapshot's relative
     * time.
     */
    public boolean isActiveAt(final long relativeTt)
    {
        if (previousState != null
                && previousState.isValid()
                && currentState.isValid())
        {
            final long interval = currentState.getRelativeTime();
            return (TimeUtils.isExpired(previousState.getRelativeTime(), interval, relativeTt) ||
                    TimeUtils.isBefore(previousState.getRelativeTime(), interval));
        }
        // A missing or invalid snapshot counts as active rather than inactive.
        return true;
    }

    /**
     * Get the previous state of the state machine.
     *
     * @return the previous state of the state machine, which can be null.
     */
    public Snapshot getPreviousState()
    {
        return previousState;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StateTransitionEvent that = (StateTransitionEvent) o;

        // A null previous state equals only another null previous state. This keeps equals in step
        // with hashCode, which hashes null as 0.
        if (previousState != null ? !previousState.equals(that.previousState) : that.previousState != null)
            return false;
        return currentState.equals(that.currentState);
    }

    @Override
    public int hashCode()
    {
        int result = previousState != null ? previousState.hashCode() : 0;
        result = 31 * result + currentState.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        return "StateTransitionEvent{" +
                "previousState=" + previousState +
                ", currentState=" + currentState +
                '}';
    }


    /**
     * A builder class implemented according to the <a href="https://en.wikipedia.org/wiki/Builder_pattern">Builder pattern</a>:
     * <pre><code>
     * {@code
     * StateTransitionEvent model = new StateTransitionEvent.Builder()
     *      .setPreviousState(someValue)
     *      .setCurrentState(somOtherValue)
     *      .build();
     * }
     * </code></pre>
     */
    public static class Builder
    {
        private Snapshot previousState;
        private Snapshot currentState;

        public Builder()
        {
            // The default current state is Snapshot.create(). Calling setCurrentState(null)
            // replaces it with null, and equals and hashCode would then throw on that null.
            this.currentState = Snapshot.create();
        }

        /**
         * Set the current state
         *
         * @param currentState the state of the state machine at that time. If not provided, Snapshot.create()
         * is used
         */
        public Builder setCurrentState(Snapshot currentState)
        {
            this.currentState = currentState;
            return this;
        }

        /**
         * Set the previous state
         *
         * @param previousState the state of the state machine at the last transition.
         */
        public Builder setPreviousState(Snapshot previousState)
        {
            this.previousState = previousState;
            return this;
        }

        /**
         * Create a StateTransitionEvent from the data received. This method must be the last method called
         * in your chain definition.
         *
         * @return a StateTransitionEvent with the data sent
         */
        public StateTransitionEvent build()
        {
            return new StateTransitionEvent(this);
        }
    }


    /**
     * Copies the builder fields as given. The builder can still be changed afterwards without
     * affecting events already built.
     */
    private StateTransitionEvent(Builder builder)
    {
        this.previousState = builder.previousState;
        this.currentState = builder.currentState;
    }
}
