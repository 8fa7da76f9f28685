package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * A TableModelProvider is a model that provides another table model at
 * a given model location.
 */
public interface TableModelProvider {
    /**
     * Gets the sub model at a given cell.
     *
     * @param viewRow    The row.
     * @param viewColumn The column.
     * @return The model.
     */
    TableModel getSubModel(int viewRow, int viewColumn);
}
