package com.alvotia.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the sticky battery-changed broadcast into a BatteryInfo and keeps it in the shared
 * BatteryState.
 */
public class BatteryMonitor {
    private final Context context;
    private final BatteryState batteryState;

    private BatteryMonitor(BatteryMonitorBuilder builder) {
        context = builder.context;
        batteryState = builder.batteryState;
    }

    /** The current battery snapshot; the last one read when the broadcast is not available. */
    public BatteryInfo getBatteryInfo() {
        // A null receiver only reads the sticky broadcast and registers nothing, so there is
        // nothing to unregister.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Null when no sticky broadcast exists; then the previous snapshot is returned, which may
        // itself be null.
        if (intent != null) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // e.g. level 45 of scale 50 gives 90.0. A missing level or a zero scale gives null
            // rather than a division by zero. Charging means plugged into any source. Missing
            // temperature or voltage become 0.
            batteryState.set(new BatteryInfo(
                    intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY),
                    intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN),
                    level >= 0 && scale > 0 ? 100f * level / scale : null,
                    intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false),
                    intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0),
                    intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0),
                    plugged != 0,
                    plugged));
        }
        return batteryState.get();
    }

    public static class BatteryMonitorBuilder {
        private Context context;
        private BatteryState batteryState;

        public BatteryMonitorBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public BatteryMonitorBuilder withBatteryState(BatteryState batteryState) {
            this.batteryState = batteryState;
            return this;
        }

        /**
         * Checks nothing: without a context, getBatteryInfo throws NullPointerException.
         */
        public BatteryMonitor build() {
            return new BatteryMonitor(this);
        }
    }
}
