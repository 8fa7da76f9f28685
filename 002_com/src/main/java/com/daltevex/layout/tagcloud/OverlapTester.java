/*
 * Tests two shapes for overlap by walking their quadtrees side by side. Pairs of cells whose
 * rectangles intersect are expanded into child pairs on a stack, and the test succeeds as soon as
 * two intersecting leaves are found. Both trees must have the same depth for leaves to meet.
 */
package com.daltevex.layout.tagcloud;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

public class OverlapTester {

    QuadTree root;  // Root of my QuadTree

    public OverlapTester(Shape shape, int maxDepth, double binSize) {
        // Pad out the bounds by the given factor
        Rectangle2D bounds = shape.getBounds2D();
        // With binSize 1.2 and a 100-wide outline, xPad is 20, so the root spans 10 units further
        // on each side.
        double xPad = bounds.getWidth() * (binSize - 1);
        double yPad = bounds.getHeight() * (binSize - 1);
        bounds.setRect(bounds.getX() - xPad / 2, bounds.getY() - yPad / 2, bounds.getWidth() + xPad, bounds.getHeight() + yPad);
        root = new QuadTree(bounds, shape, maxDepth - 1);
    }

    public boolean overlaps(OverlapTester o) {
        Stack stack = new Stack();

        // Stack-based comparison loop
        stack.push(new CellPair(root, o.root));

        // The root pair pushed above stays at the bottom of the stack and is always the last pair
        // popped; the loop ends right after that pop, so the roots are not compared a second time.
        QuadTree cellA = root;
        QuadTree cellB = o.root;

        if (!cellA.getBounds().intersects(cellB.getBounds())) return false;

        do {
            // Handle leaves so they can be compared to children
            QuadTree[] aChildren = !cellA.isLeaf() ? cellA.getChildren() : new QuadTree[]{cellA};
            QuadTree[] bChildren = !cellB.isLeaf() ? cellB.getChildren() : new QuadTree[]{cellB};

            // all by all comparison of children
            for (QuadTree cellASibling : aChildren) {
                if (cellASibling == null) continue;
                for (QuadTree cellBSibling : bChildren) {
                    if (cellBSibling == null) continue;
                    if (cellASibling.getBounds().intersects(cellBSibling.getBounds())) {
                        // Null children are quadrants the shape never touched, so skipping them
                        // means empty space cannot report an overlap.
                        if (cellASibling.isLeaf() && cellBSibling.isLeaf()) return true;

                        stack.push(new CellPair(cellASibling, cellBSibling));
                    }
                }
            }

            CellPair pop = (CellPair) stack.pop();

            cellA = pop.getFirst();
            cellB = pop.getSecond();
        } while (stack.size() > 0);

        return false;
    }

    public void translate(double x, double y) {
        root.translate(x, y);
    }
}
