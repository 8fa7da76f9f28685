/*
 * Commits the value in the table's selected row as the panel's selected value when Enter is
 * pressed; with no row selected, null is committed.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnterKeyAction2 extends AbstractAction {
    final TableComboBoxPopupPanel owner;

    EnterKeyAction2(TableComboBoxPopupPanel owner) {
        super();
        this.owner=owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.setSelectedValue(owner.getValueAtRow(owner.table.getSelectedRow()));
    }

}
