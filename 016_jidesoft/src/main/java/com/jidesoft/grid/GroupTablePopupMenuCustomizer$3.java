/*
 * Menu action that applies one summary type to one column. The column index and the summary type
 * are both fixed when the action is built, so each menu entry carries its own pair. Clicking it
 * only calls setSummaryType on the group table model, with no regroup or refresh triggered here.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GroupTablePopupMenuCustomizer$3 extends AbstractAction {

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = -5539707754960338635L;

    final DefaultGroupTableModel groupTableModel;
    final int columnIndex;
    final int allowedSummaryType;
    final GroupTablePopupMenuCustomizer customizer;

    GroupTablePopupMenuCustomizer$3(GroupTablePopupMenuCustomizer customizer, DefaultGroupTableModel groupTableModel, int columnIndex, int allowedSummaryType) {
        super();
        this.customizer = customizer;
        this.groupTableModel = groupTableModel;
        this.columnIndex = columnIndex;
        this.allowedSummaryType = allowedSummaryType;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        groupTableModel.setSummaryType(columnIndex, allowedSummaryType);
    }
}
