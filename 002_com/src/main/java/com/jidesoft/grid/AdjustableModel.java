/*
 * Wraps a table model and shows a chosen, possibly reordered subset of its rows through
 * viewToModel, where each index is a view row and each value is the model row it shows.
 * getStartRow turns view rows into model rows before cell reads, writes, editability, attributes,
 * spans and index conversion are passed to ModelBase. getEndRow turns model rows back into view
 * rows for change notifications and forwarded table events. It scans viewToModel directly, or uses
 * the cached inverse modelToView when filtered. That cache is dropped whenever the mapping, the
 * row count or a row changes, and a null viewToModel means rows pass through unchanged.
 */
package com.jidesoft.grid;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Table model wrapper that maps its rows to the rows of the wrapped model,
 * so translation of row indices is required.
 */
public class AdjustableModel extends ModelBase implements GridNode {
    /**
     * Replacing the mapping through setViewToModel also discards the cached inverse.
     */
    protected int[] viewToModel;
    /**
     * Built on demand by buildInverseIndex and read only by getEndRow in filtered mode; null means
     * it must be rebuilt before the next such lookup.
     */
    private int[] modelToView;
    /**
     * Chooses how getEndRow searches: false scans viewToModel on every call, true uses the cached
     * modelToView array.
     */
    private boolean filtered = false;

    private static final Logger logger = Logger.getLogger(AdjustableModel.class.getName());

    public AdjustableModel(TableModel tableModel) {
        super(tableModel);
    }

    public TableModel getActualModel() {
        return getTableModel();
    }

    /**
     * Without a mapping the index is returned unchanged; with one, an out-of-range view row gives
     * -1. Example: for {4,1,7}, getStartRow(2) is 7 and getStartRow(3) is -1.
     */
    public synchronized int getStartRow(int rowIndex) {
        if (viewToModel == null) return rowIndex;
        if (rowIndex < 0 || rowIndex >= viewToModel.length) return -1;
        return viewToModel[rowIndex];
    }

    /**
     * The inverse is sized to the largest model row plus one. Model rows not shown map to -1, and
     * negative entries cannot be stored and are skipped.
     */
    private void buildInverseIndex() {
        // For {4,1,7} the size is 8, so model rows 0, 2, 3, 5 and 6 stay -1 and modelToView[7] is
        // 2; an empty mapping yields an empty array and every lookup misses.
        int size = 0;
        for (int value : viewToModel) {
            size = Math.max(size, value + 1);
        }
        modelToView = new int[size];
        Arrays.fill(modelToView, -1);
        // Set when a negative entry is found; such entries are left out of the inverse and the
        // whole mapping is written to the log.
        boolean sort = false;
        for (int index = 0; index < viewToModel.length; index++) {
            if (viewToModel[index] < 0) {
                sort = true;
                continue;
            }
            // If two view rows name the same model row, the later view index overwrites the
            // earlier one.
            modelToView[viewToModel[index]] = index;
        }
        if (sort) {
            if (logger.isLoggable(Level.SEVERE)) {
                StringBuffer buf = new StringBuffer("DefaultTableModelWrapper \" Model wrapper has wrong indexes:");
                for (int value : viewToModel) {
                    buf.append(value).append(";");
                }
                logger.fine(buf.toString());
            }
        }
    }

    /**
     * Returns the view row showing a model row, or -1 if it is not shown. Unfiltered mode returns
     * the first matching view index from a linear scan; filtered mode reads the inverse,
     * rebuilding it first if it was discarded.
     */
    public synchronized int getEndRow(int rowIndex) {
        if (viewToModel == null) {
            return rowIndex;
        }
        else if (!isFiltered()) {
            for (int i = 0; i < viewToModel.length; i++) {
                if (viewToModel[i] == rowIndex) return i;
            }
            return -1;
        }

        if (modelToView == null) { // lazy logic
            buildInverseIndex();
        }
        // Negative rows and rows past the largest mapped model row have no view row.
        if (rowIndex < 0 || rowIndex >= modelToView.length) return -1;
        return modelToView[rowIndex];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // With a mapping, out-of-range view rows return null without reaching the wrapped model;
        // without one, the index is passed straight through.
        if (viewToModel != null) {
            if (rowIndex < 0) return null;
            if (rowIndex >= viewToModel.length) return null;
        }

        Object value = super.getValueAt(getStartRow(rowIndex), columnIndex);

        return value;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Out-of-range view rows are silently ignored when a mapping exists.
        if (viewToModel != null) {
            if (rowIndex < 0) return;
            if (rowIndex >= viewToModel.length) return;
        }
        super.setValueAt(aValue, getStartRow(rowIndex), columnIndex);
    }

