package com.jidesoft.grid;

/**
 * ShortType is the type for {@link Short}.
 */
public class ShortType extends FileCellEditor {
    /**
     * Binds this type to the Short class.
     */
    public ShortType() {
        super(Short.class);
    }
}
