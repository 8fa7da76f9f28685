/*
 * Recursively splits a rectangle into quadrants, keeping only quadrants the shape intersects,
 * until the depth counter reaches zero. Each node remembers its build-time corner so translate can
 * reposition the whole tree to an absolute offset. OverlapTester walks these nodes, and the panel
 * draws them.
 */
package com.daltevex.layout.tagcloud;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class QuadTree {
    private Point2 origin = new Point2();
    private Rectangle2D bounds = new Rectangle2D.Double();
    private QuadTree[] children = new QuadTree[4];
    /**
     * Shared by all nodes; each constructor copies its bounds straight away, so deeper recursion
     * can overwrite this rectangle safely.
     */
    private static Rectangle2D scratch = new Rectangle2D.Double();
    private final boolean leaf;

    public QuadTree(Rectangle2D bounds, Shape shape, int maxDepth) {
        this.bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        origin.translate(bounds.getX(), bounds.getY());

        if (maxDepth > 0) {
            leaf = false;

            double xHalf = bounds.getWidth() / 2;
            double yHalf = bounds.getHeight() / 2;

            // Quadrants are numbered as follows:
            // 1 0
            // 2 3
            for (int i = 0; i < 4; i++) {
                // With bounds (0, 0, 8, 4), quadrant 3 becomes (4, 2, 4, 2), the lower right in
                // y-down coordinates.
                double x = i == 1 || i == 2 ? this.bounds.getX() : this.bounds.getX() + xHalf;
                double y = i < 2 ? this.bounds.getY() : this.bounds.getY() + yHalf;

                scratch.setRect(x, y, xHalf, yHalf);
                // Quadrants the shape misses stay null and are skipped everywhere children are
                // read.
                if (shape.intersects(scratch)) {
                    children[i] = new QuadTree(scratch, shape, maxDepth - 1);
                }
            }
        } else {
            leaf = true;
        }
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public QuadTree[] getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return leaf;
    }

    /**
     * Sets position from the stored corner plus x and y, so repeated calls do not add up.
     */
    public void translate(double x, double y) {
        this.bounds.setRect(this.origin.x + x, this.origin.y + y, this.bounds.getWidth(), this.bounds.getHeight());
        if (!leaf) {
            for (QuadTree cell : children) {
                if (cell == null) continue;

                cell.translate(x, y);
            }
        }        
    }
}
