package com.jidesoft.grid;

import java.awt.Rectangle;

/**
 * RectangleType is the ValueType for {@link Rectangle}.
 */
public class RectangleType extends TextCellEditor {
    public RectangleType() {
        // Binds this type to the Rectangle class.
        super(Rectangle.class);
    }
}
