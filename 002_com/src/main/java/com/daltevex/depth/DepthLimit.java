package com.daltevex.depth;

/**
 * Decides up to which depth elements are displayed on the visualization.
 */
public interface DepthLimit {

    /**
     * @param depth an item's depth.
     * @return {@code true}, if the item at the specified depth is accepted by this limit.
     */
    boolean accepts(int depth);
}
