/*
 * Tracks a table's cell selection as one DefaultListSelectionModel per column, where a cell counts
 * as selected when its row is selected in its column's model. Every mutator edits those models,
 * updates a bounding box of selected cells and widens a pending range of changed cells. It then
 * flushes that range to TableSelectionListeners as one TableSelectionEvent. Each flushed range is
 * also merged into a fired range, which is sent again as one event when the adjusting flag
 * toggles. Anchor and lead cells drive rectangular extension. Table model changes resize the
 * column models and clamp anchor and lead.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Tracks cell selection with one ListSelectionModel per column and notifies
 * listeners of the cell ranges whose selection changed.
 */

public class ColumnSelectionManager implements TableSelectionModel, ListSelectionListener, PropertyChangeListener, TableModelListener {
    /**
     * Holds the TableSelectionListener registrations that fireRangeEvent walks.
     */
    protected EventListenerList listeners = new EventListenerList();

    // One selection model per column, indexed by column.
    protected Vector selectionModels = new Vector();

    /**
     * Set by the first extendSelection after setAnchor; while set, later extensions first clear
     * the previous rectangle, and setAnchor clears it again.
     */
    protected boolean dirty = false;

    /**
     * Anchor and lead use -1 for "unset"; setAnchor also resets the lead to -1.
     */
    protected int anchorRow = -1;
    protected int anchorColumn = -1;
    protected int leadRow = -1;
    protected int leadColumn = -1;

    /**
     * Bounding box of selected cells, empty whenever min exceeds max, which these start values
     * give; it only widens unless updateBounds finds an emptied column.
     */
    protected int minRow = Integer.MAX_VALUE;
    protected int minColumn = Integer.MAX_VALUE;
    protected int maxRow = -1;
    protected int maxColumn = -1;

    /**
     * Passed with every flushed event as its adjusting flag.
     */
    protected boolean adjusting = false;

    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * Only a real change fires, and that event covers every range flushed since the last
     * fireSelectionChanged, carrying the new flag.
     */
    public void setAdjusting(boolean adjusting) {
        if (this.adjusting != adjusting) {
            this.adjusting = adjusting;
            fireSelectionChanged(this.adjusting);
        }
    }

    /**
     * Union of cell ranges changed since the last flush, using the same empty sentinels as the
     * bounds.
     */
    private int pendingMinRow = Integer.MAX_VALUE;
    private int pendingMinColumn = Integer.MAX_VALUE;
    private int pendingMaxRow = -1;
    private int pendingMaxColumn = -1;

    /**
     * Only widens the pending box, e.g. pending rows 2..4 plus extendPendingRange(6, 6, 1, 1)
     * gives rows 2..6.
     */
    public void extendPendingRange(int minR, int maxR, int minC, int maxC) {
        pendingMinRow = Math.min(pendingMinRow, minR);
        pendingMaxRow = Math.max(pendingMaxRow, maxR);
        pendingMinColumn = Math.min(pendingMinColumn, minC);
        pendingMaxColumn = Math.max(pendingMaxColumn, maxC);
    }

    /**
     * An unknown column returns before anything is queued or fired; the finally resets the model's
     * adjusting flag even if the change throws.
     */
    public void addSelectedCell(int row, int column) {
        ListSelectionModel model = getSelectionModel(column);

        if (model == null) {
            return;
        }

        try {
            model.setValueIsAdjusting(true);
            model.addSelectionInterval(row, row);
            updateBounds(model, column);
        }
        finally {
            model.setValueIsAdjusting(false);
        }
        extendPendingRange(row, row, column, column);
        flushPendingChanges();
    }

    /**
     * If the cell was not the column's last selected one, the bounds stay as wide as before.
     */
    public void removeSelectedCell(int row, int column) {
        ListSelectionModel model = getSelectionModel(column);

        if (model == null) {
            return;
        }

        try {
            model.setValueIsAdjusting(true);
            model.removeSelectionInterval(row, row);
            updateBounds(model, column);
        }
        finally {
            model.setValueIsAdjusting(false);
        }
        extendPendingRange(row, row, column, column);
        flushPendingChanges();
    }

