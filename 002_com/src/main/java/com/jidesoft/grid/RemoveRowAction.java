/*
 * When GridFlags.mode is 0 it removes the selected column, if one is set, from both the panel's
 * column model and its list model; in every case it then repaints the list.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveRowAction extends AbstractAction {
    final AddCalculatedColumnPanel table;

    RemoveRowAction(AddCalculatedColumnPanel table, String name) {
        super(name);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        AddCalculatedColumnPanel panel = this.table;
        if (GridFlags.mode == 0) {
            if (panel.selectedColumn == null) {
                return;
            }
            this.table.columnModel.removeColumn(this.table.selectedColumn);
            this.table.listModel.removeElement(this.table.selectedColumn);
            panel = this.table;
        }
        panel.list.repaint();
    }
}
