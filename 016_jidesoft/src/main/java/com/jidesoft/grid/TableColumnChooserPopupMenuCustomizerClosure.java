/*
 * Swing action, shown under the given name, that hides one table column through the customizer
 * when fired. The column is picked by the model index fixed at construction.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

class TableColumnChooserPopupMenuCustomizerClosure
        extends AbstractAction {
    private static final long serialVersionUID = 5868830487767687905L;

    final JTable table;
    /**
     * Final, so the action keeps acting on this index even if the table's columns change later.
     */
    final int modelColumnIndex;
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure(
            TableColumnChooserPopupMenuCustomizer customizer, String name,
            JTable table, int modelColumnIndex) {
        super(name);
        this.customizer = customizer;
        this.table = table;
        this.modelColumnIndex = modelColumnIndex;
    }

    public void actionPerformed(ActionEvent e) {
        this.customizer.hideColumn(this.table, this.modelColumnIndex);
    }
}
