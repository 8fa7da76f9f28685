/*
 * Treemap layout that fills a rectangle with items in horizontal strips stacked top to bottom,
 * each item's area proportional to its value. Work is done in a rescaled space where area equals
 * value, and the result is scaled back at the end. Each strip takes items in order while doing so
 * lowers the average aspect ratio; with optimize on, it also tries merging with the following
 * strip.
 */
package com.daltevex.layout2;

import com.daltevex.render.ShapeTarget;
import com.daltevex.render.TreeNode2;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class StripLayout extends LayoutAlgorithm {

    private final boolean optimize;

    public StripLayout() {
        this(true);
    }

    public StripLayout(boolean optimize) {
        this.optimize = optimize;
    }

    @Override
    public void layout(Shape shape, ShapeTarget parent, ShapeTarget[] items, double parentValue) {
        // Get original rect
        Rectangle2D originalRect = shape.getBounds2D();

        // With a 200 by 100 rectangle and a total of 50, scaleFactor is sqrt(20000 / 50) = 20,
        // giving a 10 by 5 working rectangle of area 50.
        double tempDivisor = originalRect.getWidth() * originalRect.getHeight();
        double totalValue = parentValue;

        // Trick to avoid overflow problems.  We rescale
        // the rectangle temporarily while performing the calculations.
        double scaleFactor = Math.sqrt(tempDivisor / totalValue);

        // This copy is scaled so all dimensions have approximately
        // the same magnitude.
        Rectangle2D.Double boundsRect = new Rectangle2D.Double(
                originalRect.getX() / scaleFactor,
                originalRect.getY() / scaleFactor,
                originalRect.getWidth() / scaleFactor,
                originalRect.getHeight() / scaleFactor);

        double cursor = 0;
        int itemIndex = 0;
        while (itemIndex < items.length) {
            int length = findStripLength(items, boundsRect, itemIndex);

            // The first strip and the next candidate strip are both laid out at this point, so
            // averageRatio covers them as two rows; the merged row is kept only if its average is
            // lower, otherwise the first strip is laid out again.
            if (optimize && itemIndex + length < items.length) {
                int length2 = findStripLength(items, boundsRect, itemIndex + length);
                double averageRatio = averageAspectRatio(items, itemIndex, length + length2);
                layoutStrip(items, boundsRect, itemIndex, length + length2);
                if (averageAspectRatio(items, itemIndex, length + length2) < averageRatio) {
                    length = length + length2;
                } else {
                    layoutStrip(items, boundsRect, itemIndex, length);
                }                
            }

            // layoutStrip places each strip at y = 0, so the cursor shifts it down below the
            // strips already placed.
            for (int i = itemIndex; i < itemIndex + length; i++) {
                ShapeTarget child = items[i];
                Rectangle2D bounds = child.getBounds2();
                child.setShape(new Rectangle2D.Double(bounds.getX(), bounds.getY() + cursor, bounds.getWidth(), bounds.getHeight()));
            }

            // All items in a strip share one depth, so the first item's height serves for the
            // whole strip.
            double stripDepth = items[itemIndex].getBounds2().getHeight();
            cursor += stripDepth;

            boundsRect.y += stripDepth;
            boundsRect.height -= stripDepth;
            itemIndex += length;
        }

        // Maps each rectangle back from the working space by multiplying by scaleFactor and adding
        // the original corner.
        for (ShapeTarget child : items) {
            Rectangle2D bounds = child.getBounds2();
            child.setShape(
                    new Rectangle2D.Double(
                            bounds.getX() * scaleFactor + originalRect.getX(),
                            bounds.getY() * scaleFactor + originalRect.getY(),
                            bounds.getWidth() * scaleFactor,
                            bounds.getHeight() * scaleFactor)
            );
        }

    }

    /**
     * Grows the strip one item at a time while the average aspect ratio keeps falling. When the
     * last addition made it no better, that item is dropped and the shorter strip is laid out
     * again; reaching the end of the items keeps every item taken.
     */
    int findStripLength(final ShapeTarget[] children, Rectangle2D boundsRect, int childIndex) {
        int length = 0;
        double lastRatio = Double.MAX_VALUE;
        double nextRatio;
        do {
            nextRatio = lastRatio;
            length++;
            layoutStrip(children, boundsRect, childIndex, length);
            lastRatio = averageAspectRatio(children, childIndex, length);
        } while (lastRatio < nextRatio && (childIndex + length < children.length));

        if (lastRatio >= nextRatio) {
            length--;
            layoutStrip(children, boundsRect, childIndex, length);
        }

        return length;
    }

    void layoutStrip(ShapeTarget[] children, Rectangle2D boundsRect, int start, int length) {
        // Depth is the strip's total value over the width, so with width 10 and values 20 and 30
        // the depth is 5 and the widths are 4 and 6.
        double stripDepth = totalValue(children, start, start + length - 1) / boundsRect.getWidth();
        double x = 0.;
        for (int i = 0; i < length; i++) {
            ShapeTarget child = children[i + start];
            double width = child.getValue() / stripDepth;
            child.setShape(new Rectangle2D.Double(x, 0, width, stripDepth));
            x += width;
        }
    }

    /**
     * Each ratio is the larger of width over height and its inverse, so a square scores 1 and a 4
     * by 5 cell scores 1.25; length must be positive.
     */
    double averageAspectRatio(TreeNode2[] children, int start, int length) {
        double aspectRatios = 0;
        for (int i = 0; i < length; i++) {
            TreeNode2 child = children[i + start];
            double w = child.getBounds2().getWidth();
            double h = child.getBounds2().getHeight();
            aspectRatios += Math.max(w / h, h / w);
        }
        return aspectRatios / length;
    }

    @Override
    String getName() {
        return "Strip";
    }

    @Override
    public String toString() {
        return getName();
    }

}
