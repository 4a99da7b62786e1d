/*
 * Rates a set of cells by their strongest member: 2 if its strength is in the strong range, 1 if
 * it is in the weak range, and 0 otherwise or for a null or empty collection.
 */
package com.alvotia.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfidenceClassifier {

    private final IntegerRange strongRule;
    private final IntegerRange weakRule;

    public ConfidenceClassifier(IntegerRange strongRule, IntegerRange weakRule) {
        this.strongRule = strongRule;
        this.weakRule = weakRule;
    }

    public int classify(Collection<CellInfo> cells) {
        if (cells != null && cells.isEmpty() == false) {
            // Sorting a copy leaves the caller's collection in its own order.
            List<CellInfo> sortedCells = new ArrayList<>(cells);
            Collections.sort(sortedCells, new Comparator<CellInfo>() {
                @Override
                public int compare(CellInfo o1, CellInfo o2) {
                    // Descending order, so index 0 holds the strongest cell.
                    return o2.getSignalStrength() - o1.getSignalStrength();
                }
            });
            CellInfo cell = sortedCells.get(0);
            // The strong range is checked first, so a value in both ranges gives 2. Only the top
            // cell is tested, so if it misses both ranges the result is 0 even when a weaker cell
            // lies in the weak range.
            if (strongRule.contains(cell.getSignalStrength())) {
                return 2;
            }
            if (weakRule.contains(cell.getSignalStrength())) {
                return 1;
            }
        }
        return 0;
    }
}
