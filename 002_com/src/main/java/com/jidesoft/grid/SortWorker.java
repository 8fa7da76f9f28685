package com.jidesoft.grid;

import com.jidesoft.utils.BackgroundWorker;

import java.util.Comparator;

/**
 * Background worker that fetches the values of a column from the model and hands them to the filter label.
 */
class SortWorker extends BackgroundWorker {

    private ExtendedTableModel model;
    private int column;
    private Comparator comparator;
    FilterLabel owner;

    /**
     * The choice between sorted and filtered values depends on whether the column is currently
     * sorted.
     */
    protected Object[] sortRows() {
        if (model.isColumnSorted(column))
            return model.getSortedValues(column, comparator);
        else
            return model.getFilteredValues(column, comparator);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinished() {
        try {
            // A null result leaves the label untouched; any exception from get() or from the owner
            // is swallowed.
            Object[] rows = (Object[]) get();
            if (rows == null) {
                return;
            }
            // The values are set before valuesLoaded is signalled.
            owner.setValues(rows);
            owner.valuesLoaded();
        }
        catch (Exception e) {
            // ignore
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object compute() {
        return sortRows();
    }
}