    /**
     * clearSelection fires its own event first; the single-cell range is queued and fired even
     * when the column has no model.
     */
    public void setSelectedCell(int row, int column) {
        clearSelection();

        ListSelectionModel model = getSelectionModel(column);

        if (model != null) {
            try {
                model.setValueIsAdjusting(true);
                model.setSelectionInterval(row, row);
                updateBounds(model, column);
            }
            finally {
                model.setValueIsAdjusting(false);
            }
        }
        extendPendingRange(row, row, column, column);
        flushPendingChanges();
    }

    /**
     * The range between old and new anchor is only queued, and reaches listeners with the next
     * flushing call.
     */
    public void setAnchor(int row, int column) {
        int oldRow = anchorRow;
        int oldColumn = anchorColumn;
        anchorRow = row;
        anchorColumn = column;
        // With no previous anchor there is no old range to report.
        if (oldRow != -1 && oldColumn != -1) {
            extendPendingRange(Math.min(oldRow, anchorRow), Math.max(oldRow, anchorRow),
                    Math.min(oldColumn, anchorColumn), Math.max(oldColumn, anchorColumn));
        }
        // This change supercedes any previous change to the lead.
        //
        leadRow = leadColumn = -1;
        // Clearing dirty makes the next extendSelection add without removing a previous extension.
        dirty = false;
    }

    /**
     * Selects the rectangle from anchor to (row, column), replacing the previous extension.
     * Example: anchor (2,1), old lead (5,4), new lead (3,2): columns 2..4 lose rows 2..5, then
     * columns 1..2 lose rows 2..5 and gain rows 2..3.
     */
    public void extendSelection(int row, int column) {
        if (leadRow == row && leadColumn == column) {
            return;
        }
        int oldLeadRow = leadRow;
        int oldLeadColumn = leadColumn;
        // removing is true only for a later extension that already has a lead column.
        boolean removing;
        if (!dirty) {
            dirty = true;
            removing = false;
        }
        else {
            removing = leadColumn != -1;
        }

        // Clear the previous extension from the columns between
        // the old lead column and the new column.
        //
        if (removing) {
            // Spans the columns between old lead and new column, so columns dropped by a narrower
            // rectangle are cleared.
            int firstRemovedColumn = Math.min(leadColumn, column);
            int lastRemovedColumn = Math.max(leadColumn, column);
            for (int i = firstRemovedColumn; i <= lastRemovedColumn; i++) {
                ListSelectionModel model = getSelectionModel(i);

                if (model != null) {
                    try {
                        model.setValueIsAdjusting(true);
                        model.removeSelectionInterval(anchorRow, leadRow);
                        updateBounds(model, i);
                    }
                    finally {
                        model.setValueIsAdjusting(false);
                    }
                }
            }
        }
        // Every column between anchor and new column gets the new row span anchorRow..row.
        int lastAddedColumn = Math.max(anchorColumn, column);
        int firstAddedColumn = Math.min(anchorColumn, column);
        for (int addedColumn = firstAddedColumn; addedColumn <= lastAddedColumn; addedColumn++) {
            ListSelectionModel model = getSelectionModel(addedColumn);

            if (model != null) {
                try {
                    model.setValueIsAdjusting(true);

                    // Without a lead there is no previous row span in these columns to remove.
                    if (leadRow != -1) {
                        model.removeSelectionInterval(anchorRow, leadRow);
                    }

                    model.addSelectionInterval(anchorRow, row);
                    updateBounds(model, addedColumn);
                }
                finally {
                    model.setValueIsAdjusting(false);
                }
            }
        }

        // All that's left to do is set the new lead.
        //
        leadRow = row;
        leadColumn = column;

        // The row and column spans include the old lead so that cells dropped by a shrink are
        // reported too.
        int spanLeadColumn = removing ? oldLeadColumn : leadColumn;
        extendPendingRange(
                Math.min(oldLeadRow, Math.min(leadRow, anchorRow)), Math.max(oldLeadRow, Math.max(leadRow, anchorRow)),
                Math.min(spanLeadColumn, Math.min(leadColumn, anchorColumn)), Math.max(spanLeadColumn, Math.max(leadColumn, anchorColumn)));
        flushPendingChanges();
    }

