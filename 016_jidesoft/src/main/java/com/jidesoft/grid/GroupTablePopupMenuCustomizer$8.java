/*
 * Menu action, named by the text passed to AbstractAction, that calls collapseAll on the captured
 * group table. It ignores the event and keeps no other state.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GroupTablePopupMenuCustomizer$8 extends AbstractAction {

    /**
     * <code>serialVersionUID</code>
     */
    private static final long serialVersionUID = -6954218961074237551L;

    final GroupTable groupTable;
    final GroupTablePopupMenuCustomizer customizer;

    GroupTablePopupMenuCustomizer$8(GroupTablePopupMenuCustomizer customizer, String collapseAll, GroupTable groupTable) {
        super(collapseAll);
        this.customizer = customizer;
        this.groupTable = groupTable;
    }
    

    @Override
    public void actionPerformed(ActionEvent e) {
        groupTable.collapseAll();
    }
}
