/*
 * Extends Ranked with a count and with a visibility flag and rank for each index.
 */
package com.jidesoft.comparison;

public interface RankedIndexes extends Ranked {
    int getCount();

    boolean isVisible(int index);

    int getRank(int index);
}
