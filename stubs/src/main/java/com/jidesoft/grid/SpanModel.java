// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.SpanModel: a table model that
// tells which cells are merged into one span (read by CellSpanTable).
package com.jidesoft.grid;

public interface SpanModel {
    /** The span holding the cell, or null when the cell stands alone. */
    CellSpan getCellSpanAt(int rowIndex, int columnIndex);

    boolean isCellSpanOn();
}
