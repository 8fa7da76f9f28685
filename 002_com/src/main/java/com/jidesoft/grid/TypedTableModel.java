/*
 * A table model that supplies the class, converter attributes and editor info for each cell, which
 * TypedTable reads to choose renderers and editors.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;

public interface TypedTableModel extends TableModel {
    ConverterContext getCellAttributes(int row, int column);

    CellEditorInfo getCellType(int row, int column);

    Class getCellClass(int row, int column);
}
