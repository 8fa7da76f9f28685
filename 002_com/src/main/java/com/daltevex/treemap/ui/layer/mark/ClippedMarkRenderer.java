/*
 * Mark renderer that draws the selected labeling into each unselected item, clipped to the item's
 * bounds.
 */
package com.daltevex.treemap.ui.layer.mark;

import com.daltevex.render.TreeMapModel;
import com.daltevex.render.Variable;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class ClippedMarkRenderer extends AbstractMarkRenderer {

    public int markCount(TreeMapModel model) {
        final Variable focusLabel = (Variable) model.getTreeModel().getHeightVariable().getSelectedItem();
        // Two levels when the height variable's selection is groupable and also colorable or
        // sizable; otherwise one.
        if (focusLabel != null && focusLabel.isGroupable() && (focusLabel.isColorable() || focusLabel.isSizable())) {
            return 2;
        } else {
            return 1;
        }
    }

    public boolean isDrawable(BaseTreeMap chart, Object item) {
        return !chart.getModel().isSelected(item);
    }

    public void paintMark(Graphics2D g2, BaseTreeMap chart, Object item, int level, int count, Rectangle r, Shape s) {
        if (r.width <= 0 || r.height <= 0) {
            return;
        }

        final Shape clip = g2.getClip();
        // Clipping narrows the existing clip to the bounds. Restoring the clip afterwards keeps
        // later painters from being clipped to this item.
        g2.clip(r);

        chart.getModel().getTreeModel().getSelectedLabeling().paintItem(g2, r, item, chart, level, count);

        g2.setClip(clip);


    }
}
