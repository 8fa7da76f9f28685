/*
 * Menu action that adds the captured column as a grouping level through
 * addGroupColumn(columnIndex, -1) and regroups the model. Column-name and sort preferences are
 * captured before the change and reapplied after groupAndRefresh so the regroup does not drop
 * them.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GroupTablePopupMenuCustomizer$2 extends AbstractAction {

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = 6635038664900821164L;

    final DefaultGroupTableModel groupTableModel;
    final int columnIndex;
    final GroupTable groupTable;
    final GroupTablePopupMenuCustomizer customizer;

    GroupTablePopupMenuCustomizer$2(GroupTablePopupMenuCustomizer customizer, GroupTable groupTable, DefaultGroupTableModel groupTableModel, int columnIndex) {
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
        groupTableModel.addGroupColumn(columnIndex, -1);
        groupTableModel.groupAndRefresh();
        // Restoring must follow groupAndRefresh; done before it, the rebuild would run after the
        // restored preferences.
        TableUtils.setTablePreferenceByName(groupTable, oldColumnIdentifiers);
        TableUtils.setSortableTablePreference(groupTable, oldSortColumnsStorage, true);
    }
}
