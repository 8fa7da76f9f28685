// Stand-in for the span model interface of 002_com's JIDE grid copy (JIDE Grids' SpanModel under the name that
// copy gives it; the interface itself is not in any folder): the cell span at a cell, and whether spans are on.
package com.jidesoft.grid;

public interface CellProvider {
    CellSpan getCell(int row, int column);

    boolean isReady();
}
