// Stand-in for the style model interface of 002_com's JIDE grid copy (JIDE Grids' StyleModel under the name that
// copy gives it; the interface itself is not in any folder): the cell style of a cell.
package com.jidesoft.grid;

public interface CellStyleSource2 {
    CellStyle getCellStyle(int row, int column);
}
