/*
 * Comparator that sorts RowMarginPainter objects by ascending layer, so lower layers come first;
 * ties return 0.
 */
package com.jidesoft.margin;

import java.util.Comparator;

class AbstractRowMargin$1 implements Comparator<RowMarginPainter> {
    final AbstractRowMargin margin;

    AbstractRowMargin$1(AbstractRowMargin outerMargin) {
        margin = outerMargin;
    }

    /**
     * Uses < and > rather than subtraction, so extreme layer values cannot overflow.
     */
    public int compare(RowMarginPainter first, RowMarginPainter second) {
        int firstLayer = first.getLayer();
        int secondLayer = second.getLayer();
        if (firstLayer < secondLayer) {
            return -1;
        } else {
            return firstLayer > secondLayer ? 1 : 0;
        }
    }
}
