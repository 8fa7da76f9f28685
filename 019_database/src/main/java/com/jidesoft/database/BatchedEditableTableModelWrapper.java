package com.jidesoft.database;

import com.jidesoft.grid.TableModelWrapper;
import com.jidesoft.grid.TableModelWrapperImpl;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * An editable TableModelWrapper that caches the editing changes until commit()
 * is called. The changes are only applied to the wrapped TableModel on commit,
 * but they are visible immediately through this wrapper.
 */
class BatchedEditableTableModelWrapper extends TableModelWrapperImpl implements CrudTableModel, TableModelWrapper {
    /**
     * Used to cache updated cells.
     */
    protected TableModelCache _cache;

    /**
     * Deleted row indices
     */
    private Vector<Integer> deletedRowIndices = new Vector<Integer>();
    /**
     * The newly inserted rows
     */
    private Vector<Object[]> insertedRows = new Vector<Object[]>();
    /**
     * The number of deleted rows
     */
    private int deletedCount = 0;
    /**
     * The number of inserted rows
     */
    private int insertedCount = 0;
    /**
     * If true the wrapper is in editable mode
     */
    private boolean editableMode = false;

    private static final long serialVersionUID = 9059733619283066142L;

    /**
     * Constructor for BatchedEditableTableModelWrapper
     */
    public BatchedEditableTableModelWrapper(TableModel tableModel) {
        super(tableModel);
        // The wrapped model must be a CrudTableModel, because commit and the non-editable paths
        // cast _model to it.
        if (!(tableModel instanceof CrudTableModel))
            throw new IllegalArgumentException("The model wrapped in BatchedEditableTableModelWrapper must be a CrudTableModel instance.");
    }

    /**
     * @return the number of rows including inserted rows and excluding deleted
     *         ones.
     */
    public int getRowCount() {
        // For example, 10 base rows with 2 deleted and 1 inserted give 9 rows.
        return _model.getRowCount() - deletedCount + insertedCount;
    }

    /**
     * @return the number of rows of the wrapped model that are not deleted.
     */
    private int getBaseRowCount() {
        return _model.getRowCount() - deletedCount;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex < 0)
            return null;

        if (editableMode) {
            int baseRowCount = getBaseRowCount();
            int absoluteIndex;
            // Visible rows are laid out as the non-deleted base rows followed by inserted rows in
            // insertion order.
            if (rowIndex >= baseRowCount) // an inserted row.
            {
                Object[] newRow = insertedRows.get(rowIndex - baseRowCount);
                // A null entry is possible because insertRow adds the array it is given unchanged.
                if (newRow == null)
                    return null;
                return newRow[columnIndex];
            } else {
                absoluteIndex = getAbsoluteIndex(rowIndex);
                if (_cache != null) {
                    if (_cache.isCachedValueValid(absoluteIndex, columnIndex))
                        return _cache.getValueAt(absoluteIndex, columnIndex);
                }
                return _model.getValueAt(absoluteIndex, columnIndex);
            }
        }

