package com.daltevex.layout2;

import com.daltevex.render.ShapeTarget;
import com.daltevex.render.TreeMapModel;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A treemap layout: places the children of a node inside the node's shape, each child getting an
 * area in proportion to its value. Written from its subclasses and from RenderNode, which calls it.
 */
public abstract class LayoutAlgorithm {

    public abstract void layout(Shape shape, ShapeTarget parent, ShapeTarget[] children, double total);

    /**
     * The nodes of the tree under root in the order they are laid out: each node before its
     * children, so a child is placed inside its parent's new shape.
     */
    public Iterable getNodes(TreeMapModel model, Object root) {
        return model.getLeaves(root);
    }

    /**
     * Called once every node has its shape, with the bounds of the whole view. The layouts that
     * place each level on its own need no last pass.
     */
    public void finishLayout(Rectangle2D bounds, TreeMapModel model, Object root) {
    }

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
