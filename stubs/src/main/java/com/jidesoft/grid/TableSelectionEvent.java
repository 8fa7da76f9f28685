// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TableSelectionEvent: the block of
// cells (first and last row and column, -1 when not known) whose selection changed, and whether
// the change is still under way.
package com.jidesoft.grid;

import java.util.EventObject;

public class TableSelectionEvent extends EventObject {
    private final int firstRowIndex;
    private final int lastRowIndex;
    private final int firstColumnIndex;
    private final int lastColumnIndex;
    private final boolean isAdjusting;

    public TableSelectionEvent(Object source, int firstRowIndex, int lastRowIndex, int firstColumnIndex,
            int lastColumnIndex, boolean isAdjusting) {
        super(source);
        this.firstRowIndex = firstRowIndex;
        this.lastRowIndex = lastRowIndex;
        this.firstColumnIndex = firstColumnIndex;
        this.lastColumnIndex = lastColumnIndex;
        this.isAdjusting = isAdjusting;
    }

    public int getFirstRowIndex() { return firstRowIndex; }
    public int getLastRowIndex() { return lastRowIndex; }
    public int getFirstColumnIndex() { return firstColumnIndex; }
    public int getLastColumnIndex() { return lastColumnIndex; }
    public boolean getValueIsAdjusting() { return isAdjusting; }
}
