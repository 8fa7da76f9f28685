/*
 * Contract that ItemMarkPainter drives: markCount gives the levels, itemsOf gives the items for
 * each level, isDrawable filters them, and paintMark draws one item with its bounds and shape.
 */
package com.daltevex.treemap.ui.layer.mark;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public interface MarkRenderer {
    Iterable itemsOf(BaseTreeMap chart, Object table, int level);
    int markCount(TreeMapModel model);
    boolean isDrawable(BaseTreeMap chart, Object item);
    void paintMark(Graphics2D g2, BaseTreeMap chart, Object item, int level, int count, Rectangle r, Shape s);
}
