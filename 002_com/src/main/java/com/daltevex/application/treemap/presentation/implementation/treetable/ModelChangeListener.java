/*
 * Keeps the table model's rows in step with the tree data: every state change rebuilds the
 * top-level row list from the presenter's root.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.daltevex.render.AbstractHull;
import com.daltevex.render.StateChangeListener;
import com.daltevex.render.TreeMapEvent;
import com.daltevex.render.TreeDataModel;

class ModelChangeListener implements StateChangeListener {
    final TreeMapTableModel owner;
    private final TreeDataModel presenter;

    ModelChangeListener(TreeMapTableModel owner, TreeDataModel presenter) {
        this.owner = owner;
        this.presenter = presenter;
    }

    public void stateChanged(TreeMapEvent event) {
        // The list is rebuilt whole, so the filter settings read by collectVisibleNodes take
        // effect on each event.
        owner.setOriginalRows(TreeMapTableModel.collectVisibleNodes((AbstractHull) presenter.getRoot(), presenter));
    }
}