    @Override
    public synchronized int getRowCount() {
        // Once a mapping exists, the view size is its length, not the wrapped model's row count.
        if (viewToModel == null) {
            return super.getRowCount();
        }
        else {
            return viewToModel.length;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (viewToModel != null) {
            if (rowIndex < 0) return false;
            if (rowIndex >= viewToModel.length) return false;

            if (super.isCellEditable(getStartRow(rowIndex), columnIndex)) {
                return true;
            }

            return false;
        }
        else {
            return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    /**
     * No range check is made here, so an out-of-range view row reaches the superclass as -1.
     */
    @Override
    public com.jidesoft.converter.ConverterContext getCellAttributes(int row, int column) {
        return super.getCellAttributes(getStartRow(row), column);
    }

    @Override
    public CellEditorInfo getCellType(int row, int column) {
        return super.getCellType(getStartRow(row), column);
    }

    @Override
    public Class getCellClass(int row, int column) {
        return super.getCellClass(getStartRow(row), column);
    }

    /**
     * Returns true when there is no mapping; otherwise true only when the mapping length differs
     * from the wrapped model's row count.
     */
    public boolean hasHiddenRows() {
        if (viewToModel == null) return true;

        int rowCount = super.getRowCount();
        return rowCount != getRowCount();
    }

    /**
     * Builds the identity mapping for the wrapped model's current size; with 3 rows it becomes
     * {0,1,2}.
     */
    protected synchronized void resetRowMapping() {
        int rowCount = super.getRowCount();
        viewToModel = new int[rowCount];
        for (int viewIndex = 0; viewIndex < rowCount; viewIndex++) {
            viewToModel[viewIndex] = viewIndex;
        }
    }

    /**
     * Hands out a copy, so changing the returned array does not change the mapping; an empty array
     * stands for no mapping.
     */
    public synchronized int[] getViewToModel() {
        if (viewToModel == null) {
            return new int[0];
        }
        else {
            return viewToModel.clone();
        }
    }

    /**
     * Keeps the caller's array itself, so later writes to it change the mapping.
     */
    public synchronized void setViewToModel(int[] viewToModel) {
        this.viewToModel = viewToModel;
        modelToView = null;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    @Override
    protected int getRowCountFromHandler() {
        return computeRowCount(false);
    }

    /**
     * A recomputed row count can leave the inverse out of date, so it is dropped.
     */
    @Override
    int computeRowCount(boolean notify) {
        int i = super.computeRowCount(notify);
        modelToView = null;
        return i;
    }

    /**
     * The cache is cleared before delegating, so any getEndRow call made during the superclass
     * notification rebuilds it from the current mapping.
     */
    @Override
    protected void notifyRowChange(int rowIndex) {
        modelToView = null;
        super.notifyRowChange(rowIndex);
    }

    /**
     * Takes the wrapped model's span at the model row, trims it to the rows still visible and
     * moves its start to the smallest visible view row, changing that CellSpan in place. Example:
     * row 5 with span 3, where 5 is hidden, 6 maps to view 2 and 7 to view 3, gives row 2 and span
     * 2. It returns null when no spanned row is visible.
     */
    @Override
    public CellSpan getCell(int row, int column) {
        TableModel model = getTableModel();
        if (model instanceof CellProvider) {
            CellSpan cell = ((CellProvider) model).getCell(getStartRow(row), column);
            if (cell != null) {
                int rowSpan = cell.getRowSpan();
                int startRow = getEndRow(cell.getRow());
                for (int i = 1; i < cell.getRowSpan(); i++) {
                    int testIndex = getEndRow(cell.getRow() + i);
                    if (testIndex == -1) {
                        --rowSpan;
                    }
                    else if (startRow == -1) {
                        --rowSpan;
                        startRow = testIndex;
                    }
                    else {
                        if (testIndex < startRow) {
                            startRow = testIndex;
                        }
                    }
                }
                if (rowSpan <= 0) { // null means it has a rowspan, but all the row is filtered out.
                    return null;
                }
                else {
                    cell.setRowSpan(rowSpan);
                    cell.setRow(startRow);
                }
            }
            return cell;
        }
        else {
            return null;
        }
    }

    /**
     * Override notifyRowsInserted() to change the start row and end row first.
     *
     * @param startRow row from which rows are inserted
     * @param endRow   row until which rows are inserted
     */
    @Override
    protected void notifyRowsInserted(int startRow, int endRow) {
        // Rows are translated from model to view before listeners see them; a row that is not
        // shown becomes -1.
        startRow = getEndRow(startRow);
        endRow = getEndRow(endRow);
        super.notifyRowsInserted(startRow, endRow);
    }

    /**
     * Override notifyRowsDeleted() to change the start row and end row first.
     *
     * @param startRow row from which rows are deleted
     * @param endRow   row until which rows are deleted
     */
    @Override
    protected void notifyRowsDeleted(int startRow, int endRow) {
        startRow = getEndRow(startRow);
        endRow = getEndRow(endRow);
        super.notifyRowsDeleted(startRow, endRow);
    }

    @Override
    protected void notifyRowsUpdated(int startRow, int endRow) {
        startRow = getEndRow(startRow);
        endRow = getEndRow(endRow);
        super.notifyRowsUpdated(startRow, endRow);
    }

    @Override
    protected void notifyColumnChanged(int column, int x, int y) {
        x = getEndRow(x);
        y = getEndRow(y);
        super.notifyColumnChanged(column, x, y);
    }

    @Override
    protected void handleDataEvent(CompoundTableModelEvent event) {
        // With no sub-events, the change is reported as a whole-table data change.
        if (event == null || event.getEvents() == null) {
            fireDataChanged();
            return;
        }
        if (event.getEvents().length <= 0) {
            fireDataChanged();
            return;
        }

        CompoundTableModelEvent changes = createChangeEvent();

        TableModelEvent[] events = event.getEvents();
        int count = events.length;

        for (int index = 0; index < count; ++index) {
            TableModelEvent evt = events[index];
            // Each sub-event is rebuilt with this model as source and its rows translated to view
            // rows; inserts and deletes always cover all columns.
            switch (evt.getType()) {
                case TableModelEvent.INSERT: {
                    changes.addEvent(new TableModelEvent(this, getEndRow(evt.getFirstRow()),
                            getEndRow(evt.getLastRow()), TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
                    break;
                }
                case TableModelEvent.DELETE: {
                    changes.addEvent(new TableModelEvent(this, getEndRow(evt.getFirstRow()),
                            getEndRow(evt.getLastRow()), TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
                    break;
                }
                case TableModelEvent.UPDATE: {
                    // Header-row and whole-table updates carry no specific rows, so they are
                    // forwarded as structure and full data-change events without translation.
                    if (evt.getFirstRow() == TableModelEvent.HEADER_ROW) {
                        changes.addEvent(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
                        break;
                    }
                    if (evt.getLastRow() == Integer.MAX_VALUE) {
                        changes.addEvent(new TableModelEvent(this));
                        break;
                    }
                    if (evt.getColumn() == TableModelEvent.ALL_COLUMNS) {
                        changes.addEvent(new TableModelEvent(this, getEndRow(evt.getFirstRow()),
                                getEndRow(evt.getLastRow()), TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
                    }
                    else {
                        changes.addEvent(new TableModelEvent(this, getEndRow(evt.getFirstRow()),
                                getEndRow(evt.getLastRow()), evt.getColumn(), TableModelEvent.UPDATE));
                    }
                    break;
                }
                // An unknown type throws before the merged event is fired, so none of the
                // collected changes reach listeners.
                default: {
                    throw new IllegalArgumentException("Unknown Embedded TableModelEvent type: " + evt.getType());
                }
            }
        }
        // All translated sub-events go out together as one merged event.
        CompoundTableModelEvent.fireMergedEvent(this, changes);
    }

    @Override
    protected void fireDataChanged() {
        super.fireDataChanged();
    }

    @Override
    protected void fireStructureChanged() {
        super.fireStructureChanged();
    }

    /**
     * The view row is turned into a model row before the superclass converts it.
     */
    @Override
    public int convertIndex(int index, int option) {
        return super.convertIndex(getStartRow(index), option);
    }
}
