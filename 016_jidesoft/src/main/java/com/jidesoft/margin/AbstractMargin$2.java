/*
 * Orders MarginPainter objects by ascending layer; painters with equal layers compare as 0.
 */
package com.jidesoft.margin;

import java.util.Comparator;

class AbstractMargin$2 implements Comparator {
    final AbstractMargin margin;

    AbstractMargin$2(AbstractMargin outerMargin) {
        margin = outerMargin;
    }

    /**
     * Both arguments are cast to MarginPainter; with layers 1 and 3, the first sorts first.
     */
    public int compare(Object first, Object second) {
        int firstLayer = ((MarginPainter) first).getLayer();
        int secondLayer = ((MarginPainter) second).getLayer();
        if (firstLayer < secondLayer) {
            return -1;
        } else {
            return firstLayer > secondLayer ? 1 : 0;
        }
    }
}
