package com.alvotia.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Counts the devices bonded to the Bluetooth adapter.
 */
public class BluetoothCollectorImpl implements ResultProvider {
    private final Context context;
    private final PermissionProvider permissionProvider;

    public BluetoothCollectorImpl(Context context, PermissionProvider permissionProvider) {
        this.context = context;
        this.permissionProvider = permissionProvider;
    }

    /** Null without an adapter or the connect permission. */
    @Override
    public BondedDevices getResult() {
        // getSystemService may return null on a device without Bluetooth.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Checked before getBondedDevices, which needs the connect permission on newer Android and
        // throws without it.
        if (adapter == null || !permissionProvider.hasBluetoothConnect()) {
            return null;
        }
        // Counts bonded devices whether they are in range or not.
        return new BondedDevices(adapter.getBondedDevices().size());
    }

    public static class BondedDevices implements Result {
        private final int count;

        BondedDevices(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }
}
