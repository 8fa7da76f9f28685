/*
 * Sortable table that falls back to the pivot model's column title when the parent o(column) gives
 * null, converting the column through gB.b first. It returns null when the scroll pane has no
 * pivot model.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.gB;

import javax.swing.table.TableModel;

class PivotSortableTable extends SortableTable {
    final PivotScrollPane scrollPane;

    PivotSortableTable(PivotScrollPane scrollPane, TableModel tableModel) {
        super(tableModel);

        this.scrollPane = scrollPane;
    }

    @Override
    public String o(int column) {
        String columnTitle = super.o(column);
        if (columnTitle == null) {
            PivotTableModel model = scrollPane.getPivotModel();
            if (model == null) {
                return null;
            }
            return model.getColumnTitle(gB.b(getModel(), column, model));
        }
        return columnTitle;
    }
}
