/*
 * Recomputes the tree map's ranges and scale sizes whenever the labeling model it is registered on
 * reports a selection change.
 */
package com.daltevex.treemap.ui;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

class FilterLayoutListener implements SelectionListener {
    final TreeMapComponent treeMap;

    FilterLayoutListener(TreeMapComponent treeMap) {
        this.treeMap = treeMap;
    }

    public void selectionChanged(SelectionEvent evt) {
        treeMap.recomputeLayout();
    }
}