    /**
     * Moves the lead without changing any selected cell; the reported range covers anchor to new
     * lead, and dirty is left as is.
     */
    public void setLead(int row, int column) {
        if (leadRow == row && leadColumn == column) {
            return;
        }
        leadRow = row;
        leadColumn = column;
        extendPendingRange(Math.min(leadRow, anchorRow), Math.max(leadRow, anchorRow),
                Math.min(leadColumn, anchorColumn), Math.max(leadColumn, anchorColumn));
        flushPendingChanges();
    }

    public void clearSelection() {
        if (isSelectionEmpty()) {
            return;
        }
        // Read before clearing, because the getters return -1 once the selection is empty; the
        // event covers this old box.
        int iMax = getMaxRow();
        int iMin = getMinRow();
        int cMax = getMaxColumn();
        int cMin = getMinColumn();

        for (int i = 0; i < selectionModels.size(); i++) {
            ListSelectionModel model = getSelectionModel(i);

            if (model != null) {
                if (!model.isSelectionEmpty()) {
                    try {
                        model.setValueIsAdjusting(true);
                        model.clearSelection();
                        updateBounds(model, i);
                    }
                    finally {
                        model.setValueIsAdjusting(false);
                    }
                }
            }
        }

        // Leaves the bounds empty after every column has been cleared.
        resetBounds();
        extendPendingRange(iMin, iMax, cMin, cMax);
        flushPendingChanges();

    }

    private void resetBounds() {
        minRow = Integer.MAX_VALUE;
        maxRow = -1;
        minColumn = Integer.MAX_VALUE;
        maxColumn = -1;
    }

    /**
     * An emptied column may have held the box's edge, so the box is rebuilt from all columns;
     * otherwise it only widens, e.g. rows 3..7 with a column now holding rows 1..4 gives rows
     * 1..7.
     */
    private void updateBounds(ListSelectionModel model, int column) {
        if (model.isSelectionEmpty()) {
            // The selection may have shrunk, so recompute the bounds from all columns.
            resetBounds();
            for (int i = 0; i < selectionModels.size(); i++) {
                model = getSelectionModel(i);
                if (model != null) {
                    if (!model.isSelectionEmpty()) {
                        minRow = Math.min(minRow, model.getMinSelectionIndex());
                        maxRow = Math.max(maxRow, model.getMaxSelectionIndex());
                        minColumn = Math.min(minColumn, i);
                        maxColumn = Math.max(maxColumn, i);
                    }
                }
            }
        }
        else {
            minRow = Math.min(minRow, model.getMinSelectionIndex());
            maxRow = Math.max(maxRow, model.getMaxSelectionIndex());
            minColumn = Math.min(minColumn, column);
            maxColumn = Math.max(maxColumn, column);
        }
    }

    /**
     * resizeModels first makes the model count equal columnCount, so the cast below needs no null
     * check.
     */
    public void selectAllCells(int rowCount, int columnCount) {
        resizeModels(columnCount);
        for (int i = 0; i < selectionModels.size(); i++) {
            ListSelectionModel selectionModel = (ListSelectionModel) selectionModels.get(i);
            selectionModel.setValueIsAdjusting(true);
            try {
                selectionModel.setSelectionInterval(0, rowCount - 1);
                updateBounds(selectionModel, i);
            }
            finally {
                selectionModel.setValueIsAdjusting(false);
            }
        }
        extendPendingRange(0, rowCount - 1, 0, columnCount - 1);
        flushPendingChanges();
    }

