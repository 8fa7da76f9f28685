/*
 * Orders PowerPoint shapes by anchor x, then anchor y, and at equal positions puts an AutoShape
 * before any other shape. A leaf's rectangle and its text box share bounds, so the rectangle
 * compares as -1 and is added to the group first. In a TreeSet, two shapes that compare as 0 count
 * as one.
 */
package com.daltevex.application.treemap.actions;

import java.util.Comparator;

import org.apache.poi.hslf.model.AutoShape;
import org.apache.poi.hslf.model.Shape;

class ShapeOrderComparator implements Comparator {
    public int compareShapes(Shape shape1, Shape shape2) {
        if (shape1.getAnchor().x < shape2.getAnchor().x) {
            return -1;
        } else if (shape1.getAnchor().x > shape2.getAnchor().x) {
            return 1;
        } else if (shape1.getAnchor().y < shape2.getAnchor().y) {
            return -1;
        } else if (shape1.getAnchor().y > shape2.getAnchor().y) {
            return 1;
        } else if (shape1 instanceof AutoShape) {
            if (shape2 instanceof AutoShape) {
                return 0;
            } else {
                return -1;
            }
        } else if (shape2 instanceof AutoShape) {
            return 1;
        }
        return 0;
    }

    public int compare(Object o1, Object o2) {
        return compareShapes((Shape) o1, (Shape) o2);
    }
}
