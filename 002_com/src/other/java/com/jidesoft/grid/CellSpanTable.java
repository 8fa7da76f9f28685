/*
 * Extends a styled table so that groups of adjacent cells can be merged into one span that paints,
 * hit-tests, edits, renders and reports selection and focus as its top-left anchor cell. Spans
 * come from a model implementing CellProvider (possibly found beneath wrapping models) when span
 * mode is 0, or are computed by comparing neighbouring cell values when span mode is non-zero.
 * getCellSpanAt is the central lookup; it caches spans larger than one cell in a list and
 * remembers cells without such a span in a key set, and tableChanged clears both caches before the
 * superclass handles the event. Tab and arrow keys are wrapped at construction.
 */
package com.jidesoft.grid;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.CellValues;
import com.jidesoft.utils.Platform;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CellSpanTable extends StyledTable {
    /**
     * Guards initialize so the key actions are wrapped only once per instance.
     */
    private boolean initialized;
    private boolean rowSpanEnabled = false;
    private boolean columnSpanEnabled = false;
    /**
     * When true, view columns are converted to model columns before lookup and model spans are
     * converted back to view coordinates.
     */
    private boolean cellSpanEnabled = true;
    /**
     * 0 takes spans from the CellProvider model; 1 to 4 select a value-comparison rule in
     * findSpanByValue.
     */
    private int spanMode;
    /**
     * Cache of spans covering more than one cell; also the lock that getCellSpanAt synchronizes
     * on.
     */
    private final List cellSpans = new Vector();
    /**
     * Created lazily by getSpanKeySet; holds cells already found to have no multi-cell span.
     */
    private Set spanKeySet;
    private boolean selectionSpanEnabled = true;

    public CellSpanTable() {
        initialize();
    }

    public CellSpanTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        initialize();
    }

    public CellSpanTable(TableModel dm) {
        super(dm);
        initialize();
    }

    public CellSpanTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        initialize();
    }

    public CellSpanTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        initialize();
    }

    public CellSpanTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        initialize();
    }

    public CellSpanTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        initialize();
    }

    /**
     * Wraps the navigation key actions the first time it runs and sets the flag so later calls do
     * nothing.
     */
    private void initialize() {
        if (initialized)
            return;

        registerSpanKeys();

        initialized = true;
    }

    @Override
    public void updateUI() {
        // Installs the extension defaults when no UI delegate is registered for this class ID, so
        // that super.updateUI can find one.
        if (UIDefaultsLookup.get("CellSpanTableUI") == null) {
            LookAndFeelFactory.installJideExtension();
        }

        super.updateUI();
    }

    @Override
    public String getUIClassID() {
        return "CellSpanTableUI";
    }

    /**
     * Returns the model itself if it is a CellProvider, otherwise the CellProvider found beneath
     * it by GridUtils, otherwise the plain model, so callers still have to check the type before
     * casting.
     */
    public TableModel getSpanTableModel() {
        TableModel model = getModel();
        if (!(model instanceof CellProvider)) {
            TableModel filtered = GridUtils.getActualTableModel(model, CellProvider.class);
            if (filtered != null)
                return filtered;
            return model;
        }
        else {
            return model;
        }
    }

    /**
     * The row is a view row and is converted to the row of the given model; the column is passed
     * through unchanged, so callers must supply a model column, as findSpanFromModel does.
     */
    public CellSpan createCellSpan(CellProvider model, int row, int column) {
        if (row < 0 || column < 0) {
            return null;
        }
        return model.getCell(GridUtils.getActualRowAt(getModel(), row, (TableModel) model), column);
    }

    /**
     * Converts a span held in model coordinates to view coordinates: the row is mapped to its
     * visual row, and columns are mapped depending on whether any columns are hidden from the
     * view.
     */
    public CellSpan normalizeCellSpan(CellSpan span) {
        if (span != null) {
            TableModel model = getSpanTableModel();
            // Holds the visual row of the span's first row, despite its name.
            int column1 = GridUtils.getVisualRowAt(getModel(), model, span.getRow());

            // All model columns are visible, so only the start column needs converting, except
            // that a span covering every model column keeps its start column.
            if (getModel().getColumnCount() == getColumnCount()) {
                if (span.getColumnSpan() == model.getColumnCount()) {
                    if (column1 != span.getRow()) {
                        return new CellSpan(column1, span.getColumn(), span.getRowSpan(), span.getColumnSpan());
                    }
                    else {
                        return span;
                    }
                }
                return new CellSpan(column1, convertColumnIndexToView(span.getColumn()), span.getRowSpan(), span.getColumnSpan());
            }
            else if (span.getColumnSpan() == model.getColumnCount()) {
                return new CellSpan(column1, span.getColumn(), span.getRowSpan(), getColumnCount());
            }
            else {
                int column;
                int startColumn = span.getColumn();
                column = convertColumnIndexToView(startColumn);

                // shift left if the first column is removed
                int columnSpan = span.getColumnSpan();
                for (int c = 0; c < span.getColumnSpan(); c++) {
                    if (convertColumnIndexToView(span.getColumn() + c) == -1) {
                        columnSpan--;
                    }
                    else if (column == -1) {
                        column = convertColumnIndexToView(span.getColumn() + c);
                    }
                }
                // When the visible part covers every view column, the span starts at view column
                // 0.
                if (columnSpan == getColumnCount()) {
                    column = 0;
                }
                // If no spanned column is visible, the method falls back to the original columns
                // with only the row converted.
                if (column != -1 && columnSpan != 0) {
                    return new CellSpan(column1, column, span.getRowSpan(), columnSpan);
                }
                if (column1 != span.getRow()) {
                    return new CellSpan(column1, span.getColumn(), span.getRowSpan(), span.getColumnSpan());
                }
                else {
                    return span;
                }
            }
        }
        else {
            return null;
        }
    }

    public boolean isCellSpanEnabled() {
        return cellSpanEnabled;
    }

    public boolean isColumnSpanEnabled() {
        return columnSpanEnabled;
    }

    public boolean isRowSpanEnabled() {
        return rowSpanEnabled;
    }

    /**
     * Plain single-cell rectangle from the superclass, without any span applied.
     */
    public Rectangle getSpanRect(int row, int column, boolean includeSpacing) {
        return super.getCellRect(row, column, includeSpacing);
    }

    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        // Coordinates outside the table skip the span lookup.
        if (row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount()) {
            return super.getCellRect(row, column, includeSpacing);
        }

        CellSpan cellSpan = getCellSpanAt(row, column);
        if (cellSpan == null) {
            return super.getCellRect(row, column, includeSpacing);
        }

        if (ignoreSpan) {
            return super.getCellRect(row, column, includeSpacing);
        }

        cellSpan = (CellSpan) cellSpan.clone();

        // Unions the anchor cell's rectangle with the farthest cell in the span that has a
        // non-zero size, searching from the bottom-right corner backwards so that zero-size hidden
        // rows or columns at the end are skipped. Example: a span at rows 2 to 4 and columns 1 to
        // 2 unions cell (2,1) with cell (4,2) when that cell is visible.
        Rectangle cellFrame = super.getCellRect(cellSpan.getRow(), cellSpan.getColumn(), includeSpacing);
        for (int r = cellSpan.getRowSpan() - 1; r >= 0; r--) {
            for (int c = cellSpan.getColumnSpan() - 1; c >= 0; c--) {
                Rectangle rect = super.getCellRect(cellSpan.getRow() + r, cellSpan.getColumn() + c, includeSpacing);
                if ((rect.getWidth() != 0) || (rect.getHeight() != 0)) {
                    // A zero-width or zero-height cell is moved back one pixel so the union does
                    // not reach one pixel past the previous visible edge.
                    if ((rect.getWidth() == 0) && (rect.x > cellFrame.x)) {
                        rect.x--;
                    }
                    if ((rect.getHeight() == 0) && (rect.y > cellFrame.y)) {
                        rect.y--;
                    }
                    return cellFrame.union(rect);
                }
            }
        }
        // Every cell in the span has zero size, so only the anchor frame is returned.
        return cellFrame;
    }

    /**
     * Hit test that ignores spans; also used by getScrollableUnitIncrement.
     */
    public int getRawRowAt(Point point) {
        return super.rowAtPoint(point);
    }

    public int getRawColumnAt(Point point) {
        return super.columnAtPoint(point);
    }

    @Override
    public int rowAtPoint(Point p) {
        // Returns the anchor row of the span under the point, unless row spanning is enabled,
        // there is no span source or spans are ignored.
        if (isRowSpanEnabled() || !hasSpanModel() || ignoreSpan) {
            return super.rowAtPoint(p);
        }
        else {
            int row = super.rowAtPoint(p);
            int column = super.columnAtPoint(p);
            CellSpan span = getCellSpanAt(row, column);
            if (span != null) {
                return span.getRow();
            }
            else {
                return row;
            }
        }
    }

    @Override
    public int columnAtPoint(Point p) {
        // Same as rowAtPoint but returns the span's anchor column; this check does not consult
        // ignoreSpan.
        if (isColumnSpanEnabled() || !hasSpanModel()) {
            return super.columnAtPoint(p);
        }
        else {
            int row = super.rowAtPoint(p);
            int column = super.columnAtPoint(p);
            CellSpan span = getCellSpanAt(row, column);
            if (span != null) {
                return span.getColumn();
            }
            else {
                return column;
            }
        }
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        // Editing any cell of a span starts the editor on the anchor cell.
        CellSpan span = getCellSpanAt(row, column);
        if (span != null) {
            return super.editCellAt(span.getRow(), span.getColumn(), e);
        }
        else {
            return super.editCellAt(row, column, e);
        }
    }

    @Override
    public boolean isCellSelected(int row, int column) {
        // Non-contiguous cell selection uses the superclass answer without span handling.
        if (isNonContiguousCellSelection()) {
            return super.isCellSelected(row, column);
        }

        // With both row and column selection, a spanned cell counts as selected when any of its
        // rows and any of its columns are selected. Example: for a span over rows 3 to 5 and
        // columns 1 to 2, selecting row 4 and column 2 marks the whole span.
        if (getRowSelectionAllowed() && getColumnSelectionAllowed()) {
            CellSpan span = getCellSpanAt(row, column);
            if (span != null) {
                // selected when one of the spanned rows and one of the spanned columns are selected
                boolean rowSelected = false;
                for (int r = span.getRow(); r < span.getRow() + span.getRowSpan(); r++) {
                    if (isRowSelected(r)) {
                        rowSelected = true;
                        break;
                    }
                }
                boolean columnSelected = false;
                for (int c = span.getColumn(); c < span.getColumn() + span.getColumnSpan(); c++) {
                    if (isColumnSelected(c)) {
                        columnSelected = true;
                        break;
                    }
                }
                if (rowSelected && columnSelected) {
                    return true;
                }
            }
        }
        else if (getRowSelectionAllowed() || getColumnSelectionAllowed()) {
            CellSpan span = getCellSpanAt(row, column);
            if (span != null) {
                if (getRowSelectionAllowed() && !getColumnSelectionAllowed()) {
                    for (int r = span.getRow(); r < span.getRow() + span.getRowSpan(); r++) {
                        if (isRowSelected(r))
                            return true;
                    }
                }
                else if (!getRowSelectionAllowed() && getColumnSelectionAllowed()) {
                    for (int c = span.getColumn(); c < span.getColumn() + span.getColumnSpan(); c++) {
                        if (isColumnSelected(c))
                            return true;
                    }
                }
            }
        }
        // Reached when there is no span or none of its rows or columns matched.
        return super.isCellSelected(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // Spanned cells use the anchor cell's editor, so the whole span edits as one cell.
        CellSpan span = getCellSpanAt(row, column);
        if (span != null) {
            return super.getCellEditor(span.getRow(), span.getColumn());
        }
        else {
            return super.getCellEditor(row, column);
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Spanned cells use the anchor cell's renderer, so the span paints as one component.
        CellSpan span = getCellSpanAt(row, column);
        if (span != null) {
            return super.getCellRenderer(span.getRow(), span.getColumn());
        }
        else {
            return super.getCellRenderer(row, column);
        }
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        // Prepares the editor with the anchor cell's value and position.
        CellSpan span = getCellSpanAt(row, column);
        if (span != null) {
            return super.prepareEditor(editor, span.getRow(), span.getColumn());
        }
        else {
            return super.prepareEditor(editor, row, column);
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Reads the scroll pane parent from a client property; in a table that is not the parent's
        // main table, when the main table is a GroupedTable, cells whose class is a
        // CellEditorClass return null.
        TableScrollPaneParent tableScrollPaneParent = (TableScrollPaneParent) getClientProperty("TableScrollPane.Parent");
        if (tableScrollPaneParent != null && tableScrollPaneParent.getMainTable() != this &&
                (tableScrollPaneParent.getMainTable() instanceof GroupedTable) && CellEditorClass.class.isAssignableFrom(getCellClassAt(row, column))) {
            // no value for such cells outside the main table of a grouped table
            return null;
        }

        return super.getValueAt(row, column);
    }

    @Override
    protected boolean isCellFocused(int row, int column) {
        // A spanned cell is focused when the lead row and column fall inside its span and the
        // table owns focus, so all cells of the span report focus together.
        CellSpan span = getCellSpanAt(row, column);
        if (span != null) {
            int leadRow = -1, leadColumn = -1;
            boolean isFocused = false;

            // The lead indices stay at -1 while a non-contiguous selection is adjusting or while
            // painting for print.
            if (isNonContiguousCellSelection()) {
                if (getTableSelectionModel() != null) {
                    if (!isSelectionAdjusting()) {
                        leadRow = getTableSelectionModel().getLeadRowIndex();
                        leadColumn = getTableSelectionModel().getLeadColumnIndex();
                    }
                }
            }
            else if (Platform.supportsPaintingForPrint()) {
                if (!isPaintingForPrint()) {
                    leadRow = getSelectionModel().getLeadSelectionIndex();
                    leadColumn = getColumnModel().getSelectionModel().getLeadSelectionIndex();
                }
            }
            else {
                leadRow = getSelectionModel().getLeadSelectionIndex();
                leadColumn = getColumnModel().getSelectionModel().getLeadSelectionIndex();
            }
            Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            // Focus counts if either this table or focusTable holds keyboard focus.
            if (component == this || component == focusTable) {
                isFocused = true;
            }
            if (span.contains(leadRow, leadColumn)) {
                return isFocused;
            }
            else {
                return false;
            }
        }
        else {
            return super.isCellFocused(row, column);
        }
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
        // Repaints the whole table, because a span's selected state depends on any of its columns,
        // not only on the columns in the event.
        repaint();
    }

    public boolean hasSpanModel() {
        // A non-zero span mode computes spans from values, so no CellProvider is needed.
        if (getSpanMode() != 0) {
            // use the span mode
            return true;
        }

        TableModel spanTableModel = getSpanTableModel();
        if (!(spanTableModel instanceof CellProvider)) {
            return false;
        }
        else {
            // A CellProvider that is not yet ready is treated as having no spans.
            if (((CellProvider) spanTableModel).isReady()) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Returns the span covering a view cell, or null; it checks the caches first and otherwise
     * computes the span from values or from the model, then records the result.
     */
    public CellSpan getCellSpanAt(int row, int column) {
        if (row < 0) {
            return null;
        }

        if (column < 0) {
            return null;
        }

        // In model mode, cache entries are keyed by model column; in span mode they stay in view
        // columns.
        int startColumn = column;
        if (isCellSpanEnabled() && column < getColumnModel().getColumnCount()) {
            startColumn = convertColumnIndexToModel(column);
        }

        boolean searchMode = getSpanMode() != 0;
        List cellSpans = getCellSpanList();
        Set spanKeySet = getSpanKeySet();
        // Locks on the field list, which the local variable of the same name refers to; the
        // lookup, search and cache update run as one step.
        synchronized (this.cellSpans) {
            CellSpan span;
            if (isSelectionSpanEnabled()) {
                // A cell recorded as having no span returns null without searching.
                if (spanKeySet.size() > 0) {
                    // the cell is already known to have no span
                    if (spanKeySet.contains(new SpanKey(row, searchMode ? column : startColumn))) {
                        return null;
                    }
                }
                if (cellSpans.size() > 0) {
                    // linear search in the cached spans
                    for (Object cellSpan : cellSpans) {
                        CellSpan aSpan = (CellSpan) cellSpan;
                        if (aSpan.contains(row, searchMode ? column : startColumn)) {
                            // Spans found by value are already in view coordinates; model spans
                            // need normalizing.
                            if (searchMode || !isCellSpanEnabled()) {
                                return aSpan;
                            }
                            else {
                                return normalizeCellSpan(aSpan);
                            }
                        }
                    }
                }
            }

            if (searchMode) {
                span = findSpanByValue(row, column);
            }
            else {
                span = findSpanFromModel(row, column);
            }

            if (isSelectionSpanEnabled()) {
                // Only spans of more than one cell are cached; a null or 1x1 result is recorded as
                // a key, so later calls for that cell return null.
                if (span != null && (span.getRowSpan() > 1 || span.getColumnSpan() > 1)) {
                    cellSpans.add(span.clone());
                }
                else {
                    spanKeySet.add(new SpanKey(row, searchMode ? column : startColumn));
                }
            }

            // Model spans are converted to view coordinates before being returned.
            if (!searchMode && isCellSpanEnabled()) {
                return span != null ? normalizeCellSpan(span) : null;
            }
            else {
                return span;
            }
        }
    }

    protected CellSpan findSpanByValue(int row, int column) {
        // Mode 1 merges equal values above and below in the same column. Example: values A, A, B
        // in rows 0 to 2 give, for row 1, top 0 and bottom 1, so the span is (0, column, 2, 1).
        if (getSpanMode() == 1) {
            // merge equal values above and below in the same column
            Object value = getValueAt(row, column);
            int top = row;
            int bottom = row;
            while (top > 0 && CellValues.areEqual(value, getValueAt(top - 1, column))) {
                top--;
            }
            while (bottom < getRowCount() - 1 && CellValues.areEqual(value, getValueAt(bottom + 1, column))) {
                bottom++;
            }
            if (top != bottom) {
                return new CellSpan(top, column, bottom - top + 1, 1);
            }
            else {
                return null;
            }
        }

        // Mode 3 merges vertically like mode 1 but stays within the rows of the cell to the left,
        // which is resolved recursively through getCellSpanAt, so columns nest inside the groups
        // of earlier columns.
        if (getSpanMode() == 3) {
            int first = 0;
            int last = getRowCount() - 1;

            if (column > 0) { // if this is not the first column, stay within the span of the cell on the left
                CellSpan leftCell = getCellSpanAt(row, column - 1);
                if (leftCell != null) {
                    first = leftCell.getRow();
                    last = leftCell.getRow() + leftCell.getRowSpan() - 1;
                }
                else {
                    first = row;
                    last = row;
                }
            }

            Object value = getValueAt(row, column);
            int top = row;
            int bottom = row;
            while (top > first && CellValues.areEqual(value, getValueAt(top - 1, column))) {
                top--;
            }
            while (bottom < last && CellValues.areEqual(value, getValueAt(bottom + 1, column))) {
                bottom++;
            }
            if (top != bottom) {
                return new CellSpan(top, column, bottom - top + 1, 1);
            }
            else {
                return null;
            }
        }

        // Mode 2 merges equal values to the left and right in the same row.
        if (getSpanMode() == 2) {
            // merge equal values to the left and right in the same row
            Object value = getValueAt(row, column);
            int left = column;
            int right = column;
            while (left > 0 && CellValues.areEqual(value, getValueAt(row, left - 1))) {
                left--;
            }
            while (right < getColumnCount() - 1 && CellValues.areEqual(value, getValueAt(row, right + 1))) {
                right++;
            }
            if (left != right) {
                return new CellSpan(row, left, 1, right - left + 1);
            }
            else {
                return null;
            }
        }

        // Span modes other than 1 to 4 produce no span.
        if (getSpanMode() != 4) {
            return null;
        }

        // Mode 4 merges horizontally within the columns of the span of the cell above, resolved
        // recursively upward; the first row is bounded only by the table width.
        int first = 0, last = getColumnCount() - 1;
        if (row > 0) { // if this is not the first row, stay within the span of the cell above
            CellSpan topCell = getCellSpanAt(row - 1, column);
            if (topCell != null) {
                first = topCell.getColumn();
                last = topCell.getColumn() + topCell.getColumnSpan() - 1;
            }
            else {
                first = column;
                last = column;
            }
        }

        Object value = getValueAt(row, column);
        int left = column;
        int right = column;
        while (left > first && CellValues.areEqual(value, getValueAt(row, left - 1))) {
            left--;
        }
        while (right < last && CellValues.areEqual(value, getValueAt(row, right + 1))) {
            right++;
        }
        if (left != right) {
            return new CellSpan(row, left, 1, right - left + 1);
        }
        else {
            return null;
        }
    }

    protected CellSpan findSpanFromModel(int row, int column) {
        // Asks the CellProvider for the span at the model column of this view column.
        CellSpan span = hasSpanModel() ? createCellSpan((CellProvider) getSpanTableModel(), row, convertColumnIndexToModel(column)) : null;
        TableScrollPaneParent tableScrollPaneParent = (TableScrollPaneParent) getClientProperty("TableScrollPane.Parent");
        // Under a scroll pane parent, a span starting at column 0 and covering at least this
        // table's columns is cut to this table's column count; for example, a span of 10 becomes 3
        // in a 3-column table.
        if (span != null && (tableScrollPaneParent != null && span.getColumn() == 0 && span.getColumnSpan() >= getColumnModel().getColumnCount())) {
            span.setColumnSpan(getColumnModel().getColumnCount());
        }
        return span;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Without spans, the superclass repaint logic is enough.
        if (!hasSpanModel()) {
            super.valueChanged(e);
            return;
        }

        int firstIndex = e.getFirstIndex();
        int lastIndex = e.getLastIndex();

        if (firstIndex == -1 && lastIndex == -1) {
            repaint();
        }

        // Repaints the first and last changed rows across all columns using the span-aware
        // getCellRect, so spans reaching into other rows are repainted whole.
        Rectangle dirtyRegion = getCellRect(firstIndex, 0, false);
        int numCol = getColumnCount();
        for (int column = 0; column < numCol; column++) {
            dirtyRegion.add(getCellRect(firstIndex, column, false));
        }
        for (int column = 0; column < numCol; column++) {
            dirtyRegion.add(getCellRect(lastIndex, column, false));
        }
        repaint(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Clears the caches before the superclass reacts to the change, so any repaint or resize
        // it triggers computes spans from the new data.
        clearSpanCache();
        super.tableChanged(e);
    }

    /**
     * Clears cell span cached.
     */
    public void clearSpanCache() {
        // The key set may still be null if no lookup has happened yet.
        if (cellSpans != null) {
            cellSpans.clear();
        }
        if (spanKeySet != null) {
            spanKeySet.clear();
        }
    }

    /**
     * Wraps Tab, Left, Right, Up and Down, each with and without Shift.
     */
    protected void registerSpanKeys() {
        registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK));
        registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
        registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK));
        registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
        registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK));
        registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
        registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK));
        registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
        registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK));
    }

    /**
     * Hook for subclasses that supply a different wrapper action for span navigation.
     */
    protected Action wrapAction(Action oldAction, KeyStroke keyStroke) {
        return new SpanAction(oldAction, keyStroke);
    }

    public boolean isSelectionSpanEnabled() {
        return selectionSpanEnabled;
    }

    protected void registerSpanKey(KeyStroke keyStroke) {
        registerSpanKeyInput(keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * An existing binding keeps its key and has its action replaced by a wrapper around it; a
     * keystroke with no binding is registered with a wrapper around null.
     */
    protected void registerSpanKeyInput(KeyStroke keyStroke, int condition) {
        Object key = getInputMap(condition).get(keyStroke);
        if (key != null) {
            Action action = getActionMap().get(key);
            getActionMap().put(key, wrapAction(action, keyStroke));
        }
        else {
            registerKeyboardAction(wrapAction(null, keyStroke), keyStroke, condition);
        }
    }

    @Override
    protected int getRowHeightWithSpan(int row) {
        // Rows outside the table yield -1.
        if (row < 0 || row > getRowCount() - 1) {
            return -1;
        }
        int columnCount = getColumnCount();
        int rowHeight = super.getRowHeightWithSpan(row);
        Map heightMap = new HashMap();
        int column = 0;
        // Walks the columns of the row, jumping past each span so a span is handled once.
        while (column < columnCount) {
            CellSpan cellSpan = getCellSpanAt(row, column);
            if (cellSpan != null && cellSpan.getRowSpan() > 1) {
                int startRow = cellSpan.getRow();
                int spanRow = cellSpan.getRowSpan();
                // Caches the anchor row's height, so several spans starting on the same row
                // compute it only once.
                Integer cachedHeight = (Integer) heightMap.get(startRow);
                if (cachedHeight == null) {
                    cachedHeight = super.getRowHeightWithSpan(startRow);
                    heightMap.put(startRow, cachedHeight);
                }
                // Integer ceiling division of the anchor row's height over the rows spanned.
                // Example: height 50 over 3 rows gives (50 + 2) / 3 = 17, so this row needs at
                // least 17 pixels.
                int spanHeight = (int) Math.ceil((cachedHeight + spanRow - 1) / spanRow);
                rowHeight = Math.max(rowHeight, spanHeight);
            }
            if (cellSpan == null) {
                column++;
            }
            else { // reached the span row, take it from there
                column = cellSpan.getColumn() + cellSpan.getColumnSpan();
            }
        }
        return rowHeight;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // One vertical scroll step is the height of the row at the top of the visible area, found
        // without spans, or the default row height when no row is there.
        if (orientation == SwingConstants.VERTICAL) {
            int row = getRawRowAt(visibleRect.getLocation());
            if (row >= 0 && row < getRowCount()) {
                int rowHeightWithSpan = getRowHeightOf(row);
                return rowHeightWithSpan;
            }
            else {
                return getRowHeight();
            }
        }
        else {
            return super.getScrollableUnitIncrement(visibleRect, orientation, direction);
        }
    }
    
    /**
     * Overridable hook used by getScrollableUnitIncrement to get a row's height.
     */
    public int getRowHeightOf(int row) {
        return getRowHeight(row);
    }

    protected List getCellSpanList() {
        return cellSpans;
    }

    /**
     * Created lazily as a synchronized set.
     */
    protected Set getSpanKeySet() {
        if (spanKeySet == null) {
            spanKeySet = Collections.synchronizedSet(new HashSet());
        }
        return spanKeySet;
    }

    /**
     * 0 means spans come from the model; other values select a rule in findSpanByValue.
     */
    public int getSpanMode() {
        return spanMode;
    }
}