    /**
     * Trims models from the end or appends new empty ones until there are columnCount of them.
     */
    private void resizeModels(int columnCount) {
        int oldSize = selectionModels.size();
        if (columnCount == oldSize) {
            return;
        }
        int i = oldSize;
        while (i > columnCount) {
            removeLastModel();
            i--;
        }
        while (columnCount > i) {
            addModel();
            i++;
        }
    }

    public boolean isCellSelected(int row, int column) {
        ListSelectionModel model = getSelectionModel(column);
        if (model == null) {
            return false;
        }
        return model.isSelectedIndex(row);
    }

    /**
     * A negative or too large column gives null, which callers treat as "no such column".
     */
    public ListSelectionModel getSelectionModel(int column) {
        if (column < 0) {
            return null;
        }
        else if (column < selectionModels.size()) {
            return (ListSelectionModel) selectionModels.elementAt(column);
        }
        else {
            return null;
        }
    }

    /**
     * Discards all per-column selection by creating numColumns fresh, empty models.
     */
    public void initColumns(int numColumns) {
        selectionModels = new Vector();
        for (int i = 0; i < numColumns; i++) {
            addModel();
        }
    }

    protected void addModel() {
        DefaultListSelectionModel selectionModel;
        selectionModel = new DefaultListSelectionModel();
        selectionModels.add(selectionModel);
        // Registers this manager, whose valueChanged ignores the events.
        selectionModel.addListSelectionListener(this);
    }

    protected void removeLastModel() {
        // resizeModels calls this only while more models exist than columns, so the vector is not
        // empty here.
        DefaultListSelectionModel model = (DefaultListSelectionModel) selectionModels.lastElement();
        model.removeListSelectionListener(this);
        selectionModels.remove(model);
    }

    /**
     * Reacts only to the "model" property: rebuilds one model per column of the new table model
     * and moves the table model listener from the old model, which may be null, to the new one.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (!"model".equals(evt.getPropertyName())) {
            return;
        }

        TableModel newModel = (TableModel) evt.getNewValue();
        initColumns(newModel.getColumnCount());

        TableModel oldModel = (TableModel) evt.getOldValue();
        if (oldModel != null) {
            oldModel.removeTableModelListener(this);
        }
        newModel.addTableModelListener(this);
    }

    public void addTableSelectionListener(TableSelectionListener listener) {
        listeners.add(TableSelectionListener.class, listener);
    }

    public void removeTableSelectionListener(TableSelectionListener listener) {
        listeners.remove(TableSelectionListener.class, listener);
    }

    public void tableChanged(TableModelEvent evt) {
        TableModel model = (TableModel) evt.getSource();
        // Keeps one model per column, then clamps anchor and lead into range, e.g. lead row 9 on a
        // table shrunk to 5 rows becomes row 4.
        resizeModels(model.getColumnCount());

        if (leadRow >= model.getRowCount()) {
            leadRow = model.getRowCount() - 1;
        }
        if (leadColumn >= model.getColumnCount()) {
            leadColumn = model.getColumnCount() - 1;
        }
        if (anchorRow >= model.getRowCount()) {
            anchorRow = model.getRowCount() - 1;
        }
        if (anchorColumn >= model.getColumnCount()) {
            anchorColumn = model.getColumnCount() - 1;
        }
    }

    /**
     * Per-column events are not forwarded; changes reach listeners through the pending and fired
     * ranges.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Ignore selection model events.
    }

    /**
     * Union of every range flushed since the last fireSelectionChanged.
     */
    private int firedMinRow = Integer.MAX_VALUE;
    private int firedMaxRow = -1;
    private int firedMinColumn = Integer.MAX_VALUE;
    private int firedMaxColumn = -1;

