/*
 * Order strategy that hands back the same array instance with its order untouched.
 */
package com.daltevex.treemap.render.order;

import com.daltevex.render.ShapeTarget;

public class OriginalOrder implements OrderStrategy {
    public ShapeTarget[] order(ShapeTarget[] objects) {
        return objects;
    }

    public String toString() {
        return "Original";
    }

}
