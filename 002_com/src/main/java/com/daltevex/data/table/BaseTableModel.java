/*
 * Supplies shared TableModel defaults for subclasses: letter column names, Object as the class of
 * every column, read-only cells whose edits are ignored, and a listener list that subclasses
 * notify through the fire methods. Subclasses supply the row count, column count and values.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class BaseTableModel implements TableModel {

    protected List listeners = new ArrayList();

    public String getColumnName(int columnIndex) {
        String columnName = "";

        // Bijective base 26, spreadsheet style: 0 is A, 25 is Z, 26 is AA. For 27, 27 % 26 = 1
        // gives B, then 27 / 26 - 1 = 0 gives A, and the next step reaches -1 and ends with AB. A
        // negative index returns an empty string.
        while (columnIndex >= 0) {
            int zero = columnIndex % 26;
            char c = (char) ('A' + (char) zero);
            columnName = c + columnName;
            columnIndex = (columnIndex / 26) - 1;
        }

        return columnName;
    }

    public Class getColumnClass(int columnIndex) {
        return Object.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    protected void fireDataChanged() {
        TableModelEvent e = new TableModelEvent(this);
        fireEvent(e);
    }

    /**
     * Fires an update of all columns of the rows from <code>firstRow</code> to <code>lastRow</code>.
     */
    protected void fireCellChanged(int firstRow, int lastRow) {
        TableModelEvent e = new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
        fireEvent(e);
    }

    public void fireEvent(TableModelEvent event) {
        // Listeners are called in the order added, and one added twice is called twice; a listener
        // must not add or remove listeners during tableChanged, as the ArrayList iterator would
        // then throw.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            TableModelListener listener = (TableModelListener) iterator.next();
            listener.tableChanged(event);
        }
    }
}
