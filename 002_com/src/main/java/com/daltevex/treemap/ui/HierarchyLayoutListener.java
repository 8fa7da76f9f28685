/*
 * Recomputes the tree map's ranges and scale sizes whenever the group-by variables it is
 * registered on report a selection change.
 */
package com.daltevex.treemap.ui;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

class HierarchyLayoutListener implements SelectionListener {
    final TreeMapComponent treeMap;

    HierarchyLayoutListener(TreeMapComponent treeMap) {
        this.treeMap = treeMap;
    }

    public void selectionChanged(SelectionEvent evt) {
        treeMap.recomputeLayout();
    }
}
