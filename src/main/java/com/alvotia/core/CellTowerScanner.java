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
public class CellTowerScanner extends ListeningModule<LocationRefreshEvent> {
    private final Context context;
    private String lastCell;

    private CellTowerScanner(ModuleBuilder<CellTowerScanner> builder) {
        super(builder.eventDispatcher, LocationRefreshEvent.class);
        context = builder.context;
    }

    @Override
    void handle(LocationRefreshEvent event) {
        checkServingCell();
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
                        // When several cells are registered, the last one in the list wins.
                        cell = String.valueOf(info.getCellIdentity());
                    }
                }
            }
        } catch (SecurityException e) {
            return;
        }
        // No event on the first read, or when no registered cell was found.
        if (cell != null && lastCell != null && !cell.equals(lastCell)) {
            publish(new LocationChangedEvent());
        }
        // Set to null after a read with no registered cell, so the next change of cell is not
        // reported.
        lastCell = cell;
    }

    public static class Builder extends ModuleBuilder<CellTowerScanner> {
        public Builder(Context context, EventHub eventDispatcher) {
            // The private constructor is reached only through this builder's factory.
            super(context, eventDispatcher, CellTowerScanner::new);
        }
    }
}
