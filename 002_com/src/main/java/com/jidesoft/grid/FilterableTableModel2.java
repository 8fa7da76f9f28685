/*
 * Keeps a filtered view of a wrapped TableModel: rowIndices holds the kept model rows in view
 * order, and criteria come from filterManager keyed by column, with -1 for global filters and -2
 * for row filters. Model changes go to the handle methods, which either patch rowIndices or
 * refilter, and gather view-row events into one CompoundTableModelEvent that is fired merged at
 * the end. Each pass runs between saveNestingLevel and setNestingLevelRestore, which compare the
 * current filters with a cloned snapshot and then retake it. That comparison decides whether
 * refilter retests all model rows or only the visible ones.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import com.jidesoft.cell.CellAttribute;
import com.jidesoft.filter.Criterion;

/**
 * Builds on the inherited rowIndices, setViewToModel, resetRowMapping and getEndRow. Throughout
 * this class, getEndRow returning -1 is treated as a model row with no view position.
 */
public class FilterableTableModel2 extends AdjustableModel implements ExtendedTableModel {
    /**
     * Contains all the filters of this model.
     */
    protected ColumnFilterList filterManager;

    /**
     * While true, the notify methods, handleDataEvent and fireDataChanged return at once, and
     * fireStructureChanged only records structureChanged.
     */
    private boolean eventsSuspended = false;
    /**
     * When true, refilter and isRowFilteredWith return at once, and the insert and delete handlers
     * patch rowIndices with insertIndexes and removeIndexes instead of testing rows. applyFilters
     * clears it around refilter.
     */
    private boolean filtering = false;

    /**
     * Source of cell values for every filter test. It is chosen once in the constructor according
     * to the kind of wrapped model.
     */
    protected RowValueProvider valueProvider;

    protected transient List globalFilters; // filters with index -1

    protected transient List rowFilters; // filters with index -2

    protected transient List[] columnFilters; // the filters of each column

    /**
     * Per column, true when both isColumnFilterable and isColumnSortable allow it. Every filter
     * loop skips columns marked false, and initFilters rebuilds the array.
     */
    protected transient boolean[] columnFiltered;

    /**
     * The three copies are cloned in setNestingLevelRestore and compared in filtersChanged. They
     * are null before the first restore and after setFilterEnabled changes the mode, and while
     * null, filtersChanged returns false.
     */
    private transient List appliedGlobalFilters; // for keeping a copy of current filters
    private transient List appliedRowFilters; // for keeping a copy of current filters
    private transient List[] appliedColumnFilters; // for keeping a copy of current filters

    /**
     * Forced to true by the update handlers around buildInverseIndex, so that applyFilters gets
     * true and every model row is retested.
     */
    private boolean updating = false;
    /**
     * Written by saveNestingLevel as the negation of filtersChanged. buildInverseIndex passes
     * updating || autoUpdate to refilter as its filterChangedOnly flag.
     */
    private boolean autoUpdate = true;

    /**
     * Count of rows examined in the last pass; saveNestingLevel sets it back to 0.
     */
    private int rowOffset = 0;
    /**
     * Model row count taken at the start of the last refilter. While filtering, fireDataChanged
     * skips refiltering if the count still matches.
     */
    private int rowCountCache = 0;

    /**
     * Logs FINE messages about added and removed filters in fireFilterChanged, under the name of
     * the FilterEvent class.
     */
    private static final Logger logger = Logger.getLogger(FilterEvent.class.getName());

    /**
     * Level 0 selects one-row-at-a-time tests through isRowFiltered. Any other value makes
     * refilter and the update handlers filter batches of rows through filterRows. It is read and
     * written only through getNestingLevel and setNestingLevel.
     */
    private int nestingLevel = 0;

    /**
     * Set a flag to indicate that fireStructureChanged() is not fired because events are suspended.
     */
    private boolean structureChanged = false;

    /**
     * Wraps the model with an empty filter list. Models implementing ExtendedTableModel2 get a
     * GridModelAdapter, which lets GridModel row filters judge a whole GridRow in
     * isRowFilteredWith; any other model gets a TableModelValues.
     */
    public FilterableTableModel2(TableModel model) {
        super(model);

        filterManager = new ColumnFilterList();

        valueProvider = (model instanceof ExtendedTableModel2) ?
                new GridModelAdapter((ExtendedTableModel2)model) :
                new TableModelValues(model);

        setFiltered(false);

        resetRowMapping();
    }

    /**
     * Translates a compound event from the inner model. A null, missing or empty event list
     * becomes one fireDataChanged. With filtering active, each embedded event is handled in order
     * and the resulting view events are fired merged, even if a handler throws. Otherwise the
     * mapping is rebuilt and the superclass handles the event.
     */
    @Override
    protected void handleDataEvent(CompoundTableModelEvent arg) {
        if (isEventsSuspended()) {
            return;
        }
        if (arg == null) {
            fireDataChanged();
            return;
        }
        TableModelEvent[] eventList = arg.getEvents();
        if (eventList == null) {
            fireDataChanged();
            return;
        }
        eventList = arg.getEvents();
        if (eventList.length <= 0) {
            fireDataChanged();
            return;
        }

        // A header-row update or an update reaching Integer.MAX_VALUE cannot be patched row by
        // row. This first pass therefore looks for them before any handler changes rowIndices.
        if (isSortingEnabled() && isFilterEnabled()) {
            boolean reset = false;

            for (TableModelEvent tme : arg.getEvents()) {
                if (tme.getType() == TableModelEvent.UPDATE) {
                    int firstRow = tme.getFirstRow();
                    // A header-row update ends processing at once with a structure change, and
                    // events after it in the array are not handled.
                    if (firstRow == TableModelEvent.HEADER_ROW) {
                        fireStructureChanged();
                        return;
                    }
                    int lastRow = tme.getLastRow();
                    if (lastRow == Integer.MAX_VALUE) { // meaning all rows are changed
                        reset = true;
                        break;
                    }
                }
            }

            if (reset) {
                fireDataChanged();
                return;
            }
            // onBeforeFilter is an empty hook in this class and runs before rowIndices is touched.
            onBeforeFilter();
            // Reloads the filter lists and autoUpdate. The matching setNestingLevelRestore in the
            // finally block snapshots the filters again and restores the level even when a handler
            // fails.
            int level = saveNestingLevel();
            CompoundTableModelEvent newArg = createChangeEvent();
            try {
                for (TableModelEvent tme : arg.getEvents()) {
                    switch (tme.getType()) {
                        case TableModelEvent.INSERT:
                            handleRowsInserted(newArg, tme.getFirstRow(), tme.getLastRow());
                            break;

                        case TableModelEvent.DELETE:
                            handleRowsDeleted(newArg, tme.getFirstRow(), tme.getLastRow());
                            break;

                        case TableModelEvent.UPDATE:
                            if (tme.getColumn() == TableModelEvent.ALL_COLUMNS) {
                                handleRowsUpdated(newArg, tme.getFirstRow(), tme.getLastRow());
                            }
                            else {
                                handleCellUpdated(newArg, tme.getColumn(), tme.getFirstRow(), tme.getLastRow());
                            }
                            break;
                        default:
                            // Only INSERT, DELETE and UPDATE are handled. Any other type aborts
                            // the loop, but the finally block still fires the events gathered so
                            // far.
                            throw new IllegalArgumentException("Unknown Embedded TableModelEvent type: " + tme.getType());
                    }
                }
            }
            finally {
                CompoundTableModelEvent.fireMergedEvent(FilterableTableModel2.this, newArg);
                setNestingLevelRestore(level);
            }
            return;
        }

        // just create the mapping
        int level = saveNestingLevel();
        try {
            resetRowMapping();
            super.handleDataEvent(arg);
        }
        finally {
            setNestingLevelRestore(level);
        }
    }

    /**
     * Refreshes the view after an unspecified change. While filtering, if the model row count
     * equals rowCountCache from the last refilter, listeners are told without refiltering;
     * otherwise applyFilters(true) first retests every model row. Example: 50 rows at the last
     * refilter and 50 now means no refilter, while 51 now means a full pass.
     */
    @Override
    protected void fireDataChanged() {
        if (isEventsSuspended()) {
            return;
        }

        if (isSortingEnabled() && isFilterEnabled()) {
            if (isFiltering()) {
                if (model.getRowCount() == rowCountCache) {
                    int level = saveNestingLevel();
                    try {
                        fireTableDataChanged();
                    }
                    finally {
                        setNestingLevelRestore(level);
                    }
                    return;
                }
            }
            int level = saveNestingLevel();
            try {
                applyFilters(true);
                fireTableDataChanged();
            }
            finally {
                setNestingLevelRestore(level);
            }
        }
        else {
            int level = saveNestingLevel();
            try {
                resetRowMapping();
                fireTableDataChanged();
            }
            finally {
                setNestingLevelRestore(level);
            }
        }
    }

