package com.alvotia.core;

import java.util.Objects;

/**
 * A device seen in a Bluetooth LE scan; uuid, major and minor are set only for iBeacons.
 */
public class BluetoothDevice {
    private final String name;
    private final String address;
    private final int rssi;
    private final String uuid;
    private final Integer major;
    private final Integer minor;

    /**
     * The builder checks nothing: name, address, uuid, major and minor may be null, and rssi
     * defaults to 0.
     */
    private BluetoothDevice(Builder builder) {
        this.name = builder.name;
        this.address = builder.address;
        this.rssi = builder.rssi;
        this.uuid = builder.uuid;
        this.major = builder.major;
        this.minor = builder.minor;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public String getUuid() {
        return uuid;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass never equals a BluetoothDevice.
        if (o == null || getClass() != o.getClass()) return false;
        BluetoothDevice that = (BluetoothDevice) o;
        // rssi is part of equality, so the same device seen at another signal strength is a
        // separate element in a Set.
        return rssi == that.rssi && Objects.equals(name, that.name) && Objects.equals(address, that.address)
                && Objects.equals(uuid, that.uuid) && Objects.equals(major, that.major) && Objects.equals(minor, that.minor);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal devices hash alike.
        return Objects.hash(name, address, rssi, uuid, major, minor);
    }

    public static class Builder {
        private String name;
        private String address;
        private int rssi;
        private String uuid;
        private Integer major;
        private Integer minor;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder rssi(int rssi) {
            this.rssi = rssi;
            return this;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder major(Integer major) {
            this.major = major;
            return this;
        }

        public Builder minor(Integer minor) {
            this.minor = minor;
            return this;
        }

        public BluetoothDevice build() {
            return new BluetoothDevice(this);
        }
    }
}
