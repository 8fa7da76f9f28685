package com.jidesoft.pivot;

/**
 * A cell made of a number of value sources.
 */
public interface PivotCell {
    /**
     * Number of value sources that getItem exposes.
     */
    int getCount();

    ValueSource getItem(int i);
}
