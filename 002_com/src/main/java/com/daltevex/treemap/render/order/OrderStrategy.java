/*
 * Returns the given shape targets in a strategy-specific order.
 */
package com.daltevex.treemap.render.order;

import com.daltevex.render.ShapeTarget;

public interface OrderStrategy {
    ShapeTarget[] order(ShapeTarget[] objects);
}
