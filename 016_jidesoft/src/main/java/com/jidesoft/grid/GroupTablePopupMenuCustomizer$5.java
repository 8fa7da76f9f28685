/*
 * Menu action, labelled with the given text, that calls expandGroupColumn for the grouping level
 * built on the captured column.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GroupTablePopupMenuCustomizer$5 extends AbstractAction {

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = -5920488828818748698L;

    final DefaultGroupTableModel groupTableModel;
	final int columnIndex;
	final GroupTablePopupMenuCustomizer customizer;

    GroupTablePopupMenuCustomizer$5(GroupTablePopupMenuCustomizer customizer, String expand, DefaultGroupTableModel groupTableModel, int columnIndex) {
        super(expand);
        this.customizer = customizer;
        this.groupTableModel = groupTableModel;
        this.columnIndex = columnIndex;
    }
    

    @Override
    public void actionPerformed(ActionEvent e) {
        // Finds the column's position among the group columns, scanning from the last level down;
        // e.g. group columns [3, 5] with columnIndex 5 give groupIndex 1. If the column is listed
        // twice the later position wins, and if it is not grouped groupIndex stays -1 and nothing
        // happens.
        int groupIndex = -1;
        for (int i = groupTableModel.getGroupColumnCount() - 1; i >= 0; i--) {
            if (groupTableModel.getGroupColumnAt(i) == columnIndex) {
                groupIndex = i;
                break;
            }
        }
		if (groupIndex >= 0) {
            groupTableModel.expandGroupColumn(groupIndex);
        }
    }
}
