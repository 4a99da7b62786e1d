/*
 * Value pairing a list of events with the callback for one request. The constructor copies the
 * list, so later changes to the caller's list don't reach the request. equals and hashCode use the
 * list contents and the callback.
 */
package com.alvotia.core;

import java.util.ArrayList;
import java.util.List;

public class EventsApiClientRequest {

    private final List<Event> eventList;
    private final RequestCallback clientListener;

    public EventsApiClientRequest(List<Event> eventList, RequestCallback clientListener) {
        // A null list throws NullPointerException here, so eventList is never null, which is why
        // equals and hashCode use it without a null check.
        this.eventList = new ArrayList<>(eventList);
        this.clientListener = clientListener;
    }

    public RequestCallback getClientListener() {
        return clientListener;
    }

    public List<Event> getEventList() {
        // Returns the internal copy itself, so changes made through it alter this request and its
        // hash.
        return eventList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventsApiClientRequest that = (EventsApiClientRequest) o;

        if (!eventList.equals(that.eventList)) return false;
        return clientListener != null ? clientListener.equals(that.clientListener) : that.clientListener == null;
    }

    @Override
    public int hashCode() {
        int result = eventList.hashCode();
        result = 31 * result + (clientListener != null ? clientListener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EventsApiClientRequest{" +
                "eventList=" + eventList +
                ", clientListener=" + clientListener +
                '}';
    }
}
