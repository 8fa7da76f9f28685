/*
 * On a structural change to the tree, every filter panel's entries are removed from the column
 * model and the filters are applied again to the new leaves. Other events are ignored.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.render.StateChangeListener;
import com.daltevex.render.TreeMapEvent;
import com.daltevex.render.TreeDataModel;

class FilterChangeListener2 implements StateChangeListener {

    final FilterPanel panel;
    private final TreeDataModel dataModel;

    FilterChangeListener2(FilterPanel panel, TreeDataModel dataModel) {
        this.panel = panel;
        this.dataModel = dataModel;
    }

    @Override
    public void stateChanged(TreeMapEvent event) {
        if (event.isStructureChanged()) {
            for (int i = 0; i < panel.panels.size(); i++) {
                ValueFilterPanel p = (ValueFilterPanel) panel.panels.get(i);
                // Null slots mark columns without a filter.
                if (p != null) {
                    dataModel.getColumnModel().removeValue(p);
                }
            }
            panel.applyFilters();
        }
    }
}
