package com.jidesoft.grid;

import javax.swing.JTable;

/**
 * Gets and sets a cell value of a table.
 */
public interface CellValueAccessor
{
    /**
     * Returns a cell value.
     * 
     * @param table the table
     * @return the value
     */
    Object getValue(JTable table);
    
    /**
     * Sets a cell value.
     * 
     * @param table the table
     * @param value the new value to set
     */
    void setValue(JTable table, Object value);
}
