/*
 * Orders treemap elements by where their shape centres lie, so centres nearer the top-left sort
 * first. Elements without a shape sort before those with one.
 */
package com.daltevex.render.style;

import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Dimension;
import java.awt.Shape;
import java.util.Comparator;

class ShapeCenterComparator implements Comparator {

    final AbstractCellStyle renderer;
    private final BaseTreeMap view;

    ShapeCenterComparator(AbstractCellStyle renderer, BaseTreeMap view) {
        this.renderer = renderer;
        this.view = view;
    }

    public int compare(Object element1, Object element2) {
        final Shape shape1 = view.getShape(element1);
        final Shape shape2 = view.getShape(element2);

        if (shape1 != null) {
            if (shape2 != null) {

                final Dimension size = view.getModel().getSize();
                if (size != null) {
                    final double w = size.getWidth();
                    final double h = size.getHeight();

                    // Centres are divided by the model size so both axes weigh equally. In a
                    // 200x100 model, centre (50,50) scores 0.75 and centre (150,10) scores 0.85,
                    // so the first sorts earlier. Without a size, raw pixel sums are compared.
                    return Double.compare(shape1.getBounds2D().getCenterX() / w + shape1.getBounds2D().getCenterY() / h, shape2.getBounds2D().getCenterX() / w + shape2.getBounds2D().getCenterY() / h);
                } else {
                    return Double.compare(shape1.getBounds2D().getCenterX() + shape1.getBounds2D().getCenterY(), shape2.getBounds2D().getCenterX() + shape2.getBounds2D().getCenterY());
                }
            } else {
                return 1;
            }
        } else {
            if (shape2 != null) {
                return -1;
            } else {
                return 0;
            }
        }
    }

}
