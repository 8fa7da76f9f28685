package com.jidesoft.pivot;

/**
 * Source of a value; PivotValue unwraps values of this type.
 */
public interface ValueSource {
    /**
     * Called by PivotValue.getValue in mode 0 to unwrap a stored value.
     */
    Object getValue();
}
