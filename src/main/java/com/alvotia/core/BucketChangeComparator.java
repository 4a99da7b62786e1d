package com.alvotia.core;

import java.util.Comparator;

/**
 * Orders bucket changes from the oldest to the newest.
 */
public class BucketChangeComparator implements Comparator<BucketChange> {
    @Override
    public int compare(BucketChange l, BucketChange r) {
        // Long.compare avoids the overflow that subtracting timestamps could cause.
        return Long.compare(l.getTimestamp(), r.getTimestamp());
    }
}
