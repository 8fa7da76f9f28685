/*
 * Label style whose every method does nothing, reporting zero sizes and unchanged bounds; unlike
 * the leaf-only style, it also skips group values, because it implements the interface directly
 * instead of inheriting the base class's cell painting.
 */
package com.daltevex.label;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Empty renderer that displays no labels at all.
 */
public class NoneRenderer implements LabelRenderer {

    public int getHeight(TreeMapModel model) {
        return 0;
    }

    public int getPadding(TreeMapModel model) {
        return 0;
    }

    public Rectangle2D getContentBounds(TreeMapModel model, Rectangle2D r, Object item) {
        return r;
   }

    public void paintCell(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap) {
    }

    public void paintItem(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap, int index, int total) {
    }

    @Override
    public String toString() {
        return "None";
    }
}
