/*
 * Comparator that sorts CellStyle objects by ascending getOrder value. A null argument ranks
 * before the other one.
 */
package com.jidesoft.grid;

import java.util.Comparator;

class StyleListChangeHandler implements Comparator {
    final StyledTable owner;

    StyleListChangeHandler(StyledTable owner) {
        this.owner = owner;
    }

    /**
     * A null first argument returns -1 before the second is checked.
     */
    public int compareStyles(CellStyle o1, CellStyle o2) {
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }

        CellStyle style1 = o1;
        CellStyle style2 = o2;

        int order1 = style1.getOrder();
        int order2 = style2.getOrder();
        if (order1 < order2) {
            return -1;
        }
        else if (order1 > order2) {
            return 1;
        }
        return 0;
    }

    public int compare(Object o1, Object o2) {
        // The casts mean any argument that is neither a CellStyle nor null throws
        // ClassCastException.
        return compareStyles((CellStyle) o1, (CellStyle) o2);
    }
}