    protected void fireSelectionChanged(boolean isAdjusting) {
        // Nothing was flushed since the last call, so no event is sent.
        if (firedMaxRow == -1 && firedMaxColumn == -1) {
            return;
        }
        int prevMinIndex = firedMinRow;
        int prevMaxIndex = firedMaxRow;
        int prevMinColumn = firedMinColumn;
        int prevMaxColumn = firedMaxColumn;

        firedMinRow = Integer.MAX_VALUE;
        firedMaxRow = -1;
        firedMinColumn = Integer.MAX_VALUE;
        firedMaxColumn = -1;

        fireRangeEvent(this, prevMinIndex, prevMaxIndex, prevMinColumn, prevMaxColumn, isAdjusting);
    }

    /**
     * No-op when nothing is pending. Otherwise it folds the pending box into the fired box and
     * resets pending before firing, so a listener's own changes start a new range.
     */
    protected void flushPendingChanges() {
        if (pendingMaxRow == -1 && pendingMaxColumn == -1) {
            return;
        }
        firedMinRow = Math.min(firedMinRow, pendingMinRow);
        firedMaxRow = Math.max(firedMaxRow, pendingMaxRow);
        firedMinColumn = Math.min(firedMinColumn, pendingMinColumn);
        firedMaxColumn = Math.max(firedMaxColumn, pendingMaxColumn);

        int prevMinIndex = pendingMinRow;
        int prevMaxIndex = pendingMaxRow;
        int prevMinColumn = pendingMinColumn;
        int prevMaxColumn = pendingMaxColumn;

        pendingMinRow = Integer.MAX_VALUE;
        pendingMaxRow = -1;
        pendingMinColumn = Integer.MAX_VALUE;
        pendingMaxColumn = -1;

        fireRangeEvent(this, prevMinIndex, prevMaxIndex, prevMinColumn, prevMaxColumn, isAdjusting());
    }

