/*
 * Menu action that removes a grouping column while keeping the table's look. It saves the
 * column-name and sort preferences and the grouped column's header width, removes the group and
 * regroups, restores the preferences, clears the remembered column orders, then gives the
 * ungrouped column back its old width.
 */
package com.jidesoft.grid;

import com.jidesoft.plaf.DelegateTableHeaderUI;
import com.jidesoft.plaf.basic.BasicGroupTableHeaderUIDelegate;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

class GroupTablePopupMenuCustomizer$4 extends AbstractAction {

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = 2486571101671652864L;

    final JTableHeader header;
    final int groupedModelIndex;
    final DefaultGroupTableModel groupTableModel;
    final GroupTablePopupMenuCustomizer customizer;
    final GroupTable groupTable;

	GroupTablePopupMenuCustomizer$4(GroupTablePopupMenuCustomizer customizer, GroupTable groupTable, JTableHeader header, int groupedModelIndex, DefaultGroupTableModel groupTableModel) {
        super();
        this.customizer = customizer;
        this.groupTable = groupTable;
		this.header = header;
		this.groupedModelIndex = groupedModelIndex;
		this.groupTableModel = groupTableModel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// save column info
		String oldColumnIdentifiers = TableUtils.getTablePreferenceByName(groupTable);
		String oldSortColumnsStorage = TableUtils.getSortableTablePreference(groupTable, true);
		// -1 means no width was found. The width is read only when the header UI is a
		// DelegateTableHeaderUI whose delegate is a BasicGroupTableHeaderUIDelegate; in any other
		// case the final resize is skipped.
		int oldGroupColumnWidth = -1;
		if (header.getUI() instanceof DelegateTableHeaderUI && ((DelegateTableHeaderUI) header.getUI()).getHeaderUIDelegate() instanceof BasicGroupTableHeaderUIDelegate) {
			oldGroupColumnWidth = ((BasicGroupTableHeaderUIDelegate) ((DelegateTableHeaderUI) header.getUI()).getHeaderUIDelegate()).getActualModelPreferredWidth(groupedModelIndex);
		}

		// remove group
		groupTableModel.removeGroupColumn(groupedModelIndex);
		groupTableModel.groupAndRefresh();

		// restore column info
		TableUtils.setTablePreferenceByName(groupTable, oldColumnIdentifiers);
		TableUtils.setSortableTablePreference(groupTable, oldSortColumnsStorage, true);
		TableUtils.clearColumnOrdersMemory(groupTable);

		// adjust the width of the column
		int viewIndex = header.getTable().convertColumnIndexToView(groupTableModel.getVisualColumnAt(groupedModelIndex));
		if (viewIndex >= 0 && viewIndex < header.getColumnModel().getColumnCount() && oldGroupColumnWidth > 0) {
            TableColumn column = header.getColumnModel().getColumn(viewIndex);
            column.setPreferredWidth(oldGroupColumnWidth);
            column.setWidth(oldGroupColumnWidth);
		}
	}
}
