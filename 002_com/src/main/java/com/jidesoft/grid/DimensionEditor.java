/*
 * Cell editor for Dimension values, built on TextCellEditor.
 */
package com.jidesoft.grid;

import java.awt.Dimension;

public class DimensionEditor extends TextCellEditor {
    public DimensionEditor() {
        super(Dimension.class);
    }
}
