/*
 * Applies the user's choice and closes the dialog. In single-list mode, the checked rows become
 * sorted model indices that are passed to hideColumns. In dual-list mode, the selected indices go
 * to TableColumnUtils.applyColumnSelection. With GridConfig.flag clear, the result is set to 0
 * before the dialog is hidden.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {
    final ColumnChooserDialog owner;

    OkAction(ColumnChooserDialog owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        boolean bl = GridConfig.flag;
        if (!bl) {
            if (owner.columnList != null) {
                // The checked rows are converted to model indices first, because rows skip the
                // columns in the hidden-columns list.
                owner.hideColumns(ColumnChooserDialog.sortedModelIndicesOf(owner, owner.getSelectedColumns()));
                if (!bl) {
                    owner.setDialogResult(0);
                    owner.setVisible(false);
                    return;
                }
            }

            if (owner.dualList != null) {
                int[] indices = owner.getSelectedColumns();
                TableColumnUtils.applyColumnSelection(owner.table, indices);
            }
            owner.setDialogResult(0);
        }
        owner.setVisible(false);
    }
}
