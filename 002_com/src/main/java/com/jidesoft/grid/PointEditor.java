package com.jidesoft.grid;

import java.awt.Point;

/**
 * A text cell editor constructed for the Point type.
 */
public class PointEditor extends TextCellEditor {
    /**
     * Constructs a new PointEditor class
     */
    @SuppressWarnings("rawtypes")
	public PointEditor() {
        super(Point.class);
    }
}
