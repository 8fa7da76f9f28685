/*
 * Forwards each change of the table's size variable selection to CartogramPanel.syncColumn. That
 * method rereads the selected Variable from the stored table rather than from the event.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.daltevex.render.TreeDataModel;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class ColumnSyncListener implements SingleSelectionListener {

    final CartogramPanel panel;
    private final TreeDataModel table;

    ColumnSyncListener(CartogramPanel panel, TreeDataModel table) {
        this.panel = panel;
        this.table = table;
    }

    public void selectionChanged(SingleSelectionEvent event) {
        panel.syncColumn(table);
    }

}
