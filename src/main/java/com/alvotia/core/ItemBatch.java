/*
 * Holds a count and a collection of batch items as a Marker; the count is stored as given and is
 * not taken from the collection.
 */
package com.alvotia.core;

import java.util.Collection;

public class ItemBatch implements Marker {

    private int count;
    private Collection<BatchItem> items;

    public ItemBatch(int count, Collection<BatchItem> items) {
        this.count = count;
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public Collection<BatchItem> getItems() {
        return items;
    }
}
