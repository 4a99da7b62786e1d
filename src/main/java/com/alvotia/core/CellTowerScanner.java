package com.alvotia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Follows the cell tower serving the device: on each localization refresh, a new serving cell
 * means the device moved, so a LocationChangedEvent is published.
 */
public class CellTowerScanner extends BaseModule {
    private final Context context;
    private final Subscription<LocationRefreshEvent> refreshSubscription;
    private String lastCell;

    private CellTowerScanner(Builder builder) {
        super(builder.eventDispatcher);
        context = builder.context;
        refreshSubscription = new Subscription<>(ConfigFlags.SERVICE_LOCATION, getName(),
                new ChangeCallback<LocationRefreshEvent>() {
                    @Override
                    public void onChange(LocationRefreshEvent event) {
                        if (isActive()) {
                            checkServingCell();
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        eventDispatcher.subscribe(LocationRefreshEvent.class, refreshSubscription);
    }

    @Override
    public void onStop() {
        eventDispatcher.unsubscribe(LocationRefreshEvent.class, refreshSubscription);
        release();
    }

    @SuppressLint("MissingPermission")
    private void checkServingCell() {
        String cell = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = telephony != null ? telephony.getAllCellInfo() : null;
            if (cells != null) {
                for (CellInfo info : cells) {
                    if (info.isRegistered()) {
                        cell = String.valueOf(info.getCellIdentity());
                    }
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (cell != null && lastCell != null && !cell.equals(lastCell)) {
            publish(new LocationChangedEvent());
        }
        lastCell = cell;
    }

    public static class Builder {
        private final Context context;
        private final EventDispatcher2 eventDispatcher;
        private ConfigStore config;
        private Clock storage;

        public Builder(Context context, EventDispatcher2 eventDispatcher) {
            this.context = context;
            this.eventDispatcher = eventDispatcher;
        }

        public Builder setConfig(ConfigStore config) {
            this.config = config;
            return this;
        }

        public Builder setStorage(Clock storage) {
            this.storage = storage;
            return this;
        }

        public CellTowerScanner build() {
            return new CellTowerScanner(this);
        }
    }
}
