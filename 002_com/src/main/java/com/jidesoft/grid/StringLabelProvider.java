package com.jidesoft.grid;

/**
 * Supplies a text label for each row index.
 */
public interface StringLabelProvider {

    /**
     * Returns the label for the given row index.
     *
     * @param rowIndex the row index
     * @return the label for the row index.
     */
    String labelAt(int rowIndex);

}
