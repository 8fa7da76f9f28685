/*
 * Supplies pivot data from a table model through two stacked filtering layers, baseView over the
 * source and view over baseView, so row count and values reflect both layers' filters. addRows,
 * removeRows and applyFilter each unsort a column and add a criterion to the layer picked by
 * fromSource, and refresh clears them. Distinct values come from the source model or baseView,
 * never from view.
 */
package com.jidesoft.pivot;

import com.jidesoft.filter.Criterion;
import com.jidesoft.filter.InCriterion;
import com.jidesoft.filter.NotInCriterion;
import com.jidesoft.grid.FilterableTableModel2;
import com.jidesoft.grid.ExtendedTableModel;
import com.jidesoft.grid.GridUtils;
import com.jidesoft.grid.ColumnHeaderModel;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Data source over a table model. The source model is wrapped by a base view, which in turn is wrapped by the view
 * that supplies the row count and the values.
 */
public class PivotTableModel3 implements PivotDataSource {
    protected TableModel sourceModel;
    protected ExtendedTableModel baseView;
    /**
     * Outer layer; getRowCount and getValueAt use it, so their row indexes count only rows passing
     * both layers.
     */
    protected ExtendedTableModel view;

    public PivotTableModel3(TableModel tm) {
        setModel(tm);
    }

    /**
     * Both layers are rebuilt, dropping earlier filters and sort state; listeners added earlier
     * stay on the old source model.
     */
    public void setModel(TableModel newModel) {
        this.sourceModel = newModel;
        baseView = createSortModel(sourceModel);
        view = createSortModel(baseView);
    }

    protected FilterableTableModel2 createSortModel(TableModel model) {
        return new FilterableTableModel2(model);
    }

    public TableModel getView() {
        return view;
    }

    public int getFieldCount() {
        return sourceModel.getColumnCount();
    }

    public String getFieldName(int index) {
        // In mode 0 a ColumnHeaderModel source is named by its column identifier's toString;
        // otherwise getColumnName is used.
        if (PivotNode.mode == 0)
            return sourceModel instanceof ColumnHeaderModel
                    ? ((ColumnHeaderModel) sourceModel).getColumnIdentifier(index).toString()
                    : sourceModel.getColumnName(index);
        return sourceModel.getColumnName(index);
    }

    public Class getFieldClass(int index) {
        return sourceModel.getColumnClass(index);
    }

    public int getRowCount() {
        return view.getRowCount();
    }

    public Object getValueAt(int r, int c) {
        return view.getValueAt(r, c);
    }

    /**
     * With extended set the value comes from the source model at rowSource; otherwise from
     * baseView at rowView, where -1 adds nothing. A null adds "NULL_VALUE" only when dupAll is
     * set.
     */
    protected void collectValues(Set values, int column, int rowSource, int rowView, boolean extended, boolean dupAll) {
        if (extended) {
            Object value = sourceModel.getValueAt(rowSource, column);
            if (value != null)
                values.add(value);
            else if (dupAll)
                values.add("NULL_VALUE");
            return;
        }
        if (rowView == -1)
            return;
        Object value = baseView.getValueAt(rowView, column);
        if (value != null)
            values.add(value);
        else if (dupAll)
            values.add("NULL_VALUE");
    }

    /**
     * Walks every source row into a HashSet, so duplicates collapse: values A, null, A with no
     * filter give {A, "NULL_VALUE"} with dupAll and {A} without.
     */
    public Set getDistinctValues(int column, boolean extended, boolean dupAll) {
        Set values = new HashSet();
        boolean isFiltered = baseView.isFilterEnabled();
        int count = sourceModel.getRowCount();
        for (int i = 0; i < count; i++) {
            if (isFiltered) {
                // Under filtering the source index is converted between baseView and sourceModel;
                // -1, also used for other layer types, makes a non-extended call skip the row.
                int viewRow = baseView instanceof FilterableTableModel2
                        ? GridUtils.convertRowBetween(baseView, sourceModel, i)
                        : -1;
                collectValues(values, column, i, viewRow, extended, dupAll);
            } else
                collectValues(values, column, i, i, extended, dupAll);
        }
        return values;
    }

    public boolean isLoaded() {
        return baseView.getSortKeys().size() > 0 || view.getSortKeys().size() > 0;
    }

    public void refresh() {
        baseView.clearFilters();
        view.clearFilters();
        baseView.setAutoSort(false);
        view.setAutoSort(false);
    }

    public void expandAll() {
        baseView.setAutoSort(true);
        view.setAutoSort(true);
    }

    /**
     * The arrays are not read; only auto sort is turned back on.
     */
    public void updateRanges(int[] row, int[] column, int[] rowView, int[] columnView) {
        expandAll();
    }

    /**
     * Null data only unsorts; otherwise an InCriterion keeps matching rows in baseView when
     * fromSource is true, else in view.
     */
    public void addRows(Object[] data, int column, boolean fromSource) {
        baseView.unsortColumn(column);
        view.unsortColumn(column);
        if (data != null) {
            if (fromSource)
                baseView.addRowFilter(column, new InCriterion(data));
            else
                view.addRowFilter(column, new InCriterion(data));
        }
    }

    /**
     * As addRows, but a NotInCriterion removes rows whose value is in data.
     */
    public void removeRows(Object[] data, int column, boolean fromSource) {
        baseView.unsortColumn(column);
        view.unsortColumn(column);
        if (data != null) {
            if (fromSource)
                baseView.addRowFilter(column, new NotInCriterion(data));
            else
                view.addRowFilter(column, new NotInCriterion(data));
        }
    }

    public void applyFilter(Criterion filter, int column, boolean fromSource) {
        baseView.unsortColumn(column);
        view.unsortColumn(column);
        if (filter != null) {
            if (fromSource)
                baseView.addRowFilter(column, filter);
            else
                view.addRowFilter(column, filter);
        }
    }

    public int getFieldSpan(int index) {
        // The index is converted between view and sourceModel only when view both sorts and
        // filters; otherwise it is returned unchanged.
        return view.isSortingEnabled()
                ? (view.isFilterEnabled()
                ? GridUtils.convertRowBetween(view, sourceModel, index)
                : index) : index;
    }

    /**
     * Adds the specified new model listener.
     *
     * @param listener the new model listener
     */
    public void addTableModelListener(TableModelListener listener) {
        if (PivotNode.mode == 0) {
            if (sourceModel instanceof AbstractTableModel) {
                // the new listener is added both before and after the existing listeners
                TableModelListener[] listeners = ((AbstractTableModel) sourceModel).getTableModelListeners();
                for (TableModelListener l : listeners)
                    sourceModel.removeTableModelListener(l);
                // AbstractTableModel notifies the last-added listener first, so this copy hears
                // each event after the earlier listeners and the final copy hears it before them.
                sourceModel.addTableModelListener(listener);
                for (TableModelListener l : listeners)
                    sourceModel.addTableModelListener(l);
                sourceModel.addTableModelListener(listener);
            } else
                sourceModel.addTableModelListener(listener);
            return;
        }
        sourceModel.addTableModelListener(listener);
    }

    /**
     * Removes the specified model listener.
     *
     * @param listener the model listener to remove
     */
    public void removeTableModelListener(TableModelListener listener) {
        // addTableModelListener can register the listener twice, and each call removes at most one
        // registration.
        sourceModel.removeTableModelListener(listener);
        sourceModel.removeTableModelListener(listener);
    }
}
