/*
 * An immutable Marker wrapping one scan-result attributes value, built through the of factory
 * because the constructor is private. Equality and the hash code delegate to the wrapped value,
 * and two events holding null are equal.
 */
package com.alvotia.core;

public class SessionEvent implements Marker {
    private ServiceLocationListenerAttributes<BluetoothScanSnapshot> value;

    private SessionEvent(ServiceLocationListenerAttributes<BluetoothScanSnapshot> scanResult) {
        this.value = scanResult;
    }

    public static SessionEvent of(ServiceLocationListenerAttributes<BluetoothScanSnapshot> scanResult) {
        return new SessionEvent(scanResult);
    }

    public ServiceLocationListenerAttributes<BluetoothScanSnapshot> getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain SessionEvent.
        if (o == null || getClass() != o.getClass()) return false;
        SessionEvent optic = (SessionEvent) o;
        return value != null ? value.equals(optic.value) : optic.value == null;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
