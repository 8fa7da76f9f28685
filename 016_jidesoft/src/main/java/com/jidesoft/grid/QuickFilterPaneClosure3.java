/*
 * A flat filterable table model that asks the quick filter pane, passing itself, whether each
 * possible value of a column should be listed.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

class QuickFilterPaneClosure3 extends FilterableTableModel {

    @Override
    protected boolean shouldPossibleValueBeIncluded(Object value, int column) {
        return pane.shouldPossibleValueBeIncluded(this, value, column);
    }

    private static final long serialVersionUID = -4504917640643684754L;
    final QuickFilterPane pane;

    QuickFilterPaneClosure3(QuickFilterPane pane, TableModel tableModel) {
        super(tableModel);
        this.pane = pane;
    }
}
