/*
 * Contract for supplying the cell objects and the CellInfo at a row and column.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.CellInfo;

public interface CellDataProvider {


    public Object[] getCells(int row, int col);


    public CellInfo getCellInfo(int row, int col);
}
