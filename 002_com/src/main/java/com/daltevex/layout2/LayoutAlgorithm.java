package com.daltevex.layout2;

import com.daltevex.render.ShapeTarget;

import java.awt.Shape;

/**
 * A treemap layout: places the children of a node inside the node's shape, each child getting an
 * area in proportion to its value. Written from its subclasses and from RenderNode, which calls it.
 */
public abstract class LayoutAlgorithm {

    public abstract void layout(Shape shape, ShapeTarget parent, ShapeTarget[] children, double total);

    /**
     * The sum of the values of items first to last, both included.
     */
    protected static double totalValue(ShapeTarget[] items, int first, int last) {
        double total = 0;
        for (int i = first; i <= last; i++) {
            total += items[i].getValue();
        }
        return total;
    }

    /**
     * The name the algorithm is saved and looked up under.
     */
    String getName() {
        return toString();
    }
}
