/*
 * Lists only the columns that are not in the dialog's hidden-columns list, for the single
 * checkbox-list view. Each row position is mapped to a model column through the owning dialog's
 * toModelIndex before its title is fetched.
 */
package com.jidesoft.grid;

import java.util.List;

import javax.swing.AbstractListModel;

class AvailableColumnsListModel extends AbstractListModel {
    final ColumnChooserDialog owner;
    
    AvailableColumnsListModel(ColumnChooserDialog owner) {
        this.owner = owner;
    }

    /**
     * The size is the model column count minus the hidden count, with a null list counting as
     * zero. For example, 8 columns with 2 hidden gives 6 rows.
     */
    public int getSize() {
        List list = owner.getHiddenColumns();
        int columnCount = owner.table.getModel().getColumnCount();
        int hiddenColumnsSize;
        if (GridConfig.flag) {
            hiddenColumnsSize = list.size();
        } else {
            if (list == null) {
                hiddenColumnsSize = 0;
            } else {
                hiddenColumnsSize = list.size();
            }
        }

        return columnCount - hiddenColumnsSize;
    }

    public Object getElementAt(int index) {
        int modelIndex = index;
        if (!GridConfig.flag) {
            modelIndex = owner.toModelIndex(index);
            if (modelIndex >= owner.table.getModel().getColumnCount()) {
                return null;
            }
        }

        return ColumnChooserDialog.columnTitleOf(owner, modelIndex);
    }
}
