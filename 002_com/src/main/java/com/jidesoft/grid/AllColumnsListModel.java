/*
 * Exposes every column of the dialog's table model, indexed by model column, as titles for the
 * dual-list view. It reads the column count and titles live from the owning dialog on each call.
 */
package com.jidesoft.grid;

import com.jidesoft.list.AbstractDualListModel;

class AllColumnsListModel extends AbstractDualListModel {
    final ColumnChooserDialog owner;

    AllColumnsListModel(ColumnChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public int getSize() {
        return owner.table.getModel().getColumnCount();
    }

    /**
     * Indices at or past the model column count give null when GridConfig.flag is clear, and
     * negative indices give null as well.
     */
    @Override
    public Object getElementAt(int index) {
        if (!GridConfig.flag) {
            if (index >= owner.table.getModel().getColumnCount()) {
                return null;
            }
        }

        if (index >= 0) {
            return ColumnChooserDialog.columnTitleOf(owner, index);
        }
        else {
            return null;
        }
    }
}
