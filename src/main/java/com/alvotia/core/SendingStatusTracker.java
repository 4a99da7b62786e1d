package com.alvotia.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tracks the sending status of each visit under its key and persists the whole map after every
 * change.
 */
public class SendingStatusTracker {
    public SendingStatusStore store;
    /**
     * Status 0, the start value of the events-handler status of every new item.
     */
    private final Integer initialState;
    public HashMap<String, SendingStatus> items;
    /**
     * Visits-server status of items added from now on; changed with setCurrentState.
     */
    private Integer currentState;

    public SendingStatusTracker(SendingStatusStore store) {
        this.store = store;
        this.initialState = 0;
        this.currentState = this.initialState;
        // Falls back to an empty map when the store has nothing saved.
        this.items = store.load() != null ? store.load()
                : new HashMap<>();
    }

    /**
     * Field 0 updates the visits-server status and field 1 the events-handler status; any other
     * value rewrites the item unchanged. Keys that are not present are ignored.
     */
    private void updateItemCounter(PredictionHasher key, int state, int field) {
        String keyStr = key.getKey();
        SendingStatus currentStatus = items.get(keyStr);

        if (currentStatus != null) {
            SendingStatus.Builder builder = currentStatus.toBuilder();

            // The field numbers match getItemsByState: 0 is the visits server, 1 the events
            // handler.
            switch (field) {
                case 0: // visitsServer field
                    builder.setVisitsServerStatus(state);
                    break;
                case 1: // eventsHandler field
                    builder.setEventsHandlerStatus(state);
                    break;
            }
            items.put(keyStr, builder.build());
        }
    }

    /**
     * Active means both statuses are 1 or 3; status 2 on either side marks the item as blocked.
     */
    private boolean isActiveState(SendingStatus status) {
        // Example as (events handler, visits server): (1, 3) is active, (1, 0) neither active nor
        // blocked, (2, 1) blocked.
        return (status.getEventsHandlerStatus() == 1 || status.getEventsHandlerStatus() == 3) &&
                (status.getVisitsServerStatus() == 1 || status.getVisitsServerStatus() == 3);
    }

    private boolean isBlockedState(SendingStatus status) {
        return status.getEventsHandlerStatus() == 2 || status.getVisitsServerStatus() == 2;
    }

    /**
     * State 0 selects items whose visits-server status is 2, and state 1 selects items whose
     * events-handler status is 2.
     */
    public List<PredictionHasher> getItemsByState(int state) {
        List<PredictionHasher> result = new ArrayList<>();
        for (SendingStatus s : items.values()) {
            // A state other than 0 or 1 selects nothing.
            if (s != null && (state == 0 && s.getVisitsServerStatus() == 2 ||
                    (state == 1 && s.getEventsHandlerStatus() == 2))) {
                result.add(s.getVisitKey());
            }
        }
        return result;
    }

    public void clearAll() {
        items.clear();
        store.clear();
    }

    public void updateAllCounters(int oldState, int newState) {
        // Iterates over a copy of the keys because entries are replaced during the loop.
        List<String> keys = new ArrayList<>(items.keySet());
        for(String mapkey: keys){
            SendingStatus status = items.get(mapkey);
            if (status != null) {
                SendingStatus.Builder builder = status.toBuilder();
                // Each status is matched on its own. With old 2 and new 0, (events 1, server 2)
                // becomes (events 1, server 0).
                if (status.getVisitsServerStatus() == oldState) {
                    builder.setVisitsServerStatus(newState);
                }
                if (status.getEventsHandlerStatus() == oldState) {
                    builder.setEventsHandlerStatus(newState);
                }
                items.put(mapkey, builder.build());
            }
        }
        store.save(items);
    }

    public void addItem(PredictionHasher key) {
        if(key == null) return;

        SendingStatus item = new SendingStatus.Builder()
                .setVisitKey(key)
                .setEventsHandlerStatus(initialState)
                .setVisitsServerStatus(currentState)
                .build();

        items.put(key.getKey(), item);
        store.save(items);
    }

    public void setCurrentState(Integer state) {
        // Only items added later take this value; existing items keep their status.
        this.currentState = state;
    }

    /**
     * Later events with the same key overwrite earlier ones, and the store is saved once after the
     * loop.
     */
    public void addItems(List<VisitEvent> events) {
        if (events == null) return;

        for (VisitEvent event : events) {
            PredictionHasher key = PredictionHasher.from(event);
            SendingStatus item = new SendingStatus.Builder()
                    .setVisitKey(key)
                    .setEventsHandlerStatus(initialState)
                    .setVisitsServerStatus(currentState)
                    .build();

            items.put(key.getKey(), item);
        }
        store.save(items);
    }

    /**
     * events must not be null. state is the new value, and counter the field number as in
     * updateItemCounter.
     */
    public void updateCounters(List<VisitEvent> events, int state, int counter) {
        for (VisitEvent event : events) {
            PredictionHasher key = PredictionHasher.from(event);
            updateItemCounter(key, state, counter);
        }
        store.save(items);
    }

    public void removeActiveItems() {
        // Keys are collected first because removing inside a loop over values() would throw
        // ConcurrentModificationException.
        List<PredictionHasher> activeItems = getActiveItems();
        for (PredictionHasher item : activeItems) {
            items.remove(item.getKey());
        }
        store.save(items);
    }

    /**
     * Writes the same state into the chosen field of every stored item.
     */
    public void updateAllItems(int state, int counter) {
        for (SendingStatus status : items.values()) {
            updateItemCounter(status.getVisitKey(), state, counter);
        }
        store.save(items);
    }

    public void removeItem(PredictionHasher key) {
        if(key == null) return;

        items.remove(key.getKey());
        store.save(items);
    }

    /**
     * A null or empty list removes every item and clears the store.
     */
    public void retainItems(List<PredictionHasher> keys) {
        if(keys == null || keys.isEmpty()) {
            clearAll();
            return;
        }

        // Iterates over a copy so entries can be removed during the loop.
        List<SendingStatus> itemsList = new ArrayList<>(items.values());
        for(SendingStatus status: itemsList) {
            PredictionHasher itemKey = status.getVisitKey();
            // Membership uses PredictionHasher's equals.
            if (!keys.contains(itemKey)) {
                items.remove(itemKey.getKey());
            }
        }
        store.save(items);
    }

    public List<PredictionHasher> getActiveItems() {
        List<PredictionHasher> activeItems = new ArrayList<>();

        for (SendingStatus status : items.values()) {
            if (status != null && isActiveState(status)) {
                activeItems.add(status.getVisitKey());
            }
        }
        return activeItems;
    }

    /**
     * An unknown key counts as active.
     */
    public boolean isItemActive(PredictionHasher key) {
        // key must not be null.
        SendingStatus status = items.get(key.getKey());
        return status == null || isActiveState(status);
    }

    public boolean hasBlockedItems() {
        for (SendingStatus status : items.values()) {
            if (status != null && isBlockedState(status)) {
                return true;
            }
        }
        return false;
    }
}
