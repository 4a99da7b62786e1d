package com.alvotia.core;

/**
 * Value object pairing an SDK name with its ClientInfo; equality and hash use both fields, either
 * of which may be null.
 */
public class EventsConfigEvent implements Marker {
    private String sdk;
    private ClientInfo eventsConfig;

    public EventsConfigEvent(String sdk, ClientInfo eventsConfig){
        this.sdk = sdk;
        this.eventsConfig = eventsConfig;
    }

    public ClientInfo getEventsConfig() { return this.eventsConfig;}

    public String getSdk() { return this.sdk;}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventsConfigEvent that = (EventsConfigEvent) o;

        // Null fields compare equal only to null, so two events with no sdk can still be equal.
        if (sdk != null ? !sdk.equals(that.sdk) : that.sdk != null)
            return false;
        return eventsConfig != null ? eventsConfig.equals(that.eventsConfig) : that.eventsConfig == null;
    }

    @Override
    public int hashCode() {
        int result = sdk != null ? sdk.hashCode() : 0;
        result = 31 * result + (eventsConfig != null ? eventsConfig.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EventsConfigEvent{" +
                "sdk='" + sdk + '\'' +
                ", eventsConfig=" + eventsConfig +
                '}';
    }
}
