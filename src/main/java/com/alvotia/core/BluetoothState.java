package com.alvotia.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Whether the Bluetooth adapter is on; unknown (null) without an adapter or the connect
 * permission.
 */
public class BluetoothState {
    private final Context context;
    private final PermissionProvider permissionProvider;

    public BluetoothState(Context context, PermissionProvider permissionProvider) {
        this.context = context;
        this.permissionProvider = permissionProvider;
    }

    /**
     * Boxed so that null can mean unknown; callers must check before unboxing.
     */
    public Boolean isEnabled() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Without the connect permission, isEnabled may throw on newer Android, so the state is
        // reported as unknown.
        if (adapter == null || !permissionProvider.hasBluetoothConnect()) {
            return null;
        }
        return adapter.isEnabled();
    }
}
