/*
 * Pushes the component's new size into the model on each resize. This only has an effect when a
 * model is set and auto-fit is on.
 */
package com.daltevex.treemap.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
    final TreeMapComponent treeMap;

    ResizeListener(TreeMapComponent treeMap) {
        this.treeMap = treeMap;
    }

    @Override
    public void componentResized(ComponentEvent e) {
      treeMap.updateModelSize();
    }
}