    /**
     * When events are suspended, only structureChanged is recorded. Otherwise it retests all rows,
     * or resets the mapping when filtering is off, before firing the structure change.
     */
    @Override
    protected void fireStructureChanged() {
        if (isEventsSuspended()) {
            structureChanged = true;
            return;
        }

        if (isSortingEnabled() && isFilterEnabled()) {
            int level = saveNestingLevel();
            try {
                applyFilters(true);
                fireTableStructureChanged();
            }
            finally {
                setNestingLevelRestore(level);
            }
        }
        else {
            int level = saveNestingLevel();
            try {
                resetRowMapping();
                fireTableStructureChanged();
            }
            finally {
                setNestingLevelRestore(level);
            }
        }
    }

    /**
     * Finds the position of the index in the array. With exactMatch, the position of the equal element is returned,
     * otherwise the position of the first element that is not smaller. Returns the array length if none is found.
     */
    protected static int findIndex(int[] indexes, int index, boolean exactMatch) {
        if (exactMatch) {
            for (int i = 0; i < indexes.length; i++) {
                if (index == indexes[i]) {
                    return i;
                }
            }
            return indexes.length;
        }
        // Inexact search is a linear scan for the first entry not smaller than index. Example:
        // indexes {1, 4, 7} and index 5 give 2, while index 9 gives 3, the array length.
        for (int i = 0; i < indexes.length; i++) {
            if (index <= indexes[i]) {
                return i;
            }
        }
        return indexes.length;
    }

    /**
     * Opens a run of new model rows start..end in an ascending mapping after the model has grown.
     * It acts only when the array is shorter than bigLength, the new model row count; otherwise
     * the array comes back unchanged. Example: {0, 2, 5}, start 2, end 3 gives viewStart 1,
     * shifted values {0, 4, 7}, and the result {0, 2, 3, 4, 7}.
     */
    protected static int[] insertIndexes(int[] indexes, int bigLength, int start, int end, boolean exactMatch) {
        int length = end - start + 1;
        if (indexes.length < bigLength) { // indexes array is not long enough, the row count has been increased.
            // The position is taken on the unshifted values, so an existing entry equal to start,
            // which moves past the run, still ends up after the new rows.
            int viewStart = findIndex(indexes, start, exactMatch);

            // we need to construct a new indexes
            int[] clone = indexes.clone();
            for (int i = 0; i < clone.length; i++) { // shift
                if (clone[i] >= start) {
                    clone[i] = clone[i] + length;
                }
            }

            indexes = new int[clone.length + length];

            System.arraycopy(clone, 0, indexes, 0, viewStart);
            for (int i = 0; i < length; i++) {
                indexes[viewStart + i] = start + i;
            }
            System.arraycopy(clone, viewStart, indexes, viewStart + length, clone.length - viewStart);
        }
        return indexes;
    }

    /**
     * Drops the mapping entries whose model row lies in start..end and lowers the entries past end
     * by the run length, returning a new array. The cut takes additionalLength entries starting at
     * the first match, so the matches must be adjacent, as they are in an ascending array.
     * Example: {0, 2, 3, 6}, start 2, end 3 gives two matches from position 1, shifted values {0,
     * 2, 3, 4}, and the result {0, 4}.
     */
    protected static int[] removeIndexes(int[] indexes, int start, int end, int startViewRow, int endViewRow) {
        int length = end - start + 1;
        int viewStart = -1;
        int additionalLength = 0;
        int[] clone = indexes.clone();
        for (int i = 0; i < clone.length; i++) { // validate
            if (clone[i] >= start && clone[i] <= end) {
                if (viewStart < 0) {
                    viewStart = i;
                }
                additionalLength++;
            }
            if (clone[i] > end) {
                clone[i] = clone[i] - length;
            }
        }

        // No mapped row fell in the range, so only the shift applies.
        if (additionalLength == 0) {
            return clone;
        }

        // we need to construct a new indexes
        int newLength = clone.length - additionalLength;
        indexes = new int[newLength];
        if (newLength > 0) {
            if (viewStart >= 0) {
                System.arraycopy(clone, 0, indexes, 0, viewStart);
            }
            if (viewStart < 0) {
                viewStart = 0;
            }
            int tailStart = viewStart + additionalLength;
            if (clone.length - tailStart > 0) {
                System.arraycopy(clone, tailStart, indexes, viewStart, clone.length - tailStart);
            }
        }
        return indexes;
    }

    /**
     * Called when rows are inserted.
     *
     * @param firstRow the first inserted row
     * @param lastRow  the last inserted row
     */
    @Override
    protected void notifyRowsInserted(int firstRow, int lastRow) {
        // Handles a single inserted range with the same steps as the insert case of
        // handleDataEvent: onBeforeFilter, the nesting bracket, and merged firing in finally.
        if (isEventsSuspended()) {
            return;
        }
        onBeforeFilter();
        int level = saveNestingLevel();
        CompoundTableModelEvent newArg = createChangeEvent();
        try {
            handleRowsInserted(newArg, firstRow, lastRow);
        }
        finally {
            CompoundTableModelEvent.fireMergedEvent(this, newArg);
            setNestingLevelRestore(level);
        }
    }

    /**
     * Updates rowIndices for model rows firstRow..lastRow that were just inserted, and adds one
     * INSERT spanning the first to the last of them that is visible. With active filtering and the
     * flag clear, existing entries are shifted and each new row is tested. While the flag is set,
     * insertIndexes adds every new row untested. Without active filtering, only an INSERT over
     * their positions is added.
     */
    private void handleRowsInserted(CompoundTableModelEvent arg, int firstRow, int lastRow) {
        if (isSortingEnabled() && isFilterEnabled()) {
            if (!isFiltering()) {
                if (rowIndices != null) {
                    // first move all the existing rows that are bigger.
                    int length = lastRow - firstRow + 1;
                    // Shifting first keeps old entries from colliding with the new row numbers
                    // before addRowIndex inserts them in order. Example: firstRow 3, lastRow 4
                    // turns entry 3 into 5 and entry 7 into 9, while entry 2 stays.
                    for (int r = 0; r < rowIndices.length; r++) {
                        if (rowIndices[r] >= firstRow) {
                            rowIndices[r] = rowIndices[r] + length;
                        }
                    }
                    // Reloads the lists from filterManager so that isRowFiltered tests against the
                    // current criteria.
                    initFilters();

                    if (getNestingLevel() == 0) {
                        for (int row = firstRow; row <= lastRow; row++) {
                            boolean filtered = isRowFiltered(row);
                            if (!filtered) {
                                addRowIndex(row);
                            }
                        }
                    }
                    else {
                        // At other nesting levels the whole range is filtered as one batch, and
                        // collectRows returns only the rows to keep.
                        for (Integer newRow : (List<Integer>) collectRows(firstRow, lastRow)) {
                            addRowIndex(newRow.intValue());
                        }
                    }
                    setRowOffset(length);
                }
            }

            if (isFiltering()) {
                if (isSortingEnabled()) {
                    if (filterManager.isEnabled()) {
                        // insertIndexes changes nothing unless rowIndices is shorter than the
                        // model's new row count.
                        rowIndices = insertIndexes(rowIndices, model.getRowCount(), firstRow, lastRow, false);
                    }
                }
            }

            // find the first and the last inserted rows that are visible
            int row = firstRow;
            // Scans inward from each end for the first and the last new rows that have a view
            // position; if none is visible, no event is added. Example: rows 5..8 with only 6 and
            // 7 visible give one INSERT from getEndRow(6) to getEndRow(7).
            int viewFirstRow;
            do {
                viewFirstRow = getEndRow(row++);
            }
            while (viewFirstRow == -1 && row <= lastRow);

            row = lastRow;
            int viewLastRow;
            do {
                viewLastRow = getEndRow(row--);
            }
            while (viewLastRow == -1 && row >= firstRow);

            if (viewFirstRow == -1) {
                return;
            }
            if (viewLastRow != -1) {
                arg.addEvent(new TableModelEvent(this, viewFirstRow, viewLastRow, -1, TableModelEvent.INSERT));
            }
        }
        else {
            // The insert has just changed the model row count, so a mapping whose length no longer
            // matches is rebuilt.
            if (rowIndices != null) {
                if (rowIndices.length != model.getRowCount()) {
                    resetRowMapping();
                }
            }

            // The view start is looked up after the rebuild, and if firstRow has no view position
            // nothing is reported.
            int endRow1 = getEndRow(firstRow);
            if (endRow1 < 0) { // existing row is not mapped
                return;
            }

            // lastRow is clamped to the last model row, and if it is unmapped its model index is
            // used as the view end.
            if (lastRow >= model.getRowCount()) {
                lastRow = model.getRowCount() - 1;
            }
            int endRow2 = getEndRow(lastRow);
            if (endRow2 < 0) { // existing row is not mapped, or additional row is invisible
                endRow2 = lastRow;
            }

            arg.addEvent(new TableModelEvent(this, endRow1, endRow2, -1, TableModelEvent.INSERT));
        }
    }

