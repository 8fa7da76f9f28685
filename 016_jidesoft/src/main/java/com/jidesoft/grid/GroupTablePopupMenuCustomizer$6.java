/*
 * Menu action, labelled with the given text, that calls collapseGroupColumn for the grouping level
 * built on the captured column.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GroupTablePopupMenuCustomizer$6 extends AbstractAction {

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = -4282114364839496014L;

    final DefaultGroupTableModel groupTableModel;
	final int columnIndex;
	final GroupTablePopupMenuCustomizer customizer;

    GroupTablePopupMenuCustomizer$6(GroupTablePopupMenuCustomizer customizer, String collapse, DefaultGroupTableModel groupTableModel, int columnIndex) {
        super(collapse);
        this.customizer = customizer;
        this.groupTableModel = groupTableModel;
        this.columnIndex = columnIndex;
    }
    

    @Override
    public void actionPerformed(ActionEvent e) {
        // Finds the column's position among the group columns, scanning from the last level down;
        // e.g. group columns [2, 4, 7] with columnIndex 2 give groupIndex 0. If the column is
        // listed twice the later position wins, and if it is not grouped groupIndex stays -1 and
        // nothing is collapsed.
        int groupIndex = -1;
        for (int i = groupTableModel.getGroupColumnCount() - 1; i >= 0; i--) {
            if (groupTableModel.getGroupColumnAt(i) == columnIndex) {
                groupIndex = i;
                break;
            }
        }
		if (groupIndex >= 0) {
            groupTableModel.collapseGroupColumn(groupIndex);
        }
    }
}
