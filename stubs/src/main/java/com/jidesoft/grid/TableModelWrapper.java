// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.TableModelWrapper: a table
// model that shows the rows of another model in another order or selection.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface TableModelWrapper extends TableModel {
    TableModel getActualModel();
    /** The row of the wrapped model shown at this row, or -1. */
    int getActualRowAt(int row);
    /** The row at which this wrapper shows the wrapped model's row, or -1. */
    int getVisualRowAt(int actualRow);
}
