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

    public CellSpanTable(int rows, int columns) {
        super(rows, columns);
    }

    public CellSpanTable(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    public boolean isCellSpanOn() { return cellSpanOn; }
    public void setCellSpanOn(boolean b) { cellSpanOn = b; }
}
