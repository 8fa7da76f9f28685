/*
 * Clears the tree map's cached screen shapes and repaints whenever the Y scale changes. The cached
 * shapes were built with the old mapping.
 */
package com.daltevex.treemap.ui;

import com.daltevex.scale.ScaleEvent;
import com.daltevex.scale.ScaleListener;

class YAxisListener implements ScaleListener {
    final TreeMapComponent treeMap;

    YAxisListener(TreeMapComponent treeMap) {
        this.treeMap = treeMap;
    }

    public void scaleChanged(ScaleEvent chartEvent) {
      treeMap.clearCache();
    }
}
