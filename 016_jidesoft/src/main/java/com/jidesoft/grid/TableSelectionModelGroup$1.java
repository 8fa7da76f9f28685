/*
 * Keeps the selections of a group's table selection models mutually exclusive: once a model
 * settles on a non-empty selection, every other model in the group is cleared.
 */
package com.jidesoft.grid;

class TableSelectionModelGroup$1 implements TableSelectionListener {
    final TableSelectionModelGroup group;

    TableSelectionModelGroup$1(TableSelectionModelGroup group) {
        this.group = group;
    }

    @Override
    public void valueChanged(TableSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            if (e.getSource() instanceof TableSelectionModel) {
                // Empty selections are ignored, so the clearSelection calls below cannot start
                // another round of clearing.
                if (!((TableSelectionModel) e.getSource()).isSelectionEmpty()) {
                    group.detachListener();
                    for (TableSelectionModel model : group._models) {
                        // The source model is matched by identity and keeps its selection.
                        if (model != e.getSource()) {
                            model.clearSelection();
                        }
                    }
                    group.attachListener();
                }
            }
        }
    }
}
