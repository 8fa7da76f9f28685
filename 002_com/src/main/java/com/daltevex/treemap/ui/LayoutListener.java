/*
 * Reacts to model state changes. A structural change first throws away the cached shapes, then
 * every change recomputes the layout ranges.
 */
package com.daltevex.treemap.ui;

import com.daltevex.render.TreeMapEvent;
import com.daltevex.render.StateChangeListener;

class LayoutListener implements StateChangeListener {
    final TreeMapComponent treeMap;

    LayoutListener(TreeMapComponent treeMap) {
        this.treeMap = treeMap;
    }

    public void stateChanged(TreeMapEvent event) {
        if (event.isStructureChanged()) {
            treeMap.clearCache();
        }

        treeMap.recomputeLayout();
    }
}