        // Outside editable mode, reads pass straight through to the wrapped model.
        return _model.getValueAt(rowIndex, columnIndex);
    }

    /**
     * {@inheritDoc}
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (editableMode) {
            int baseRowCount = getBaseRowCount();
            if (rowIndex < baseRowCount) {
                int absoluteIndex = getAbsoluteIndex(rowIndex);
                if (_cache != null) {
                    _cache.setValueAt(value, absoluteIndex, columnIndex);
                } else {
                    _model.setValueAt(value, absoluteIndex, columnIndex);
                }
            } else {
                setInsertedValue(value, rowIndex - baseRowCount, columnIndex);
            }
        } else
            _model.setValueAt(value, rowIndex, columnIndex);
    }

    /**
     * Sets the value in a newly inserted row. A part of the editing of newly
     * inserted rows.
     *
     * @param value
     *            the new cell value
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     */
    private void setInsertedValue(Object value, int rowIndex, int columnIndex) {
        Object[] row = insertedRows.get(rowIndex);
        if (row == null) {
            // The row array is created lazily with the current column count when an inserted slot
            // is null.
            row = new Object[getColumnCount()];
            insertedRows.setElementAt(row, rowIndex);
        }
        row[columnIndex] = value;
    }

    /**
     * {@inheritDoc}
     */
    public void setEditableMode(boolean editableMode) {
        // Leaving editable mode discards uncommitted changes and notifies listeners.
        if (this.editableMode && !editableMode)
            rollback();
        this.editableMode = editableMode;
        // The pending state is also cleared when entering editable mode, so each session starts
        // empty.
        resetState();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEditableMode() {
        return editableMode;
    }

    /**
     * {@inheritDoc}
     */
    public void rollback() {
        resetState();
        fireTableDataChanged();
    }

    /**
     * Finds the absolute row index of the given row by skipping the rows that
     * have been deleted.
     *
     * @param rowIndex
     *            an index in the row of this table. This is the index of the
     *            row in the model as seen by the user of this instance.
     * @return an index in the row of the actual wrapped model.
     */
    protected int getAbsoluteIndex(int rowIndex) {
        int absoluteIndex = rowIndex;
        for (int index : deletedRowIndices) {
            // deletedRowIndices must stay sorted ascending, because the loop stops at the first
            // larger index. With deleted [0], row 0 maps to 1.
            if (index <= absoluteIndex) {
                absoluteIndex++;
            } else
                break;
        }
        return absoluteIndex;
    }

    /**
     * Resets the cache and the modifications
     */
    protected void resetState() {
        deletedRowIndices.clear();
        insertedRows.clear();
        deletedCount = 0;
        insertedCount = 0;
        // A fresh cache replaces the old one, so commit never sees updates from an earlier
        // session.
        _cache = new TableModelCache();
    }

    /**
     * {@inheritDoc}
     */
    public void commit() throws Exception {
        int status = 0;
        int deletedIndex = 0;
        int rowIndex = 0;
        int deletedCount = 0;
        int[] rows = toIntArray(_cache.getRowIndices());
        int[] deletedRows = toIntArray(deletedRowIndices);

        // two sorted list has to be merged here.
        if (rows.length > 0 && deletedRows.length > 0) {
            // Cell updates and deletions are both sorted by row, so they are merged in one pass.
            // Status 0 starts with deletions that come before the first updated row, status 1
            // walks the updated rows, and status 2 ends the loop.
            status = deletedRows[0] < rows[0] ? 0 : 1;
        } else {
            // When either list is empty, the update pass runs directly. Any deletions left over
            // are handled after the loop.
            status = 1;
        }
        while (status != 2) {
            switch (status) {
                case 0:
                    ((CrudTableModel) _model).deleteRow(deletedRows[deletedIndex++] - deletedCount++);
                    if (deletedIndex < deletedRows.length && deletedRows[deletedIndex] < rows[0]) {
                        status = 0;
                    } else {
                        status = 1;
                    }
                    break;
                case 1:
                    int[] mergedRows = rows;

                    for (; rowIndex < mergedRows.length; rowIndex++) {
                        int currentRow;
                        currentRow = mergedRows[rowIndex];

                        // Deletions that come before this updated row are applied first, so that
                        // currentRow - deletedCount points at the same row in the shrunken model.
                        while (deletedIndex < deletedRows.length && deletedRows[deletedIndex] < currentRow) {
                            ((CrudTableModel) _model).deleteRow(deletedRows[deletedIndex++] - deletedCount++);
                        }

                        ((CrudTableModel) _model).updateRow(currentRow - deletedCount, readCachedRow(currentRow, currentRow - deletedCount));
                    }
                    status = 2;
                    break;
            }
        }

        // deleted rows after the last updated row
        while (deletedIndex < deletedRows.length) {
            ((CrudTableModel) _model).deleteRow(deletedRows[deletedIndex++] - deletedCount++);
        }

        // Inserted rows are appended only after all deletions and updates. Indices computed
        // against the original model would shift if rows were added earlier.
        for (Object[] insertedRow : insertedRows) {
            ((CrudTableModel) _model).insertRow(insertedRow);
        }
        // The pending state is cleared only if every CrudTableModel call above succeeded. An
        // exception leaves the pending edits in place.
        resetState();

        fireTableDataChanged();
    }

    /**
     * Converts a list of Integers in to an integer array.
     *
     * @param intList
     *            list of Integers
     * @return the values as an int array, empty if the list is null
     */
    private int[] toIntArray(List<Integer> intList) {
        // A null list yields an empty array, which makes the merge in commit go straight to its
        // update pass.
        if (intList == null)
            return new int[0];

        int[] ints = new int[intList.size()];
        for (int i = 0; i < intList.size(); i++) {
            ints[i] = intList.get(i);
        }
        return ints;
    }

    /**
     * Reads a row for commit, taking cached values by the absolute row index
     * and the rest from the given row of the wrapped model.
     */
    private Object[] readCachedRow(int absoluteRow, int modelRow) {
        Object[] values = new Object[getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = _cache.isCachedValueValid(absoluteRow, i) ? _cache.getValueAt(absoluteRow, i) : _model.getValueAt(modelRow, i);
        }
        return values;
    }

    /**
     * {@inheritDoc}
     */
    public void insertRow(Object[] newRow) throws Exception {
        if (editableMode) {
            insertedRows.add(newRow);
            // The row count is read before insertedCount is incremented, so it equals the index of
            // the new last row.
            int newRowIndex = getRowCount();
            insertedCount++;
            fireTableRowsInserted(newRowIndex, newRowIndex);
        } else {
            ((CrudTableModel) _model).insertRow(newRow);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object[] readRow(int row) throws Exception {
        Object[] oldValues = new Object[getColumnCount()];
        for (int i = 0; i < getColumnCount(); i++) {
            oldValues[i] = getValueAt(row, i);
        }
        return oldValues;
    }

    /**
     * {@inheritDoc}
     */
    public void updateRow(int row, Object[] newRow) throws Exception {
        if (editableMode) {
            for (int i = 0; i < getColumnCount(); i++) {
                setValueAt(newRow[i], row, i);
            }
            // One row-updated event is fired after all cells are set, rather than one per cell.
            fireTableRowsUpdated(row, row);
        } else {
            ((CrudTableModel) _model).updateRow(row, newRow);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void deleteRow(int rowIndex) throws Exception {
        if (editableMode) {
            int baseRowCount = getBaseRowCount();
            if (rowIndex >= baseRowCount) {
                // A row that was inserted and never committed is simply dropped, so nothing is
                // recorded for commit.
                insertedRows.removeElementAt(rowIndex - baseRowCount);
                insertedCount--;
            } else {
                deletedRowIndices.add(getAbsoluteIndex(rowIndex));
                deletedCount++;
                // The list is re-sorted so getAbsoluteIndex and commit can rely on ascending
                // order.
                Collections.sort(deletedRowIndices);
            }
            fireTableRowsDeleted(rowIndex, rowIndex);
        } else {
            ((CrudTableModel) _model).deleteRow(rowIndex);
        }
    }
}