    protected void fireRangeEvent(Object source, int minRow, int maxRow, int minColumn, int maxColumn, boolean isAdjusting) {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listeners.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        TableSelectionEvent e = null;
        // EventListenerList stores class/listener pairs, hence the step of two; the event is built
        // once, only if a listener exists, and shared by all.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableSelectionListener.class) {
                if (e == null) {
                    e = new TableSelectionEvent(source, minRow, maxRow, minColumn, maxColumn, isAdjusting);
                }
                ((TableSelectionListener) listeners[i + 1]).valueChanged(e);
            }
        }
    }

    /**
     * Writes each column index with its selected rows; an empty column has min and max of -1,
     * giving "{}".
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[\n");
        for (int i = 0; i < selectionModels.size(); i++) {
            buf.append("'").append(i).append("'={");
            ListSelectionModel model = getSelectionModel(i);
            if (model != null) {
                int minIndex = model.getMinSelectionIndex();
                int maxIndex = model.getMaxSelectionIndex();
                for (int j = minIndex; j < maxIndex; j++) {
                    if (model.isSelectedIndex(j)) {
                        buf.append(j).append(", ");
                    }
                }
                if (model.isSelectedIndex(maxIndex)) {
                    buf.append(maxIndex);
                }
                buf.append("}\n");
            }
        }
        buf.append("]");
        return buf.toString();
    }

    public int getAnchorRow() {
        return anchorRow;
    }

    public int getAnchorColumn() {
        return anchorColumn;
    }

    public int getLeadRow() {
        return leadRow;
    }

    public int getLeadColumn() {
        return leadColumn;
    }

    public boolean isSelectionEmpty() {
        // True initially and after resetBounds, since either inverted pair means nothing is
        // selected.
        return (minRow > maxRow | minColumn > maxColumn);
    }

    /**
     * Scans only the bounding box and trims the candidate array, e.g. box columns 1..4 with
     * columns 1 and 3 non-empty gives [1, 3].
     */
    public int[] getSelectedColumns() {
        if (isSelectionEmpty()) {
            return new int[0];
        }
        int minColumn = getMinColumn();
        int maxColumn = getMaxColumn();
        if (minColumn == -1 || maxColumn == -1) {
            return new int[0];
        }
        int[] candidates = new int[1 + (maxColumn - minColumn)];
        int count = 0;
        for (int i = minColumn; i <= maxColumn; i++) {
            if (isColumnSelected(i)) {
                candidates[count++] = i;
            }
        }
        int[] result = new int[count];
        System.arraycopy(candidates, 0, result, 0, count);
        return result;
    }

    /**
     * On an empty selection both bounds are -1, the loop checks only column -1 and the result is
     * 0.
     */
    public int getSelectedColumnCount() {
        int minColumn = getMinColumn();
        int maxColumn = getMaxColumn();
        int result = 0;

        for (int i = minColumn; i <= maxColumn; i++) {
            if (isColumnSelected(i)) {
                result++;
            }
        }

        return result;
    }

    /**
     * The box can include rows no longer selected, so each row in it is checked, then the array is
     * trimmed.
     */
    public int[] getSelectedRows() {
        if (isSelectionEmpty()) {
            return new int[0];
        }
        int minRow = getMinRow();
        int maxRow = getMaxRow();
        if (minRow == -1 || maxRow == -1) {
            return new int[0];
        }
        int[] candidates = new int[1 + (maxRow - minRow)];
        int count = 0;
        for (int i = minRow; i <= maxRow; i++) {
            if (isRowSelected(i)) {
                candidates[count++] = i;
            }
        }
        int[] result = new int[count];
        System.arraycopy(candidates, 0, result, 0, count);
        return result;
    }

    /**
     * Counts rows in the box that some column still selects; an empty selection gives 0.
     */
    public int getSelectedRowCount() {
        int minRow = getMinRow();
        int maxRow = getMaxRow();
        int result = 0;

        for (int i = minRow; i <= maxRow; i++) {
            if (isRowSelected(i)) {
                result++;
            }
        }

        return result;
    }

    /**
     * Only columns inside the bounding box are asked, since no column outside it holds a selected
     * cell.
     */
    public boolean isRowSelected(int row) {
        if (isSelectionEmpty()) {
            return false;
        }
        for (int i = minColumn; i <= maxColumn; i++) {
            ListSelectionModel model = getSelectionModel(i);
            if (model != null) {
                if (model.isSelectedIndex(row)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A column counts as selected when any row of its model is selected.
     */
    public boolean isColumnSelected(int column) {
        if (isSelectionEmpty()) {
            return false;
        }
        ListSelectionModel model = getSelectionModel(column);
        if (model == null) {
            return false;
        }
        return !model.isSelectionEmpty();
    }

    /**
     * The getters report -1 for an empty selection instead of the raw sentinels.
     */
    public int getMinRow() {
        return isSelectionEmpty() ? -1 : minRow;
    }

    public int getMaxRow() {
        return isSelectionEmpty() ? -1 : maxRow;
    }

    public int getMinColumn() {
        return isSelectionEmpty() ? -1 : minColumn;
    }

    public int getMaxColumn() {
        return isSelectionEmpty() ? -1 : maxColumn;
    }

    /**
     * Inserts an empty model at column, shifting later ones right; no listener is registered and
     * the bounds, anchor and lead keep their values.
     */
    public void addColumn(int column) {
        selectionModels.add(column, new DefaultListSelectionModel());
    }

    /**
     * Out-of-range columns are ignored.
     */
    public void removeColumn(int column) {
        if (column < 0 || column >= selectionModels.size()) {
            return;
        }
        selectionModels.remove(column);
    }

    /**
     * The selection travels with the column; insertion uses the shortened vector, e.g. [a,b,c,d]
     * moving 0 to 2 gives [b,c,a,d].
     */
    public void moveColumn(int column, int targetColumn) {
        if (column == targetColumn) {
            return;
        }
        ListSelectionModel selectionModel = (ListSelectionModel) selectionModels.remove(column);
        selectionModels.add(targetColumn, selectionModel);
    }
}
