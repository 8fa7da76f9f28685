/*
 * Sorts a copy of the array largest value first, leaving the caller's array untouched. The object
 * sort is stable, so equal values keep their order.
 */
package com.daltevex.treemap.render.order;

import com.daltevex.render.ShapeTarget;

import java.util.Arrays;

public class SizeOrder implements OrderStrategy {
    public ShapeTarget[] order(ShapeTarget[] objects) {
        objects = objects.clone();

        Arrays.sort(objects, new SizeComparator(this));

        return objects;
    }

    public String toString() {
        return "By size";
    }

}
