package com.daltevex.label;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Label renderer draws titles onto cells.
 */
public interface LabelRenderer {

    /**
     * @return the label's height.
     */
    int getHeight(TreeMapModel model);

    /**
     * @return the internal margin of the label.
     */
    int getPadding(TreeMapModel model);

    /**
     * Returns the bounds for the contents of a cell with the specified tree by leaving margins for the title.
     *
     * @param model a model.
     * @param r     a cell's bounds.
     * @return a rectangle representing the bounds available for the content on the specified cell.
     */
    Rectangle2D getContentBounds(TreeMapModel model, Rectangle2D r, Object item);

    /**
     * Paints a label on the specified cell.
     */
    void paintItem(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap, int index, int total);

    /**
     * Paints the title of a cell.
     */
    void paintCell(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap);
}
