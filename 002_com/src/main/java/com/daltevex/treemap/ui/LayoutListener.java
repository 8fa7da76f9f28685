package com.daltevex.treemap.ui;

import com.daltevex.treemap.model.ModelChangeEvent;
import com.daltevex.treemap.model.ModelListener;

class LayoutListener implements ModelListener {
    final TreeMapComponent treeMap;

    LayoutListener(TreeMapComponent treeMap) {
        this.treeMap = treeMap;
    }

    /**
     * Structural changes also drop cached shapes. Every event recomputes the layout.
     */
    public void stateChanged(ModelChangeEvent event) {
        if (event.isStructureChanged()) {
            treeMap.clearCache();
        }

        treeMap.recomputeLayout();
    }
}
