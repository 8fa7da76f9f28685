// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.TableStyleProvider: gives the
// CellStyle of a cell of a CellStyleTable.
package com.jidesoft.grid;

import javax.swing.JTable;

public interface TableStyleProvider {
    CellStyle getCellStyleAt(JTable table, int rowIndex, int columnIndex);
}
