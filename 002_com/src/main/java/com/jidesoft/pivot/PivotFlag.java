/*
 * Immutable wrapper around one int, with shared ZERO and ONE instances for the two common values.
 */
package com.jidesoft.pivot;

class PivotFlag {
    static final PivotFlag ZERO = new PivotFlag(0);
    static final PivotFlag ONE = new PivotFlag(1);
    private int value;

    public PivotFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