    /**
     * Called when rows are deleted.
     *
     * @param firstRow the first deleted row
     * @param lastRow  the last deleted row
     */
    @Override
    protected void notifyRowsDeleted(int firstRow, int lastRow) {
        // Handles a single deleted range with the same bracket as notifyRowsInserted; firstRow and
        // lastRow are model indices that no longer exist in the model.
        if (isEventsSuspended()) {
            return;
        }

        // firstRow, lastRow are the row index in model

        onBeforeFilter();
        int level = saveNestingLevel();
        CompoundTableModelEvent newArg = createChangeEvent();
        try {
            handleRowsDeleted(newArg, firstRow, lastRow);
        }
        finally {
            CompoundTableModelEvent.fireMergedEvent(this, newArg);
            setNestingLevelRestore(level);
        }
    }

    /**
     * Collects the view positions of the visible deleted rows before the mapping changes. It then
     * removes those rows from rowIndices, or cuts them with removeIndexes while filtering, and
     * adds DELETE events. Positions are gathered from lastRow downwards, so with an ascending
     * mapping the events come in descending view order and each deletion leaves the positions of
     * later events valid.
     */
    private void handleRowsDeleted(CompoundTableModelEvent arg, int firstRow, int lastRow) {
        if (isSortingEnabled() && isFilterEnabled()) {
            // the visible rows among the deleted ones, from the last to the first
            List endRows = new Vector();
            List rows = new Vector();
            // getEndRow must be asked before removeRowIndex and the shift below, because both
            // change the positions.
            for (int row = lastRow; row >= firstRow; row--) {
                int endRow1 = getEndRow(row);
                if (endRow1 != -1) {
                    rows.add(row);
                    endRows.add(endRow1);
                }
            }

            if (!isFiltering()) {
                if (rowIndices != null) {
                    // remove the deleted rows from rowIndices
                    for (Integer row : (List<Integer>) rows) {
                        // Only rows that had a view position are passed to removeRowIndex, which
                        // needs that position to find the entry.
                        removeRowIndex(row.intValue());
                    }

                    // the remaining rows after lastRow move up
                    int length = lastRow - firstRow + 1;

                    // Entries after the deleted range move down by its length. Example: firstRow 2
                    // and lastRow 4 give length 3, so entry 9 becomes 6.
                    for (int i = 0; i < rowIndices.length; i++) {
                        if (rowIndices[i] > lastRow) {
                            rowIndices[i] = rowIndices[i] - length;
                        }
                    }
                }
            }
            if (isFiltering()) {
                if (isSortingEnabled()) {
                    if (filterManager.isEnabled()) {
                        // While filtering, the range is cut by model row value, and the view
                        // positions given here come from the mapping before the cut.
                        rowIndices = removeIndexes(rowIndices, firstRow, lastRow, getEndRow(firstRow), getEndRow(lastRow));
                    }
                }
            }

            if (endRows == null || endRows.size() == 0) {
                return;
            }

            if (endRows.size() == 1) {
                arg.addEvent(new TableModelEvent(this, (Integer)endRows.get(0), (Integer)endRows.get(0), -1, TableModelEvent.DELETE));
                return;
            }

            // merge consecutive view rows into one event
            int end = (Integer)endRows.get(0);
            // Runs of consecutive descending view rows are merged into one event each. Example:
            // {7, 6, 5, 2} yields DELETE 5..7, then DELETE 2..2 when the last element is reached.
            int start = end;
            for (int i = 1; i < endRows.size(); i++) {
                int row = (Integer)endRows.get(i);
                if (row != start - 1) {
                    arg.addEvent(new TableModelEvent(this, start, end, -1, TableModelEvent.DELETE));
                    start = row;
                    end = row;
                }
                else {
                    start = row;
                }
                if (i == endRows.size() - 1) {
                    arg.addEvent(new TableModelEvent(this, start, end, -1, TableModelEvent.DELETE));
                }
            }
        }
        else {
            // View positions are read before the mapping is rebuilt; a row without a position
            // falls back to its model index.
            int endRow1 = getEndRow(firstRow);
            if (endRow1 == -1) {
                endRow1 = firstRow;
            }
            int endRow2 = getEndRow(lastRow);
            if (endRow2 == -1) {
                endRow2 = lastRow;
            }

            // A length mismatch after the delete triggers a full rebuild of the mapping.
            if (rowIndices != null) {
                if (rowIndices.length != model.getRowCount()) {
                    resetRowMapping();
                }
            }

            arg.addEvent(new TableModelEvent(this, endRow1, endRow2, -1, TableModelEvent.DELETE));
        }
    }

    /**
     * Called when rows are updated.
     *
     * @param startRow the first updated row
     * @param endRow   the last updated row
     */
    @Override
    protected void notifyRowsUpdated(int startRow, int endRow) {
        // Unlike the insert and delete paths, it does not call onBeforeFilter; the events are
        // still fired merged in the finally block.
        if (isEventsSuspended()) {
            return;
        }
        int level = saveNestingLevel();
        CompoundTableModelEvent newArg = createChangeEvent();
        try {
            handleRowsUpdated(newArg, startRow, endRow);
        }
        finally {
            CompoundTableModelEvent.fireMergedEvent(this, newArg);
            setNestingLevelRestore(level);
        }
    }

    /**
     * Decides whether the updated model rows startRow..endRow join, leave or stay in the view.
     * While filtering, one UPDATE covers their visible span. A range for which needsFullRefresh
     * returns false refilters everything. Otherwise each row is retested and gets an INSERT,
     * DELETE or UPDATE at its own view row. Without active filtering, one UPDATE maps the two
     * range ends directly.
     */
    private void handleRowsUpdated(CompoundTableModelEvent arg, int startRow, int endRow) {
        if (isSortingEnabled() && isFilterEnabled()) {
            if (isFiltering()) {
                // find the first and the last updated rows that are visible
                int row1 = startRow;
                // The two scans find the first and the last updated rows that still have a view
                // position. The second scan stops at row1, so it cannot pass the first visible
                // row.
                int row2 = endRow;
                int viewRow1 = -1;
                int viewRow2 = -1;

                for (int row = startRow; row <= endRow; row++) {
                    int endRow2 = getEndRow(row);
                    if (endRow2 != -1) {
                        viewRow1 = endRow2;
                        row1 = row;
                        break;
                    }
                }
                for (int row = endRow; row >= row1; row--) {
                    int endRow2 = getEndRow(row);
                    if (endRow2 != -1) {
                        viewRow2 = endRow2;
                        row2 = row;
                        break;
                    }
                }
                if (viewRow1 == -1) {
                    return;
                }
                if (viewRow2 != -1) {
                    arg.addEvent(new TableModelEvent(this, viewRow1, viewRow2, -1, TableModelEvent.UPDATE));
                }
                return;
            }

            // false means the range is large, so the whole view is rebuilt through
            // buildInverseIndex. That call fires its own data change and adds nothing to arg.
            // updating is forced on so that every model row is retested, and the old value is
            // restored even on failure.
            if (!needsFullRefresh(startRow, endRow)) {
                boolean updating = isUpdating();
                try {
                    setUpdating(true);
                    buildInverseIndex();
                }
                finally {
                    setUpdating(updating);
                }
                return;
            }

            initFilters();

            List rowsToUpdate;
            // At level 0 each row is tested by isRowFiltered below. Other levels filter the range
            // once and look each row up in the result.
            if (getNestingLevel() == 0) {
                rowsToUpdate = new ArrayList();
            }
            else {
                rowsToUpdate = collectRows(startRow, endRow);
            }

            for (int row = startRow; row <= endRow; row++) {
                // deleted means the row has no view position now, and shouldDelete that it must be
                // hidden now. The four combinations give an INSERT at the position addRowIndex
                // chose, nothing, a DELETE at the old position, or an UPDATE.
                boolean deleted = getEndRow(row) == -1;
                boolean shouldDelete;
                if (getNestingLevel() == 0) {
                    shouldDelete = isRowFiltered(row);
                }
                else {
                    // contains boxes row, which matches the Integer entries that collectRows
                    // returns.
                    shouldDelete = !(rowsToUpdate.contains(row));
                }

                // Read before removeRowIndex, so the DELETE names the position the row had.
                int endRow2 = getEndRow(row);
                if (deleted) {
                    if (!shouldDelete) {
                        int insertedRow = addRowIndex(row);
                        arg.addEvent(new TableModelEvent(this, insertedRow, insertedRow, -1, TableModelEvent.INSERT));
                    }
                }
                else {
                    if (shouldDelete) {
                        removeRowIndex(row);
                        arg.addEvent(new TableModelEvent(this, endRow2, endRow2, -1, TableModelEvent.DELETE));
                    }
                    else {
                        arg.addEvent(new TableModelEvent(this, endRow2, endRow2, -1, TableModelEvent.UPDATE));
                    }
                }
            }
            setRowOffset(endRow - startRow + 1);
            return;
        }
        // Both ends go straight through getEndRow, so an end without a view position puts -1 in
        // the event.
        arg.addEvent(new TableModelEvent(this, getEndRow(startRow), getEndRow(endRow), -1, TableModelEvent.UPDATE));
    }

