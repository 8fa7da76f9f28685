// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.ContextSensitiveTableModel:
// a table model that names the class, converter context and editor context of each cell.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import javax.swing.table.TableModel;

public interface ContextSensitiveTableModel extends TableModel {
    ConverterContext getConverterContextAt(int row, int column);
    EditorContext getEditorContextAt(int row, int column);
    Class<?> getCellClassAt(int row, int column);
}
