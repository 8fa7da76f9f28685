/*
 * Reacts to a change in the group-by selection by refreshing the controller's filters first and
 * then rebuilding the panel's combo rows.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

class RefreshListener implements SelectionListener {

    final AttributeListPanel panel;
    private final FilterController callback;

    RefreshListener(AttributeListPanel panel, FilterController refreshListener) {
        this.panel = panel;
        callback = refreshListener;
    }

    public void selectionChanged(SelectionEvent selectionEvent) {
        callback.refreshFilters();
        panel.rebuildRows();
    }

}
