/*
 * Label style that paints no per-item title and gives the whole cell to content, so only the
 * inherited group-value painting remains.
 */
package com.daltevex.label;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class LeafOnlyRenderer extends AbstractLabelRenderer {

    public Rectangle2D getContentBounds(TreeMapModel model, Rectangle2D r, Object item) {
        return r;
    }

    public void paintItem(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap, int index, int total) {
    }

    @Override
    public String toString() {
        return "Leaf Only";
    }
}
