package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.grid.TreeTable;
import com.daltevex.selection.MutableSelectionModel;

import javax.swing.ListSelectionModel;

/**
 * Listens to table selection changes and changes the selection state in the
 * {@link com.daltevex.selection.MutableSelectionModel}. Vice versa, also
 * listens to changes in the {@link com.daltevex.selection.MutableSelectionModel}
 * and changes the table selection state accordingly.
 */
public class SelectionSync {

    /**
     * Shared by both directions so a change from one side isn't echoed back into the other, which
     * would otherwise loop.
     */
    boolean updating = false;

    public SelectionSync(TreeTable treeTable, ListSelectionModel rows, MutableSelectionModel items) {

        // Model-to-table direction first, then table-to-model; both read the same flag.
        items.addListener(new ModelSelectionHandler(this, items, rows, treeTable));
        rows.addListSelectionListener(new TableSelectionListener(this, rows, treeTable, items));

    }
}
