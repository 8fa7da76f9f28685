/*
 * Holds one shared list of depth limits, the unlimited one followed by maximum depths 1 through 9,
 * and finds a limit by the text its toString returns, so a stored name such as "4" maps back to
 * the same MaxDepth instance.
 */
package com.daltevex.depth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DepthLimits {

    private static final DepthLimit unlimited = new UnlimitedDepth();
    private static final DepthLimit depth1 = new MaxDepth(1);
    private static final DepthLimit depth2 = new MaxDepth(2);
    private static final DepthLimit depth3 = new MaxDepth(3);
    private static final DepthLimit depth4 = new MaxDepth(4);
    private static final DepthLimit depth5 = new MaxDepth(5);
    private static final DepthLimit depth6 = new MaxDepth(6);
    private static final DepthLimit depth7 = new MaxDepth(7);
    private static final DepthLimit depth8 = new MaxDepth(8);
    private static final DepthLimit depth9 = new MaxDepth(9);

    private final List limits = new ArrayList();
    /**
     * Declared after the limit constants because static fields initialize in order, so every
     * constant already exists when this constructor fills the list; placed above them, the list
     * would hold nulls.
     */
    private static final DepthLimits all = new DepthLimits(unlimited, depth1, depth2, depth3, depth4, depth5, depth6, depth7, depth8, depth9);

    private DepthLimits(DepthLimit... renderers) {
        this.limits.addAll(Arrays.asList(renderers));
    }

    public static DepthLimits getAll() {
        return all;
    }

    public DepthLimit getUnlimited() {
        return unlimited;
    }


    public List getLimits() {
        return limits;
    }

    public DepthLimit findByName(String name) {
        for (Iterator it = limits.iterator(); it.hasNext();) {
            DepthLimit renderer = (DepthLimit) it.next();
            if (renderer.toString().equals(name)) {
                return renderer;
            }
        }
        // Reached for null or unknown names, since equals returns false for both, so a lookup
        // falls back to the unlimited limit instead of returning null.
        return getUnlimited();
    }
}
