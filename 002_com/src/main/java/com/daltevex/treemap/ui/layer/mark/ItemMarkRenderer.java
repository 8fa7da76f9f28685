/*
 * Mark renderer that relies on the selected rendering: its segments for each level supply the
 * items, its padding supplies the level count, and every item is drawable.
 */
package com.daltevex.treemap.ui.layer.mark;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class ItemMarkRenderer extends AbstractMarkRenderer {

    @Override
    public Iterable itemsOf(BaseTreeMap chart, Object table, int level) {
        return chart.getModel().getTreeModel().getSelectedRendering().getSegments(chart, table, level);
    }

    public boolean isDrawable(BaseTreeMap chart, Object node) {
        return true;
    }

    public int markCount(TreeMapModel model) {
        return model.getTreeModel().getSelectedRendering().getPadding(model);
    }

    public void paintMark(Graphics2D g2, BaseTreeMap chart, Object item, int level, int count, Rectangle r, Shape s) {
        TreeMapModel model = chart.getModel();
        // A missing model or empty bounds draws nothing.
        if (model != null && r.width > 0 && r.height > 0) {

            // Cells are painted before overlays, and plain versions before per-level versions, so
            // each later call draws over the earlier ones.
            model.getTreeModel().getSelectedRendering().paintCell(g2, chart, item, level, r, s);
            model.getTreeModel().getSelectedRendering().paintCellAt(g2, chart, item, level, count, r, s);
            model.getTreeModel().getSelectedRendering().paintOverlayAt(g2, chart, item, level, count, r, s);
            model.getTreeModel().getSelectedRendering().paintOverlay(g2, chart, item, level, r, s);
        }
    }
}
