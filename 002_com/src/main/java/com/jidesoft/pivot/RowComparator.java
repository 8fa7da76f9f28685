/*
 * Orders PivotAxis rows by calling compareValues with the model, fields and index arrays fixed at
 * construction. Any exception during a comparison makes the pair count as equal (0), so sorting
 * goes on.
 */
package com.jidesoft.pivot;

import java.util.Comparator;

class RowComparator implements Comparator {
    final AbstractPivotDataSource model;
    final PivotNode[] fields;
    final int[] indexes;

    RowComparator(AbstractPivotDataSource model, PivotNode[] fields, int[] indexes) {
        this.model = model;
        this.fields = fields;
        this.indexes = indexes;
    }

    public int compare(Object o1, Object o2) {
        PivotAxis row1 = (PivotAxis) o1;
        PivotAxis row2 = (PivotAxis) o2;
        try {
            return row1.compareValues(row2, model, fields, indexes);
        }
        catch (Exception e) {
            return 0;
        }
    }
}
