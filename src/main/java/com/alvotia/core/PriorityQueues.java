/*
 * Compares two priority queues by the order in which their elements would be polled.
 */
package com.alvotia.core;

import java.util.PriorityQueue;

public class PriorityQueues {
    public static <V> boolean equalQueues(PriorityQueue<V> lhs, PriorityQueue<V> rhs) {
        if (lhs == rhs) {
            return true;
        }

        if (lhs == null || rhs == null) {
            return false;
        }

        if (lhs.size() != rhs.size()) {
            return false;
        }

        // Polling copies leaves the caller's queues intact. Polling also yields priority order,
        // which iterating a PriorityQueue does not.
        PriorityQueue<V> lhsCopy = new PriorityQueue<V>(lhs);
        PriorityQueue<V> rhsCopy = new PriorityQueue<V>(rhs);

        while (lhsCopy.peek() != null) {
            V lv = lhsCopy.poll();
            V rv = rhsCopy.poll();

            if (lv != null && !lv.equals(rv)) {
                return false;
            }

            if (lv == null && rv != null) {
                return false;
            }
        }

        return true;
    }
}
