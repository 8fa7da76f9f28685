/*
 * Menu action, named by the text passed to AbstractAction, that calls expandAll on the captured
 * group table. It ignores the event and keeps no other state.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GroupTablePopupMenuCustomizer$7 extends AbstractAction {

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = -5539707754960338635L;

    final GroupTable groupTable;
    final GroupTablePopupMenuCustomizer customizer;

    GroupTablePopupMenuCustomizer$7(GroupTablePopupMenuCustomizer customizer, String expandAll, GroupTable groupTable) {
        super(expandAll);
        this.customizer = customizer;
        this.groupTable = groupTable;
    }
    

    @Override
    public void actionPerformed(ActionEvent e) {
        groupTable.expandAll();
    }
}
