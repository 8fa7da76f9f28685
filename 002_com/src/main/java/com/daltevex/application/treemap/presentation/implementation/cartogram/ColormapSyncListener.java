/*
 * Forwards each change of the table's colormap selection to CartogramPanel.syncColormap. That
 * method rereads the selected color scheme from the stored table rather than from the event.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.daltevex.render.TreeDataModel;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class ColormapSyncListener implements SingleSelectionListener {

    final CartogramPanel panel;
    private final TreeDataModel table;

    ColormapSyncListener(CartogramPanel panel, TreeDataModel table) {
        this.panel = panel;
        this.table = table;
    }

    public void selectionChanged(SingleSelectionEvent event) {
        panel.syncColormap(table);
    }
}
