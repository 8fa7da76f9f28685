// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TableModelWrapperUtils: converts
// rows between a chain of TableModelWrappers and the model at its bottom.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public final class TableModelWrapperUtils {
    private TableModelWrapperUtils() {
    }

    /** The innermost model under the wrappers. */
    public static TableModel getActualTableModel(TableModel model) {
        while (model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getActualModel();
        }
        return model;
    }

    /** The row of the innermost model shown at row of model; -1 if none. */
    public static int getActualRowAt(TableModel model, int row) {
        while (model instanceof TableModelWrapper && row >= 0) {
            row = ((TableModelWrapper) model).getActualRowAt(row);
            model = ((TableModelWrapper) model).getActualModel();
        }
        return row;
    }

    /** The row of model at which the innermost model's actualRow is shown; -1 if it is not. */
    public static int getRowAt(TableModel model, int actualRow) {
        if (model instanceof TableModelWrapper) {
            TableModelWrapper wrapper = (TableModelWrapper) model;
            int inner = getRowAt(wrapper.getActualModel(), actualRow);
            return inner < 0 ? -1 : wrapper.getVisualRowAt(inner);
        }
        return actualRow;
    }
}
