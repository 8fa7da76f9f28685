package com.jidesoft.grid;

import java.awt.Component;

/**
 * All callbacks receive model coordinates. A view that is sorted or has reordered columns must
 * convert its indices before calling.
 */
public interface CellStyleListener {
    /**
     * Prepare the style of the cell.
     *
     * @param row       the model row.
     * @param column    the model column.
     * @param component the component
     * @param style     the style of the cell.
     */
    void prepareStyle(int row, int column, Component component, CellStyle style);

    /**
     * Reset the style of the cell.
     *
     * @param row       the model row.
     * @param column    the model column.
     * @param component the component
     */
    void resetStyle(int row, int column, Component component);

    /**
     * Apply the style of the cell.
     *
     * @param row       the model row.
     * @param column    the model column.
     * @param component the component
     * @param style  the style
     */
    void applyStyle(int row, int column, Component component, CellStyle style);
}
