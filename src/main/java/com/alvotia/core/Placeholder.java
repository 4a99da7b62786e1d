/*
 * A Marker implementation with no state or behavior.
 */
package com.alvotia.core;

public class Placeholder implements Marker {

    public Placeholder() {
    }

}
