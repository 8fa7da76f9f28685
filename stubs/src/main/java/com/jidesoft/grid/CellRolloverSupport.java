// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.CellRolloverSupport: a cell
// editor that wants to start editing when the mouse moves over its cell.
package com.jidesoft.grid;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

public interface CellRolloverSupport {
    boolean isRollover(JTable table, MouseEvent e, int row, int column);
}
