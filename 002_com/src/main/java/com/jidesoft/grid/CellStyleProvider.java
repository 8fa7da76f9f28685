package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * Indices refer to the passed model, which may differ from a table view's row and column order.
 */
public interface CellStyleProvider {
    /**
     * Gets the {@link CellStyle} for the cell in given model row and model column.
     *
     * @param model the model which contains the cell.
     * @param rowIndex the row index of the cell
     * @param columnIndex the column index of the cell
     * @return the {@link CellStyle}.
     */
    CellStyle getCellStyle(TableModel model, int rowIndex, int columnIndex);
}
