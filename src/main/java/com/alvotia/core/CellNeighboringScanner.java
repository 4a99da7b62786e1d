package com.alvotia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows the neighbouring cells the device hears: on each localization refresh, when none of the
 * cells heard before is still heard, the device moved and a LocationChangedEvent is published.
 * The config key cell_neighboring_en turns it off.
 */
public class CellNeighboringScanner extends ListeningModule<LocationRefreshEvent> {
    private final Context context;
    private final ConfigStore config;
    private Set<String> lastNeighbours = new HashSet<>();

    public CellNeighboringScanner(Context context, EventHub eventDispatcher, ConfigStore config) {
        super(eventDispatcher, LocationRefreshEvent.class);
        this.context = context;
        this.config = config;
    }

    @Override
    void handle(LocationRefreshEvent event) {
        // Read on each refresh, so a config change applies at the next one; defaults to on.
        if (config.getBoolean("cell_neighboring_en", true)) {
            checkNeighbours();
        }
    }

    @SuppressLint("MissingPermission")
    private void checkNeighbours() {
        Set<String> neighbours = new HashSet<>();
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = telephony != null ? telephony.getAllCellInfo() : null;
            if (cells != null) {
                for (CellInfo info : cells) {
                    if (!info.isRegistered()) {
                        // The key is the cell identity's string form; a cell counts as heard again
                        // only if that string is equal.
                        neighbours.add(String.valueOf(info.getCellIdentity()));
                    }
                }
            }
        } catch (SecurityException e) {
            // Without permission the last set stays unchanged, and the next successful read
            // compares against it.
            return;
        }
        Set<String> common = new HashSet<>(neighbours);
        common.retainAll(lastNeighbours);
        // Both sets must be non-empty, so the first read and a read that heard nothing never count
        // as a move. e.g. {A,B} then {C} publishes; {A,B} then {B,C} does not.
        if (!lastNeighbours.isEmpty() && !neighbours.isEmpty() && common.isEmpty()) {
            publish(new LocationChangedEvent());
        }
        // Replaced even when empty, so the read after an empty one cannot publish.
        lastNeighbours = neighbours;
    }
}
