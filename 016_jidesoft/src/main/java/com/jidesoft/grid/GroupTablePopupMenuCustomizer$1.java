/*
 * Menu action that adds the captured model column as a new grouping level and regroups the model.
 * The column-name and sort preference strings are read before the model changes and written back
 * after the rebuild, so the table keeps its column layout and sort across the regroup.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GroupTablePopupMenuCustomizer$1 extends AbstractAction {

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = 6635038664900821164L;

    final DefaultGroupTableModel groupTableModel;
    final int columnIndex;
    final GroupTable groupTable;
    final GroupTablePopupMenuCustomizer customizer;

    GroupTablePopupMenuCustomizer$1(GroupTablePopupMenuCustomizer customizer, GroupTable groupTable, DefaultGroupTableModel groupTableModel, int columnIndex) {
        super();
        this.customizer = customizer;
        this.groupTable = groupTable;
        this.groupTableModel = groupTableModel;
        this.columnIndex = columnIndex;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TableUtils.saveColumnOrders(groupTable, false);
        String oldColumnIdentifiers = TableUtils.getTablePreferenceByName(groupTable);
        String oldSortColumnsStorage = TableUtils.getSortableTablePreference(groupTable, true);
        // The group column is added before groupAndRefresh rebuilds the rows, and the saved
        // preferences are applied only after that rebuild; applied earlier, the rebuild would run
        // after them.
        groupTableModel.addGroupColumn(columnIndex);
        groupTableModel.groupAndRefresh();
        TableUtils.setTablePreferenceByName(groupTable, oldColumnIdentifiers);
        TableUtils.setSortableTablePreference(groupTable, oldSortColumnsStorage, true);
    }
}
