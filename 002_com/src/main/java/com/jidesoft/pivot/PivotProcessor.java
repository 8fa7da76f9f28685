/*
 * Contract for a processor that is fed values for each field and cell pair through apply, can be
 * reset, and exposes its results by row.
 */
package com.jidesoft.pivot;

import com.jidesoft.common.ColumnContext;

import java.util.Locale;

public interface PivotProcessor {
    /**
     * Fixed int sequences; SEQ_TOTALS and SEQ_LAST are subsets of SEQ_ALL, and all three end in
     * -2.
     */
    int[] SEQ_ALL = new int[]{0, 1, 2, 3, 4, 5, 6, -2};
    int[] SEQ_TOTALS = new int[]{1, 2, 6, -2};
    int[] SEQ_LAST = new int[]{6, -2};

    void apply(PivotDataModel data, PivotNode field, PivotCell rowCell, PivotCell columnCell, Object value);

    void reset();

    long getTimestamp();

    int getCount();

    String format(Locale locale, int row);

    Object getValueAt(int row);

    int[] resolveColumns(Class<?> dataFieldClass, ColumnContext context);
}
