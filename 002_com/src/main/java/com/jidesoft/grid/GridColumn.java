package com.jidesoft.grid;

/**
 * The metadata about a grid column.
 */
public interface GridColumn {

    /**
     * Column name
     *
     * @return Column name
     */
    public String getName();

    /**
     * Column class
     *
     * @return Column class
     */
    public Class getColumnClass();


    /**
     * Column value for the given row number
     *
     * @param row the row index
     * @return Column value for the given row number
     */
    public Object getValueAt(int row);

    public int[] getIndices();

}
