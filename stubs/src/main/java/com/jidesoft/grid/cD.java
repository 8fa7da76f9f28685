// Stand-in for the obfuscated JIDE Grids class com.jidesoft.grid.cD of 002_com's copy: the column
// type (a GridColumn, the copy's com.jidesoft.grid.Z) whose values are computed rather than read
// from a column of the table model. 002's own computed columns (ColumnBase, UserColumn) are left
// out, since their licence integrity test ends the program under the licence manager stand-in.
package com.jidesoft.grid;

public abstract class cD implements GridColumn {
}
