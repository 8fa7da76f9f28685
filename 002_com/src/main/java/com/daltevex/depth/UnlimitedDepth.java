package com.daltevex.depth;

/**
 * Accepts the items of every depth.
 */
public class UnlimitedDepth implements DepthLimit {

    public boolean accepts(int depth) {
        return true;
    }

    @Override
    public String toString() {
        // findByName matches the unlimited limit by this symbol.
        return "∞";
    }
}
