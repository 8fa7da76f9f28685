/*
 * Row filter that decides acceptance of a table row given its model, index and the values of
 * parent rows, and also receives index events.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface RowFilter2 extends IndexListener {
    public boolean acceptsRow(TableModel model, int row, Object[] parentValues);
}
