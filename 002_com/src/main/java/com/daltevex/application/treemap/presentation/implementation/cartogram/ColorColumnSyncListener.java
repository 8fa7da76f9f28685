/*
 * Forwards each change of the table's color variable selection to CartogramPanel.syncColorColumn.
 * That method rereads the current selection from the stored table rather than from the event.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.daltevex.render.TreeDataModel;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class ColorColumnSyncListener implements SingleSelectionListener {

    final CartogramPanel panel;
    private final TreeDataModel table;

    ColorColumnSyncListener(CartogramPanel panel, TreeDataModel table) {
        this.panel = panel;
        this.table = table;
    }

    public void selectionChanged(SingleSelectionEvent event) {
        panel.syncColorColumn(table);
    }

}
