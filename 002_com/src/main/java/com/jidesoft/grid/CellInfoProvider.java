/*
 * Lets a table hand out the Observer describing one cell.
 */
package com.jidesoft.grid;

public interface CellInfoProvider {
    public Observer getCellInfo(int row, int column);
}
