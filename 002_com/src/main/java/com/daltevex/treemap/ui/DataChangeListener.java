/*
 * Repaints the tree map whenever an event arrives. The request uses a 10 millisecond delay, so
 * Swing can merge a burst of events into one repaint.
 */
package com.daltevex.treemap.ui;

import com.daltevex.event.Event;
import com.daltevex.event.Listener;

class DataChangeListener implements Listener {
    final TreeMapComponent treeMap;

    DataChangeListener(TreeMapComponent treeMap) {
        this.treeMap = treeMap;
    }

    public void onEvent(Event evt) {
        treeMap.repaint(10);
    }
}
