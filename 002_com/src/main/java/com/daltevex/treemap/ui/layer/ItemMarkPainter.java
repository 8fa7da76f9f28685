/*
 * Paints marks on the leaves or segments around the model's focus item, and leaves what to draw to
 * a MarkRenderer. paint asks the renderer for the number of mark levels and calls paintItems for
 * every level or for one level, depending on the limit. paintItems filters the renderer's items by
 * visibility, selected depth, drawability and the clip, then passes their bounds and shape to
 * paintMark.
 */
package com.daltevex.treemap.ui.layer;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;
import com.daltevex.treemap.ui.layer.mark.MarkRenderer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.concurrent.FutureTask;

public class ItemMarkPainter implements LayerPainter {
    private final MarkRenderer mark;
    /**
     * Level to paint. A negative value paints all levels; otherwise only this level is painted,
     * and only when it is below the mark count. With a count of 2, a limit of 1 paints level 1 and
     * a limit of 3 paints nothing.
     */
    private final int limit;

    public ItemMarkPainter(MarkRenderer mark) {
        this(mark, -1);
    }

    public ItemMarkPainter(MarkRenderer mark, int limit) {
        this.mark = mark;
        this.limit = limit;
    }

    public void paint(Graphics2D g2, BaseTreeMap chart, FutureTask task) {
        // A null task always proceeds, and a cancelled task stops before anything is drawn.
        if (task == null || !task.isCancelled()) {
            TreeMapModel model = chart.getModel();
            if (model != null) {
                final Object item = model.getFocusItem();
                if (item != null) {
                    int count = mark.markCount(chart.getModel());
                    // A negative limit paints every mark level
                    if (limit < 0) {
                        for (int i = 0; i < count; i++) {
                            paintItems(g2, chart, model, item, i, count);
                        }
                    } else if (limit < count) {
                        paintItems(g2, chart, model, item, limit, count);
                    }

                }
            }
        }
    }

    private void paintItems(Graphics2D g2, BaseTreeMap chart, TreeMapModel model, Object item, int level, int count) {
        for (Object o : mark.itemsOf(chart, item, level)) {
            if (!model.isVisible(o)) {
                // Offset of o from the focus item in model order. Indices 7 and 5 give 2, which
                // the selected depth must accept.
                int relativeIndex = model.getIndex(o) - model.getIndex(item);
                if (model.getTreeModel().getSelectedDepth().accepts(relativeIndex) && mark.isDrawable(chart, o)) {
                    Shape s = chart.getShape(o);
                    if (s != null) {
                        Rectangle bounds = s.getBounds();
                        // A null clip means the whole surface can be painted; otherwise marks
                        // whose bounds miss the clip are skipped.
                        boolean onScreen = g2.getClipBounds() == null || g2.getClipBounds().intersects(bounds);
                        if (onScreen) {
                            mark.paintMark(g2, chart, o, level, count, bounds, s);
                        }
                    }
                }
            }
        }
    }
}
