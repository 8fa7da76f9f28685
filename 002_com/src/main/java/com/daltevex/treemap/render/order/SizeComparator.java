/*
 * Sorts shape targets by value, largest first, by comparing the second argument's value with the
 * first's; values 7 and 3 are ordered as 7, then 3.
 */
package com.daltevex.treemap.render.order;

import com.daltevex.render.ShapeTarget;

import java.util.Comparator;

class SizeComparator implements Comparator {

    final SizeOrder owner;

    SizeComparator(SizeOrder owner) {
        this.owner = owner;
    }

    // Largest first
    public int compareSize(ShapeTarget shapeTarget1, ShapeTarget shapeTarget2) {
        return Double.compare(shapeTarget2.getValue(), shapeTarget1.getValue());
    }

    public int compare(Object o1, Object o2) {
        return compareSize((ShapeTarget) o1, (ShapeTarget) o2);
    }

}