    /**
     * Checks whether the changed rows are few enough to be updated one by one.
     *
     * @param startRow the first changed row
     * @param endRow   the last changed row
     * @return false if the range covers at least a tenth of the rows of the root model, so that all rows are filtered
     *         again instead.
     */
    protected boolean needsFullRefresh(int startRow, int endRow) {
        TableModel model = GridUtils.getRootModel(this);

        // Measured against the root model from GridUtils, not the inner model, and a single row
        // always returns true. Example: with 1000 root rows, rows 10..120 give 110 ≥ 100, so
        // false, while rows 10..50 give true. With fewer than 10 root rows the threshold is 0, so
        // any range of more than one row returns false.
        if (startRow != endRow) {
            if (endRow - startRow >= model.getRowCount() / 10) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lists startRow..endRow in ascending order and returns the rows that filterRows keeps.
     */
    protected List collectRows(int startRow, int endRow) {
        List rows = new ArrayList();
        for (int row = startRow; row <= endRow; row++) {
            rows.add(row);
        }

        return filterRows(rows);
    }

    /**
     * Called when cells in a column are updated.
     *
     * @param column   the column changed
     * @param firstRow the first updated row
     * @param lastRow  the last updated row
     */
    @Override
    protected void notifyColumnChanged(int column, int firstRow, int lastRow) {
        // Handles a single column change with the same bracket as notifyRowsUpdated; the column is
        // carried into the UPDATE events.
        if (isEventsSuspended()) {
            return;
        }

        int level = saveNestingLevel();
        CompoundTableModelEvent newArg = createChangeEvent();
        try {
            handleCellUpdated(newArg, column, firstRow, lastRow);
        }
        finally {
            CompoundTableModelEvent.fireMergedEvent(this, newArg);
            setNestingLevelRestore(level);
        }
    }

    /**
     * Column version of handleRowsUpdated, whose UPDATE events carry the column. Rows are retested
     * only when this column has filter entries and the filtering flag is clear. Otherwise, the
     * visible span of the range gets one UPDATE, and with sorting disabled the range ends are
     * mapped directly.
     */
    private void handleCellUpdated(CompoundTableModelEvent arg, int column, int firstRow, int lastRow) {
        if (!isSortingEnabled()) {
            arg.addEvent(new TableModelEvent(this, getEndRow(firstRow), getEndRow(lastRow), column, TableModelEvent.UPDATE));
            return;
        }

        // hasFilterOnColumn checks only entries under this column index. A change in a column
        // covered only by global or row filters therefore takes the span path below.
        if (hasFilterOnColumn(column) && !isFiltering()) {
            if (!needsFullRefresh(firstRow, lastRow)) {
                boolean updating = isUpdating();
                try {
                    setUpdating(true);
                    buildInverseIndex();
                }
                finally {
                    setUpdating(updating);
                }
                return;
            }

            initFilters();

            List rowsToUpdate;
            if (getNestingLevel() == 0) {
                rowsToUpdate = new ArrayList();
            }
            else {
                rowsToUpdate = collectRows(firstRow, lastRow);
            }

            // Same four-way decision as in handleRowsUpdated, except that a row staying visible
            // reports an UPDATE for this column alone.
            for (int row = firstRow; row <= lastRow; row++) {
                boolean deleted = getEndRow(row) == -1;
                boolean shouldDelete;
                if (getNestingLevel() == 0) {
                    shouldDelete = isRowFiltered(row);
                }
                else {
                    shouldDelete = !(rowsToUpdate.contains(row));
                }

                int endRow2 = getEndRow(row);
                if (deleted) {
                    if (!shouldDelete) {
                        int insertedRow = addRowIndex(row);
                        arg.addEvent(new TableModelEvent(this, insertedRow, insertedRow, -1, TableModelEvent.INSERT));
                    }
                }
                else {
                    if (!shouldDelete) {
                        arg.addEvent(new TableModelEvent(this, endRow2, endRow2, column, TableModelEvent.UPDATE));
                    }
                    else {
                        removeRowIndex(row);
                        arg.addEvent(new TableModelEvent(this, endRow2, endRow2, -1, TableModelEvent.DELETE));
                    }
                }
            }
            setRowOffset(lastRow - firstRow + 1);
            return;
        }

        // find the first and the last updated rows that are visible
        int row1 = firstRow;
        int row2 = lastRow;
        int viewRow1 = -1;
        int viewRow2 = -1;

        // Finds the first and the last changed rows that have a view position; if there is none,
        // nothing is reported.
        for (int row = firstRow; row <= lastRow; row++) {
            int endRow2 = getEndRow(row);
            if (endRow2 != -1) {
                viewRow1 = endRow2;
                row1 = row;
                break;
            }
        }
        for (int row = lastRow; row >= row1; row--) {
            int endRow2 = getEndRow(row);
            if (endRow2 != -1) {
                viewRow2 = endRow2;
                row2 = row;
                break;
            }
        }
        if (viewRow1 == -1) { // all rows are invisible
            return;
        }
        if (viewRow2 != -1) {
            arg.addEvent(new TableModelEvent(this, viewRow1, viewRow2, column, TableModelEvent.UPDATE));
        }
    }

    /**
     * Rebuilds rowIndices and fires a data change. saveNestingLevel first refreshes autoUpdate.
     * refilter therefore retests every model row when updating is set or filtersChanged returned
     * false, and otherwise only the rows now in rowIndices.
     */
    public void buildInverseIndex() {
        int level = saveNestingLevel();
        try {
            applyFilters(isUpdating() || isAutoUpdate());
            fireTableDataChanged();
        }
        finally {
            setNestingLevelRestore(level);
        }
    }

    /**
     * Filters the rows again with the filtering flag turned off for the duration.
     */
    private void applyFilters(boolean autoUpdate) {
        // refilter returns at once while the filtering flag is set, so the flag is cleared for the
        // call and then restored. An exception from refilter leaves the flag cleared.
        boolean wasFiltering = isFiltering();
        if (wasFiltering) {
            setFiltering(false);
        }
        refilter(autoUpdate);
        if (wasFiltering) {
            setFiltering(true);
        }
    }

    /**
     * Returns true only when the current filters line up with the snapshot in the way the mode
     * allows. In all-filtered mode the snapshot may not hold more entries than the current list;
     * otherwise it may not hold fewer. Each pair along the shorter list must pass
     * current.accepts(snapshot). Example, not all-filtered: snapshot {A, B} and current {A'} pass
     * the size test and return true if A'.accepts(A).
     */
    private boolean filtersChanged() {
        // A missing snapshot returns false, so saveNestingLevel turns autoUpdate on and the next
        // rebuild retests all rows.
        if (appliedGlobalFilters == null) {
            return false;
        }

        if (appliedRowFilters == null) {
            return false;
        }

        if (appliedColumnFilters == null) {
            return false;
        }

        // A snapshot holding no filters returns false as well. The loop only notes whether any
        // column copy is non-empty.
        if (appliedGlobalFilters.size() == 0 && appliedRowFilters.size() == 0) {
            boolean hasColumnFilters = false;
            for (List filters : appliedColumnFilters) {
                if (filters.size() > 0) {
                    hasColumnFilters = true;
                }
            }
            if (!hasColumnFilters) {
                return false;
            }
        }
        boolean allFiltered = isAllFiltered();

        if (globalFilters != null) {
            if (allFiltered) {
                if (appliedGlobalFilters.size() > globalFilters.size()) {
                    return false;
                }
            }
            if (!allFiltered) {
                if (appliedGlobalFilters.size() < globalFilters.size()) {
                    return false;
                }
            }
            for (int i = 0; i < Math.min(appliedGlobalFilters.size(), globalFilters.size()); i++) {
                boolean b = ((Criterion)globalFilters.get(i)).accepts((Criterion)appliedGlobalFilters.get(i));
                if (!b) {
                    return false;
                }
            }
        }

        if (rowFilters != null) {
            if (allFiltered) {
                if (appliedRowFilters.size() > rowFilters.size()) {
                    return false;
                }
            }
            if (!allFiltered) {
                if (appliedRowFilters.size() < rowFilters.size()) {
                    return false;
                }
            }
            for (int i = 0; i < Math.min(appliedRowFilters.size(), rowFilters.size()); i++) {
                boolean b = ((Criterion)rowFilters.get(i)).accepts((Criterion)appliedRowFilters.get(i));
                if (!b) {
                    return false;
                }
            }
        }

        // With no current column lists, the global and row checks alone decide.
        if (columnFilters == null) {
            return true;
        }

        // Fewer current columns than snapshot columns returns false, and columns with no current
        // list are skipped.
        if (columnFilters.length < appliedColumnFilters.length) {
            return false;
        }

        for (int column = 0; column < appliedColumnFilters.length; column++) {
            if (columnFilters[column] == null) {
                continue;
            }

            if (allFiltered) {
                if (appliedColumnFilters[column].size() > columnFilters[column].size()) {
                    return false;
                }
            }
            if (!allFiltered) {
                if (appliedColumnFilters[column].size() < columnFilters[column].size()) {
                    return false;
                }
            }
            for (int i = 0; i < Math.min(appliedColumnFilters[column].size(), columnFilters[column].size()); i++) {
                boolean b = ((Criterion)columnFilters[column].get(i)).accepts((Criterion)appliedColumnFilters[column].get(i));
                if (!b) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * After the superclass restores the level, replaces the snapshot with clones of the current
     * global, row and column filters for the next filtersChanged. A criterion whose clone throws
     * CloneNotSupportedException is left out, which shortens that copy. Column copies are sized by
     * the current column count and stay null entries when columnFilters is null.
     */
    @Override
    protected void setNestingLevelRestore(int level) {
        super.setNestingLevelRestore(level);
        appliedGlobalFilters = new ArrayList();
        if (globalFilters != null) {
            for (Iterator iterator = globalFilters.iterator(); iterator.hasNext();) {
                Criterion item = (Criterion)iterator.next();
                try {
                    appliedGlobalFilters.add((Criterion)item.clone());
                }
                catch (CloneNotSupportedException e) {
                    //ignore
                }
            }
        }
        appliedRowFilters = new ArrayList();
        if (rowFilters != null) {
            for (Iterator iterator = rowFilters.iterator(); iterator.hasNext();) {
                Criterion item = (Criterion)iterator.next();
                try {
                    appliedRowFilters.add((Criterion)item.clone());
                }
                catch (CloneNotSupportedException e) {
                    //ignore
                }
            }
        }
        int columnCount = model.getColumnCount();
        appliedColumnFilters = new List[columnCount];
        if (columnFilters != null) {
            // Expects columnFilters to have an entry for every current column, as initFilters
            // builds it.
            for (int column = 0; column < columnCount; column++) {
                appliedColumnFilters[column] = new ArrayList();
                if (columnFilters[column] == null) {
                    continue;
                }
                for (Iterator iterator = columnFilters[column].iterator(); iterator.hasNext();) {
                    Criterion item = (Criterion)iterator.next();
                    try {
                        appliedColumnFilters[column].add((Criterion)item.clone());
                    }
                    catch (CloneNotSupportedException e) {
                        //ignore
                    }
                }
            }
        }
    }

    /**
     * Opens a handling pass: after the superclass saves the level, it reloads the filter lists,
     * sets autoUpdate to the opposite of filtersChanged and zeroes rowOffset. Callers hand the
     * returned level to setNestingLevelRestore in a finally block.
     */
    @Override
    protected int saveNestingLevel() {
        int level = super.saveNestingLevel();
        initFilters();
        boolean changed = filtersChanged();
        setAutoUpdate(!changed);
        setRowOffset(0);
        return level;
    }

    /**
     * true means the row is left out of the view. The test uses the lists loaded by the last
     * initFilters.
     */
    protected boolean isRowFiltered(int row) {
        return isRowFilteredWith(row, globalFilters, rowFilters, columnFilters);
    }

    /**
     * Loads globalFilters, rowFilters and one list per column from filterManager, or fresh empty
     * lists when it has no items, and rebuilds columnFiltered. The arrays take the model's current
     * column count, and the filter loops index them up to that count.
     */
    protected void initFilters() {
        if (filterManager == null || filterManager.items == null || filterManager.items.size() == 0) {
            globalFilters = new ArrayList();
            rowFilters = new ArrayList();
            int columnCount = model.getColumnCount();
            columnFilters = new List[columnCount];
            for (int i = 0; i < columnCount; i++) {
                columnFilters[i] = new ArrayList();
            }
            columnFiltered = new boolean[columnCount];
            for (int i = 0; i < columnFiltered.length; i++) {
                columnFiltered[i] = isColumnFilterable(i) && isColumnSortable(i);
            }
        }
        else {
            globalFilters = filterManager.getFilters(-1);
            rowFilters = filterManager.getFilters(-2);
            int columnCount = model.getColumnCount();
            columnFilters = new List[columnCount];
            for (int i = 0; i < columnCount; i++) {
                columnFilters[i] = filterManager.getFilters(i);
            }
            columnFiltered = new boolean[columnCount];
            for (int i = 0; i < columnFiltered.length; i++) {
                columnFiltered[i] = isColumnFilterable(i) && isColumnSortable(i);
            }
        }
    }

    /**
     * Empty hook, called before rows are refiltered, before the mapping is patched for inserts and
     * deletes, and in clearFilters.
     */
    protected void onBeforeFilter() {

    }

    /**
     * Rebuilds the row mapping. With filterChangedOnly true, every model row is retested; with
     * false, only rows now in rowIndices are, so hidden rows stay hidden. Nothing happens while
     * the filtering flag is set. With sorting or filtering disabled, the mapping is cleared
     * through setViewToModel(null). Example: 10 model rows, rowIndices {1, 4, 6} and false test
     * only rows 1, 4 and 6.
     */
    protected void refilter(boolean filterChangedOnly) {
        if (isFiltering()) {
            return;
        }
        // Recorded before any early return, so that fireDataChanged can compare against it.
        rowCountCache = model.getRowCount();
        onBeforeFilter();
        if (!isSortingEnabled()) {
            setViewToModel(null);
            return;
        }
        if (!isFilterEnabled()) {
            setViewToModel(null);
            return;
        }

        int modelRowCount = model.getRowCount();
        List rows = new ArrayList();
        // Level 0 tests rows one at a time; other levels collect the candidates and filter them in
        // one filterRows call.
        if (getNestingLevel() == 0) {
            // check the rows one by one
            if (filterChangedOnly || rowIndices == null) {
                for (int i = 0; i < modelRowCount; i++) {
                    boolean filtered = isRowFiltered(i);
                    if (!filtered) {
                        rows.add(i);
                    }
                }
                setRowOffset(modelRowCount);
            }
            else {
                for (int i : rowIndices) {
                    boolean filtered = isRowFiltered(i);
                    if (!filtered) {
                        rows.add(i);
                    }
                }
                setRowOffset(rowIndices.length);
            }
        }
        else {
            // collect the rows and filter them all at once
            if (filterChangedOnly || rowIndices == null) {
                setViewToModel(null);
                for (int i = 0; i < modelRowCount; i++) {
                    rows.add(i);
                }
                setRowOffset(modelRowCount);
            }
            else {
                for (int i : rowIndices) {
                    rows.add(i);
                }
                setRowOffset(rowIndices.length);
            }
            rows = filterRows(rows);
        }

        // The kept rows become the new view-to-model array in the order collected, which is
        // ascending for a full pass.
        int[] newIndices = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            newIndices[i] = (Integer)rows.get(i);
        }
        setViewToModel(newIndices);
    }

    /**
     * Walks both lists from their ends. An equal pair is consumed without inserting, a larger
     * additional value is inserted at position i of rows, and otherwise i moves down. Additional
     * values left over once rows is exhausted are inserted at the front from last to first, which
     * keeps their relative order.
     */
    private void mergeSorted(List rows, List additionalRows) {
        if (rows.size() == 0) { // quickpath
            rows.addAll(additionalRows);
            return;
        }
        else if (additionalRows.size() == 0) {
            return;
        }
        int i = rows.size() - 1;
        int j = additionalRows.size() - 1;
        for (; i >= 0 && j >= 0;) {
            if (((Integer)rows.get(i)).equals(additionalRows.get(j))) {
                i--;
                j--;
                continue;
            }
            if (((Integer)rows.get(i)) < (Integer)additionalRows.get(j)) {
                rows.add(i, additionalRows.get(j));
                j--;
                continue;
            }
            i--;
        }
        for (; j >= 0;) {
            rows.add(0, additionalRows.get(j));
            j--;
        }
    }

    /**
     * Batch filter, synchronized on the model, returning the rows of the argument that the filters
     * keep, in their original order. Each enabled filter yields the candidates it rejects.
     * Candidates are the argument, merged into getSortKeysAsIndexes when that is non-empty, then
     * thinned by excludeMatched. If no candidate remains, the argument itself is returned, and
     * with filtering off the result is an empty list.
     */
    private synchronized List filterRows(List rows) {
        if (isSortingEnabled() && isFilterEnabled()) {
            List oldRows = rows;
            List newFilters = new ArrayList();
            List newFilterValues = new ArrayList();
            List newFilterIndices = new ArrayList();
            int[] viewToModel = getSortKeysAsIndexes();
            List viewToModelList = new ArrayList();
            if (viewToModel.length != 0) {
                for (int value : viewToModel) {
                    viewToModelList.add(value);
                }
                if (oldRows.size() != 0) {
                    mergeSorted(viewToModelList, oldRows);
                }
                oldRows = excludeMatched(valueProvider, viewToModelList);
            }
            else {
                oldRows = excludeMatched(valueProvider, rows);
            }
            if (oldRows.size() == 0) {
                return rows;
            }

            // A row filter, index -2, rejects a candidate when any filtered cell fails it.
            for (Iterator iterator = rowFilters.iterator(); iterator.hasNext();) {
                Criterion item = (Criterion)iterator.next();
                newFilters.add(filterByFilter(valueProvider, oldRows, item, -2));
                newFilterValues.add(item);
                newFilterIndices.add(-2);
            }
            // Column and global filters are evaluated per filtered column, each giving its own
            // rejected-row list, so one global filter contributes a list for every filtered
            // column.
            for (int i = 0; i < model.getColumnCount(); i++) {
                if (!columnFiltered[i]) {
                    continue;
                }
                if (columnFilters[i] == null && globalFilters == null) {
                    continue;
                }
                for (Iterator iterator = columnFilters[i].iterator(); iterator.hasNext();) {
                    Criterion item = (Criterion)iterator.next();
                    newFilters.add(filterByFilter(valueProvider, oldRows, item, i));
                    newFilterValues.add(item);
                    newFilterIndices.add(i);
                }
                for (Iterator iterator = globalFilters.iterator(); iterator.hasNext();) {
                    Criterion item = (Criterion)iterator.next();
                    newFilters.add(filterByFilter(valueProvider, oldRows, item, i));
                    newFilterValues.add(item);
                    newFilterIndices.add(i);
                }
            }
            // The lists are sorted because containsRow looks rows up in them by binary search.
            replaceRows(newFilters, newFilterValues, newFilterIndices);
            List matchedRows = new ArrayList();
            // containsRow keeps a row that any list holds, or in all-filtered mode a row that
            // every list holds, matching the early exits in isRowFilteredWith.
            for (Integer row : (List<Integer>)rows) {
                if (containsRow(row, newFilters)) {
                    matchedRows.add(row);
                }
            }

            onRowsFiltered(rows);

            return matchedRows;
        }
        return new ArrayList();
    }

    /**
     * Empty hook; filterRows passes it the rows it was asked to filter.
     */
    void onRowsFiltered(List rows) {
    }

    /**
     * Replaces each rejected-row list with a sorted copy. Working from the end, each list is
     * removed and its copy appended, so the copies end up in reverse order. containsRow checks
     * every list and does not depend on that order.
     */
    private void replaceRows(List filters, List filterValues, List filterIndices) {
        for (int i = filters.size() - 1; i >= 0; i--) {
            List filter = (List)filters.get(i);
            filters.remove(i);

            int filterIndex = (Integer)filterIndices.get(i);
            filters.add(sortedRowList(filter, (Criterion)filterValues.get(i), filterIndex));
        }
    }

    /**
     * Sorts the rows by Integer natural order into a new list without changing the input.
     * filterByFilter can return the caller's candidate list itself, so this matters.
     */
    List sortedRowList(List filter, Criterion filterItem, int filterIndex) {
        List newFilter = new ArrayList();
        Object[] sortedRows = filter.toArray();
        Arrays.sort(sortedRows);
        for (Object row : sortedRows) {
            newFilter.add((Integer)row);
        }
        return newFilter;
    }

    /**
     * In all-filtered mode, true only if every list holds the row; otherwise true if any list
     * does. Null or empty filters give false. Example: with lists {2, 5} and {5, 9}, row 5 is true
     * in both modes and row 2 only in the default mode.
     */
    boolean containsRow(int row, List filters) {
        if (filters == null) {
            return false;
        }
        if (filters.size() == 0) {
            return false;
        }

        if (isAllFiltered()) {
            for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
                List filter = (List)iterator.next();
                if (!matchesAny(valueProvider, row, filter)) {
                    return false;
                }
            }
            return true;
        }
        for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
            List filter = (List)iterator.next();
            if (matchesAny(valueProvider, row, filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Override hooks. Here every column counts as filterable and sortable, so initFilters marks
     * every column in columnFiltered.
     */
    public boolean isColumnFilterable(int column) {
        return true;
    }

    public boolean isColumnSortable(int column) {
        return true;
    }

    public boolean isRowExpanded(int row) {
        return true;
    }

    public boolean isRowHidden(int row) {
        return true;
    }

    protected boolean isRowFilteredWith(int row, List globalFilter, List rowFilter, List[] columnFilter) {
        return isRowFilteredWith(valueProvider, row, globalFilter, rowFilter, columnFilter);
    }

    /**
     * Returns true when the row is to be hidden. matched and failed persist across all filters
     * checked. In all-filtered mode the first matching filter returns true; otherwise the first
     * failing one returns false. Without an early exit the result is whether anything matched.
     * Example, default mode, column filters A then B: A matches and B fails, so the result is
     * false.
     */
    protected boolean isRowFilteredWith(RowValueProvider valueProvider, int row, List globalFilter, List rowFilter, List[] columnFilter) {
        boolean matched = false;
        boolean failed = false;
        // While the filtering flag is set, every row counts as kept.
        if (isFiltering()) {
            return false;
        }
        Refreshable refreshable = null;
        // A Refreshable row behind a RowValueAdapter caches the outcome. An editable one answers
        // from its stored value without testing; otherwise 1 or 0 is stored on every return below.
        if (valueProvider instanceof RowValueAdapter) {
            if (((RowValueAdapter)valueProvider).getRow() instanceof Refreshable) {
                refreshable = (Refreshable)((RowValueAdapter)valueProvider).getRow();
                Object value = refreshable.getValue();

                if (refreshable.isEditable()) {
                    return value != Refreshable.NO_VALUE;
                }
            }
        }
        if (isSortingEnabled() && isFilterEnabled()) {
            int columnCount = model.getColumnCount();
            for (int column = 0; column < columnCount; column++) {
                if (!columnFiltered[column]) {
                    continue;
                }

                List filter;
                // A column whose own list is empty or null is checked only when global filters
                // exist. The column loop then runs over that same empty or null list, so only the
                // global loop can decide.
                if (columnFilter[column] != null && columnFilter[column].size() != 0) {
                    filter = columnFilter[column];
                }
                else {
                    if (globalFilter == null || globalFilter.size() == 0) {
                        continue;
                    }
                    filter = columnFilter[column];
                }

                // the column filters first, then the global filters
                Object value = valueProvider.getValueAt(row, column);
                if (filter != null) {
                    for (Iterator iterator = filter.iterator(); iterator.hasNext();) {
                        Criterion filterItem = (Criterion)iterator.next();
                        if (!filterItem.isEnabled()) {
                            continue;
                        }
                        // IndexListener filters receive the column through onIndexInserted and the
                        // row through onIndexRemoved before each match.
                        if (filterItem instanceof IndexListener) {
                            ((IndexListener)filterItem).onIndexInserted(column);
                            ((IndexListener)filterItem).onIndexRemoved(row);
                        }
                        if (filterItem.matches(value)) {
                            matched = true;
                        }
                        else {
                            failed = true;
                        }
                        if (isAllFiltered() && matched) {
                            if (refreshable != null) {
                                refreshable.setValue(1);
                            }
                            return true;
                        }
                        if (!isAllFiltered() && failed) {
                            if (refreshable != null) {
                                refreshable.setValue(0);
                            }
                            return false;
                        }
                    }
                }
                if (globalFilter == null) {
                    continue;
                }
                for (Iterator iterator = globalFilter.iterator(); iterator.hasNext();) {
                    Criterion filterItem = (Criterion)iterator.next();
                    if (!filterItem.isEnabled()) {
                        continue;
                    }
                    if (filterItem instanceof IndexListener) {
                        ((IndexListener)filterItem).onIndexInserted(column);
                        ((IndexListener)filterItem).onIndexRemoved(row);
                    }
                    if (filterItem.matches(value)) {
                        matched = true;
                    }
                    else {
                        failed = true;
                    }
                    if (isAllFiltered() && matched) {
                        if (refreshable != null) {
                            refreshable.setValue(1);
                        }
                        return true;
                    }
                    if (!isAllFiltered() && failed) {
                        if (refreshable != null) {
                            refreshable.setValue(0);
                        }
                        return false;
                    }
                }
            }

            if (rowFilter != null) {
                for (Iterator iterator = rowFilter.iterator(); iterator.hasNext();) {
                    Criterion filterItem = (Criterion)iterator.next();
                    boolean rejected = false;
                    if (filterItem.isEnabled()) {
                        // A GridModel filter with a row-aware provider judges the whole GridRow;
                        // any other row filter needs every filtered cell to match.
                        if (filterItem instanceof GridModel
                                && (valueProvider instanceof RowValueAdapter || valueProvider instanceof GridModelAdapter)) {
                            GridRow gridRow;
                            if (valueProvider instanceof RowValueAdapter) {
                                gridRow = ((RowValueAdapter)valueProvider).getRow();
                            }
                            else {
                                gridRow = ((GridModelAdapter)valueProvider).getRow(row);
                            }
                            if (!filterItem.matchesGridRow(gridRow)) {
                                rejected = true;
                            }
                        }
                        else {
                            // a row filter rejects the row if any filtered cell is rejected
                            for (int column = 0; column < columnCount; column++) {
                                if (!columnFiltered[column]) {
                                    continue;
                                }
                                Object value = valueProvider.getValueAt(row, column);
                                if (filterItem instanceof IndexListener) {
                                    ((IndexListener)filterItem).onIndexInserted(column);
                                    ((IndexListener)filterItem).onIndexRemoved(row);
                                }
                                if (!filterItem.matches(value)) {
                                    rejected = true;
                                    break;
                                }
                            }
                        }
                    }
                    // A disabled row filter leaves rejected false and so counts as matched.
                    if (!rejected) {
                        matched = true;
                    }
                    else {
                        failed = true;
                    }
                    if (isAllFiltered() && matched) {
                        if (refreshable != null) {
                            refreshable.setValue(1);
                        }
                        return true;
                    }
                    if (!isAllFiltered() && failed) {
                        if (refreshable != null) {
                            refreshable.setValue(0);
                        }
                        return false;
                    }
                }
            }
        }

        // Reached with no early exit, so the cached value mirrors the returned result.
        if (refreshable != null) {
            refreshable.setValue(matched ? 1 : 0);
        }
        return matched;
    }

    /**
     * Drops the rows for which matchesRow is true. The base matchesRow returns false, so in this
     * class every row is kept.
     */
    private List excludeMatched(RowValueProvider valueProvider, List rows) {
        List filteredRows = new ArrayList();
        for (Integer row : (List<Integer>)rows) {
            boolean matched = matchesRow(valueProvider, row);
            if (!matched) {
                filteredRows.add(row);
            }
        }
        return filteredRows;
    }

    protected boolean matchesRow(RowValueProvider valueProvider, int row) {
        return false;
    }

    /**
     * Returns the rows that the filter rejects. With the column index -2, a row is rejected if any of its filtered
     * cells is rejected.
     */
    protected List filterByFilter(RowValueProvider valueProvider, List rows, Criterion filterItem, int columnIndex) {
        // When sorting is off, the filter is null or disabled, or rows is empty, the same list
        // object comes back. Every candidate then counts as rejected by that filter.
        if (!isSortingEnabled()) // will not be filtered
        {
            return rows;
        }
        if (filterItem == null) { // will not be filtered
            return rows;
        }
        boolean disabled = !filterItem.isEnabled();
        if (disabled) { // will not be filtered
            return rows;
        }
        if (rows.isEmpty()) { // empty
            return rows;
        }
        List newRows = new ArrayList();
        if (columnIndex == -2) {
            int columnCount = model.getColumnCount();
            for (Integer row : (List<Integer>)rows) {
                boolean accepted = true;
                for (int column = 0; column < columnCount; column++) {
                    if (!columnFiltered[column]) {
                        continue;
                    }
                    if (filterItem instanceof IndexListener) {
                        ((IndexListener)filterItem).onIndexInserted(column);
                        ((IndexListener)filterItem).onIndexRemoved(row);
                    }
                    Object o = valueProvider.getValueAt(row, column);
                    if (!filterItem.matches(o)) {
                        accepted = false;
                        break;
                    }
                }
                if (!accepted) {
                    newRows.add(row);
                }
            }
            return newRows;
        }
        // Any other index tests only the cell in that column.
        for (Integer row : (List<Integer>)rows) {
            if (filterItem instanceof IndexListener) {
                ((IndexListener)filterItem).onIndexInserted(columnIndex);
                ((IndexListener)filterItem).onIndexRemoved(row);
            }
            Object o = valueProvider.getValueAt(row, columnIndex);
            if (!filterItem.matches(o)) {
                newRows.add(row);
            }
        }
        return newRows;
    }

    /**
     * Binary search for the row in a sorted list of rows.
     */
    protected boolean matchesAny(RowValueProvider valueProvider, int row, List rows) {
        // rows must be ascending, as sortedRowList makes them; l and u close in until they are
        // adjacent, and then both ends are checked. Example: {2, 5, 9} and row 7 give m 1, which
        // sets l to 1; u 2 ≤ 2, and neither 5 nor 9 equals 7, so the result is false.
        if (rows.size() == 0) {
            return false;
        }

        int l = 0;
        int u = rows.size() - 1;
        for (;;) {
            int m = (l + u) / 2;
            if ((Integer)rows.get(m) > row) {
                u = m;
            }
            else if ((Integer)rows.get(m) < row) {
                l = m;
            }
            else {
                return true;
            }

            if (u <= l + 1) {
                if (((Integer)rows.get(l)) != row) {
                    if ((Integer)rows.get(u) != row) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Adds a row filter.
     *
     * @param index  the column index. -1 means a global filter that is applied to all columns, -2 means a row filter.
     * @param filter the filter item.
     */
    public void addRowFilter(int index, Criterion filter) {
        if (filter != null) {
            addFilterEntry(new IndexedValue(index, filter));
        }
    }

    /**
     * Adds a filter entry and fires a filter added event.
     *
     * @param entry the IndexedValue with the column index and the filter.
     */
    public void addFilterEntry(IndexedValue entry) {
        // Only records the entry and notifies SortKey listeners with id 7099; the rows are not
        // refiltered here.
        filterManager.addItem(entry);
        fireFilterAdded(entry.index, entry.value);
    }

    /**
     * Removes a row filter.
     *
     * @param index  the column index. See {@link #addRowFilter(int, com.jidesoft.filter.Criterion)} for more
     *               explanation.
     * @param filter the filter item.
     */
    public void removeRowFilter(int index, Criterion filter) {
        if (filter != null) {
            removeFilterEntry(new IndexedValue(index, filter));
        }
    }

    /**
     * Removes a filter entry and fires a filter removed event if it was removed.
     *
     * @param entry the IndexedValue.
     */
    public void removeFilterEntry(IndexedValue entry) {
        // Nothing is fired when filterManager reports the entry was not present.
        if (!filterManager.removeItem(entry)) {
            return;
        }

        int index = entry.index;
        fireFilterRemoved(index, entry.value);
    }

    /**
     * Removes all the filter items of a column.
     *
     * @param column the column index.
     */
    public void unsortColumn(int column) {
        if (!filterManager.removeItemsForIndex(column)) {
            return;
        }
        // The null filter makes fireFilterChanged log that all filters of the index were cleared.
        fireFilterRemoved(column, null);
    }

    /**
     * Removes all filter items.
     */
    public void clearFilters() {
        // onBeforeFilter runs even when there is nothing to clear, and the removal event uses
        // index -3 with a null filter.
        onBeforeFilter();
        if (!filterManager.clearItems()) {
            return;
        }
        fireFilterRemoved(-3, null);
    }

    /**
     * Gets all filters of an index.
     *
     * @param index the column index. See {@link #addRowFilter(int, com.jidesoft.filter.Criterion)} for more explanation.
     * @return the filters.
     */
    public Criterion[] getRowFilters(int index) {
        return filterManager.getFilterItems(index);
    }

    /**
     * Gets all filter entries.
     *
     * @return the list of filter entries.
     */
    public List getSortKeys() {
        return filterManager.getItems();
    }

    /**
     * Sets the auto sort flag and rebuilds the index.
     *
     * @param dirty the new flag.
     */
    public void setAutoSort(boolean dirty) {
        // The dirty flag is what isSortingEnabled reads, so turning it off makes the rebuild clear
        // the mapping through setViewToModel(null).
        filterManager.setDirty(dirty);
        buildInverseIndex();
    }

    public boolean isSortingEnabled() {
        return filterManager.isDirty();
    }

    public boolean isFilterEnabled() {
        return filterManager.isEnabled();
    }

    public boolean hasFilterOnColumn(int columnIndex) {
        return filterManager.hasItems(columnIndex);
    }

    public boolean isAllFiltered() {
        return filterManager.isAllFiltered();
    }

    /**
     * Changes the flag read by isAllFiltered, not the one read by isFilterEnabled. Dropping the
     * snapshot makes the next filtersChanged return false, so the following rebuild retests every
     * model row.
     */
    public void setFilterEnabled(boolean filterEnabled) {
        boolean oldValue = filterManager.isAllFiltered();
        if (oldValue == filterEnabled) {
            return;
        }
        filterManager.setAllFiltered(filterEnabled);
        appliedGlobalFilters = null;
        appliedRowFilters = null;
        appliedColumnFilters = null;
    }

    public int getNestingLevel() {
        return nestingLevel;
    }

    public void setNestingLevel(int nestingLevel) {
        this.nestingLevel = nestingLevel;
    }

    /**
     * Inserts row before the first larger entry and returns that position, which callers use as
     * the view row of an INSERT event; an ascending array stays ascending. Example: {1, 4, 7} plus
     * 5 gives {1, 4, 5, 7} and returns 2. Without a mapping, the model row is returned as is.
     */
    int addRowIndex(int row) {
        if (rowIndices != null) {
            int index = -1;
            for (int i = 0; i < rowIndices.length; i++) {
                int _row = rowIndices[i];
                if (row < _row) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                index = rowIndices.length;
            }

            // we need to construct a new rowIndices
            int[] clone = rowIndices.clone();
            rowIndices = new int[clone.length + 1];

            System.arraycopy(clone, 0, rowIndices, 0, index);
            rowIndices[index] = row;
            System.arraycopy(clone, index, rowIndices, index + 1, rowIndices.length - index - 1);
            return index;
        }
        return row;
    }

    /**
     * row must have a view position, since getEndRow supplies the entry to cut; the callers in
     * this class pass only visible rows.
     */
    void removeRowIndex(int row) {
        if (rowIndices == null) {
            return;
        }
        int index = getEndRow(row);
        // we need to construct a new rowIndices
        int[] clone = rowIndices.clone();
        rowIndices = new int[clone.length - 1];
        System.arraycopy(clone, 0, rowIndices, 0, index);
        System.arraycopy(clone, index + 1, rowIndices, index, rowIndices.length - index);
    }

    public boolean isEventsSuspended() {
        return eventsSuspended;
    }

    protected boolean isCellFilterable(Object value, int column) {
        return true;
    }

    /**
     * Gets an array of unique values sorted with the provided comparator.
     *
     * @param column     the column index
     * @param comparator the comparator that will be used in sort
     * @return the array of unique values sorted by the provided comparator.
     */
    public Object[] getSortedValues(int column, Comparator comparator) {
        // Returns the distinct values of a column for a filter list, with null first and the rest
        // sorted by comparator. With filters on the column, the inner model's rows are read;
        // otherwise the rows this model exposes. Example: cells b, null, a, b give {null, a, b}. A
        // comparator failure leaves the HashSet order.
        if (column < 0) {
            return null;
        }
        if (column >= getColumnCount()) {
            return null;
        }

        Set values = new HashSet();
        int nullCount = 0;
        TableModel model1;
        Criterion[] rowFilters = getRowFilters(column);
        if (rowFilters != null && rowFilters.length != 0) {
            model1 = model;
        }
        else {
            model1 = this;
        }

        int rowCount = model1.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Object value = model1.getValueAt(i, column);
            // Cells holding an ExtendedDataModel are collected only in column 0.
            if (value instanceof ExtendedDataModel) {
                if (column != 0) {
                    continue;
                }
            }
            boolean shouldFilter = isCellFilterable(value, column);
            if (!shouldFilter) { // not in the list
                continue;
            }
            if (value == null) {
                // nullCount works as a flag, so any number of nulls yields a single null entry.
                nullCount = 1;
            }
            else {
                values.add(value);
            }
        }

        int count = nullCount != 0 ? values.size() + 1 : values.size();
        Object[] data = new Object[count];
        int index = 0;
        if (nullCount != 0) { // move null to 0
            data[index] = null;
            index++;
        }
        for (Iterator it = values.iterator(); it.hasNext();) {
            data[index] = it.next();
            index++;
        }

        try {
            if (data.length < 2) { // no sorting needed
                return data;
            }

            if (nullCount != 0) {
                // With a null at position 0, sorting starts at 1, so the comparator never sees
                // null.
                Arrays.sort(data, 1, data.length, comparator);
            }
            else {
                Arrays.sort(data, comparator);
            }
        }
        catch (Exception e) {
            // do nothing, if exception occurs, we just keep using the unsorted array.
        }

        return data;
    }

    /**
     * Gets the distinct values of a column. If the rows have different cell attributes, the returned array holds the
     * values in its first half and their attributes in the second half. Otherwise the sorted values are returned.
     */
    public Object[] getFilteredValues(int column, Comparator sortComparator) {
        if (column < 0 || column >= getColumnCount()) {
            return new Object[0];
        }
        if (getRowCount() == 0) {
            return new Object[0];
        }
        TableModel model1;
        Criterion[] rowFilters = getRowFilters(column);
        if (rowFilters != null && rowFilters.length != 0) {
            model1 = model;
        }
        else {
            model1 = this;
        }

        // The base isColumnSorted returns true, so the attribute branch is reached only through an
        // override. A rebuild is needed when any row's getSortKeyFor differs, by identity, from
        // row 0's.
        boolean rebuild = false;
        if (!isColumnSorted(column)) {
            CellAttribute key = getSortKeyFor(0, column);
            for (int i = getRowCount() - 1; i >= 1; i--) {
                if (getSortKeyFor(i, column) != key) {
                    rebuild = true;
                    break;
                }
            }
        }

        if (rebuild) {
            // Keeps distinct (value, attribute) pairs in first-seen order, comparing values with
            // equals and attributes by identity; attributes come only from a TypedTableModel and
            // are null otherwise. Example: (x, A), (y, A), (x, B), (x, A) give {x, y, x, A, A, B}.
            List set = new ArrayList();
            List appearTimeSet = new ArrayList();
            int rowCount = model1.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                Object value = model1.getValueAt(i, column);
                if (value instanceof ExtendedDataModel) {
                    if (column != 0) {
                        continue;
                    }
                }
                boolean shouldFilter = isCellFilterable(value, column);
                if (!shouldFilter) { // not in the list
                    continue;
                }
                CellAttribute attributed = null;
                if (model1 instanceof TypedTableModel) {
                    attributed = ((TypedTableModel)model1).getCellAttributes(i, column);
                }
                int m = set.size() - 1;
                for (; m >= 0; m--) {
                    if (value == null) {
                        if ((set.get(m) == null) &&
                                attributed == appearTimeSet.get(m)) {
                            break;
                        }
                    }
                    else if (value.equals(set.get(m)) &&
                            attributed == appearTimeSet.get(m)) {
                        break;
                    }
                }
                if (m < 0) {
                    set.add(value);
                    appearTimeSet.add(attributed);
                }
            }
            int size = set.size();
            Object[] data = new Object[size * 2];
            for (int i = 0; i < size; i++) {
                data[i] = set.get(i);
                data[i + size] = appearTimeSet.get(i);
            }
            return data;
        }
        else {
            return getSortedValues(column, sortComparator);
        }
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    public boolean isFiltering() {
        return filtering;
    }

    /**
     * SortKey listeners share listenerList with the table listeners and receive every FilterEvent.
     */
    public void addColumnSort(SortKey listener) {
        listenerList.add(SortKey.class, listener);
    }

    public void removeColumnSort(SortKey listener) {
        listenerList.remove(SortKey.class, listener);
    }

    public SortKey[] getColumnSorts() {
        return listenerList.getListeners(SortKey.class);
    }

    /**
     * Logs at FINE, with id 7099 for an added filter and 7100 for a removal, where a null value
     * means all filters of an index. It then notifies SortKey listeners from last to first.
     */
    public void fireFilterChanged(FilterEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            switch (event.getID()) {
                case 7099:
                    logger.fine("FilterableTableModel: \"" + event.getValue() + "\" is added at column index " + event.getIndex());
                    break;
                case 7100:
                    if (event.getValue() == null) {
                        logger.fine("FilterableTableModel: all filters are cleared at column index " + event.getIndex());
                    }
                    else {
                        logger.fine("FilterableTableModel: \"" + event.getValue() + "\" is removed at column index " + event.getIndex());
                    }
                    break;
            }
        }

        // Process listeners last to first, notifying those
        // that are interested in this event
        Object[] listeners = listenerList.getListenerList();
        // listenerList stores class and listener in pairs, so i steps by two over the class slots
        // and i + 1 holds the listener.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SortKey.class) {
                ((SortKey)listeners[i + 1]).onFilterEvent(event);
            }
        }
    }

    /**
     * Fires an event to indicate a filter item is added.
     *
     * @param columnIndex the column index
     * @param filterItem  the filter item
     */
    public void fireFilterAdded(int columnIndex, Criterion filterItem) {
        fireFilterChanged(new FilterEvent(this, 7099, columnIndex, filterItem));
    }

    /**
     * Fires an event to indicate a filter item is removed.
     *
     * @param columnIndex the column index
     * @param filterItem  the filter item
     */
    public void fireFilterRemoved(int columnIndex, Criterion filterItem) {
        fireFilterChanged(new FilterEvent(this, 7100, columnIndex, filterItem));
    }

    /**
     * The same filter icon is returned for every column.
     */
    public Icon getSortIcon(int column) {
        return GridIcons.getIcon("icons/filter.png");
    }

    protected boolean isUpdating() {
        return updating;
    }

    protected void setUpdating(boolean updating) {
        this.updating = updating;
    }

    private boolean isAutoUpdate() {
        return autoUpdate;
    }

    private void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /**
     * saveNestingLevel resets this to 0, and the handlers set it to the number of rows they
     * examined.
     */
    void setRowOffset(int rowOffset) {
        this.rowOffset = rowOffset;
    }

    /**
     * Base hook returning true, which keeps getFilteredValues on the plain sorted-values path.
     */
    public boolean isColumnSorted(int column) {
        return true;
    }
}
