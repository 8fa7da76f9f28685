/*
 * A filterable tree table model that hands each decision on whether a possible value is listed to
 * the quick filter pane, passing itself along.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

class QuickFilterPaneClosure2 extends FilterableTreeTableModel {

    protected boolean shouldPossibleValueBeIncluded(Object value, int column) {
        return pane.shouldPossibleValueBeIncluded(this, value, column);
    }

    private static final long serialVersionUID = -8579609798686575111L;
    final QuickFilterPane pane;

    QuickFilterPaneClosure2(QuickFilterPane pane, TableModel tableModel) {
        super(tableModel);
        this.pane = pane;
    }
}
