/*
 * Repaints the tree map, with a 10 millisecond delay, when a header, layout or rendering model it
 * is registered on changes.
 */
package com.daltevex.treemap.ui;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

class RepaintListener implements SelectionListener {
    final TreeMapComponent treeMap;

    RepaintListener(TreeMapComponent treeMap) {
        this.treeMap = treeMap;
    }

    public void selectionChanged(SelectionEvent evt) {
        treeMap.repaint(10);
    }
}
