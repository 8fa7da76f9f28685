/*
 * Recomputes the tree map's ranges and scale sizes whenever the height variable it is registered
 * on reports a selection change.
 */
package com.daltevex.treemap.ui;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

class SelectionLayoutListener implements SelectionListener {
    final TreeMapComponent treeMap;

    SelectionLayoutListener(TreeMapComponent treeMap) {
        this.treeMap = treeMap;
    }

    public void selectionChanged(SelectionEvent evt) {
        treeMap.recomputeLayout();
    }
}
