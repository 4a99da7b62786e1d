/*
 * Holder pairing a collection of BatchItem entries with a retry count and the observers for the
 * batch. Fields are set once in the constructor and only read afterwards, and the collection is
 * kept by reference, not copied.
 */
package com.alvotia.core;

import java.util.Collection;

public class EntryBatch implements Marker {

    private int retryCount;
    private Collection<BatchItem> entries;
    private ServiceLocationListenerAttributes<ItemBatch> observers;

    public EntryBatch(int retryCount, Collection<BatchItem> entries, ServiceLocationListenerAttributes<ItemBatch> observers) {
        this.retryCount = retryCount;
        this.observers = observers;
        this.entries = entries;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Collection<BatchItem> getEntries() {
        return entries;
    }

    public ServiceLocationListenerAttributes<ItemBatch> getObservers() {
        return observers;
    }
}
