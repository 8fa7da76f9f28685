// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.CellSpanTable. Cell spans are
// switched on and off here; with no span model a CellSpanTable draws every cell on its own, as the
// callers use it.
package com.jidesoft.grid;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CellSpanTable extends CellStyleTable {
    private boolean cellSpanOn = true;

    public CellSpanTable() {
        super();
    }

    public CellSpanTable(TableModel model) {
        super(model);
    }

    public CellSpanTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }

    public CellSpanTable(TableModel model, TableColumnModel columnModel, javax.swing.ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
    }

    public CellSpanTable(java.util.Vector rowData, java.util.Vector columnNames) {
        super(rowData, columnNames);
    }

    public CellSpanTable(int rows, int columns) {
        super(rows, columns);
    }

    public CellSpanTable(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    public boolean isCellSpanOn() { return cellSpanOn; }
    public void setCellSpanOn(boolean b) { cellSpanOn = b; }

    /** Whether the model under the wrappers is a SpanModel with its spans switched on. */
    public boolean hasSpanModel() {
        TableModel actual = getActualModel();
        return isCellSpanOn() && actual instanceof SpanModel && ((SpanModel) actual).isCellSpanOn();
    }

    /** The span holding the view cell, in view rows and columns, or null when the cell stands alone. */
    public CellSpan getCellSpanAt(int row, int column) {
        if (!hasSpanModel() || row < 0 || column < 0) {
            return null;
        }
        int actualRow = TableModelWrapperUtils.getActualRowAt(getModel(), row);
        CellSpan span = ((SpanModel) getActualModel()).getCellSpanAt(actualRow, convertColumnIndexToModel(column));
        if (span == null) {
            return null;
        }
        return new CellSpan(row - (actualRow - span.getRow()), convertColumnIndexToView(span.getColumn()),
                span.getRowSpan(), span.getColumnSpan());
    }
}
