package com.daltevex.depth;

/**
 * Accepts only the items whose depth does not exceed the given level.
 */
public class MaxDepth implements DepthLimit {

    private final int level;

    public MaxDepth(int level) {
        this.level = level;
    }

    /**
     * The limit is inclusive: with level 3, depths up to 3 are accepted and 4 is rejected.
     */
    public boolean accepts(int depth) {
        if (depth <= level) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return Integer.toString(level);
    }
}
