package com.jidesoft.grid;

import com.jidesoft.attributes.CellAttributes;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The wrapper of the table model to support column mapping.
 */
public class DefaultColumnTableModelWrapper extends AbstractTableModel implements ColumnHeaderModel, ColumnWrapperSupport, TypedTableModel, SpanProvider, CellProvider, CellStyleSource2, TableModelListener {

    protected TableModel _model;
    protected int[] _viewToModelColumns;
    private TableModelEvent _pendingEvent;

    /**
     * Creates a wrapper around the given table model.
     *
     * @param tableModel table model to be wrapped.
     */
    public DefaultColumnTableModelWrapper(TableModel tableModel) {
        if (tableModel == null) {
            throw new IllegalArgumentException("model passed to DefaultColumnTableModelWrapper cannot be null");
        }
        _model = tableModel;
        // This wrapper registers itself, so every change in the wrapped model is forwarded through
        // tableChanged.
        _model.addTableModelListener(this);
    }

    @Override
    public TableModel getModel() {
        return _model;
    }

    /**
     * Converts the column index from view index to model index.
     *
     * @param columnIndex The view index.
     * @return The index representing the column in the model. -1 if the view index is out of range.
     */
    @Override
    public int toModelColumn(int columnIndex) {
        // The mapping array has to be set before any index conversion; all column lookups and
        // getColumnCount read it directly.
        if (columnIndex >= 0 && columnIndex < _viewToModelColumns.length) {
            return _viewToModelColumns[columnIndex];
        }
        // Callers such as getValueAt pass -1 on to the wrapped model unchecked.
        return -1;
    }

    /**
     * Converts the column index from model index to view index.
     *
     * @param columnIndex The model index.
     * @return The index representing the column in the view. -1 if not found.
     */
    @Override
    public int toViewColumn(int columnIndex) {
        // Linear search, so each call costs time in proportion to the number of visible columns. A
        // model column that is not mapped (hidden) returns -1.
        for (int i = 0; i < _viewToModelColumns.length; i++) {
            int index = _viewToModelColumns[i];
            if (index == columnIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return _model.getValueAt(rowIndex, toModelColumn(columnIndex));
    }


    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        _model.setValueAt(value, rowIndex, toModelColumn(columnIndex));
    }

    @Override
    public int getRowCount() {
        return _model.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return _viewToModelColumns.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return _model.getColumnName(toModelColumn(columnIndex));
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return _model.getColumnClass(toModelColumn(columnIndex));
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return _model.isCellEditable(rowIndex, toModelColumn(columnIndex));
    }

    @Override
    public CellAttributes getCellAttributes(int rowIndex, int columnIndex) {
        if (!(_model instanceof TypedTableModel)) {
            return null;
        }
        return ((TypedTableModel) _model).getCellAttributes(rowIndex, toModelColumn(columnIndex));
    }

    @Override
    public CellEditorInfo getCellType(int rowIndex, int columnIndex) {
        if (!(_model instanceof TypedTableModel)) {
            return null;
        }
        return ((TypedTableModel) _model).getCellType(rowIndex, toModelColumn(columnIndex));
    }

    @Override
    public Class getCellClass(int rowIndex, int columnIndex) {
        if (_model instanceof TypedTableModel) {
            return ((TypedTableModel) _model).getCellClass(rowIndex, toModelColumn(columnIndex));
        }
        else {
            return getColumnClass(columnIndex);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    // interface ColumnHeaderModel

    @Override
    public Object getRowObject(int columnIndex) {
        if (!(_model instanceof ColumnHeaderModel)) {
            return null;
        }
        else {
            return ((ColumnHeaderModel) _model).getRowObject(toModelColumn(columnIndex));
        }
    }

    @Override
    public CellStyle getCellStyle(int row, int column) {
        if (!(_model instanceof CellStyleSource2)) {
            return null;
        }
        return ((CellStyleSource2) _model).getCellStyle(row, toModelColumn(column));
    }

    @Override
    public boolean hasCellStyles() {
        if (!(_model instanceof CellStyleSource2)) {
            return false;
        }
        return ((CellStyleSource2) _model).hasCellStyles();
    }

    @Override
    public CellSpan getCell(int rowIndex, int columnIndex) {
        if (!(_model instanceof CellProvider)) {
            return null;
        }
        CellSpan ret = ((CellProvider) _model).getCell(rowIndex, toModelColumn(columnIndex));
        if (ret != null) {
            int columnCount = ret.getColumnSpan();
            int viewStart = toViewColumn(ret.getColumn());
            // hidden columns are dropped from the span; a hidden start moves to the next visible column
            for (int i = 1; i < ret.getColumnSpan(); i++) {
                int viewCol = toViewColumn(ret.getFirstColumn() + i);
                if (viewCol == -1) {
                    columnCount--;
                }
                else if (viewStart == -1) {
                    columnCount--;
                    viewStart = viewCol;
                }
            }
            // A span whose columns are all hidden is reported as null rather than as a span of
            // zero columns.
            if (columnCount > 0) {
                // The span returned by the wrapped model is changed in place, so it now holds view
                // indices.
                ret.setColumnSpan(columnCount);
                ret.setFirstColumn(viewStart);
            }
            else {
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public boolean isReady() {
        if (!(_model instanceof CellProvider)) {
            return false;
        }
        return ((CellProvider) _model).isReady();
    }

    /**
     * Without a SpanProvider model, row 0 is reported as the span start.
     */
    @Override
    public int getSpanStart(int spanEndRow) {
        if (getModel() instanceof SpanProvider) {
            return ((SpanProvider) getModel()).getSpanStart(spanEndRow);
        }
        else {
            return 0;
        }
    }

    @Override
    public int getSpanEnd(int spanStartRow) {
        if (getModel() instanceof SpanProvider) {
            return ((SpanProvider) getModel()).getSpanEnd(spanStartRow);
        }
        else {
            return 0;
        }
    }

    /**
     * Forwards the events of the wrapped model to the listeners of this wrapper, converting column indices to the view.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        if (e instanceof CompoundTableModelEvent) {
            // The original event is kept for the whole dispatch so that every compound event
            // created while firing can carry it through createEmbeddedEvent.
            _pendingEvent = ((CompoundTableModelEvent) e).getOriginalEvent();
        }
        else {
            _pendingEvent = e;
        }
        try {
            switch (e.getType()) {
                case TableModelEvent.INSERT:
                    fireRowsInserted(e.getFirstRow(), e.getLastRow());
                    return;
                case TableModelEvent.DELETE:
                    fireRowsDeleted(e.getFirstRow(), e.getLastRow());
                    return;
                case TableModelEvent.UPDATE:
                    // HEADER_ROW must be tested before the other cases, because a structure change
                    // would otherwise be forwarded as a data change.
                    if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                        fireStructureChanged();
                    }
                    else if (e.getLastRow() == Integer.MAX_VALUE) {
                        if (e instanceof CompoundTableModelEvent) {
                            fireEmbeddedEvents((CompoundTableModelEvent) e);
                        }
                        else {
                            fireDataChanged();
                        }
                    }
                    else if (e.getColumn() == TableModelEvent.ALL_COLUMNS) {
                        fireRowsUpdated(e.getFirstRow(), e.getLastRow());
                    }
                    else {
                        // A single-column update is the only case whose column index is converted
                        // to the view; a column that is not visible becomes -1.
                        fireConvertedChange(e.getColumn(), e.getFirstRow(), e.getLastRow());
                    }
                    return;
            }
            // Only INSERT, DELETE and UPDATE are handled; every other type ends up here after the
            // switch.
            throw new IllegalArgumentException("Unknown TableModelEvent type: "
                + e.getType());
        }
        finally {
            _pendingEvent = null;
        }
    }


    protected void fireRowsInserted(int firstRow, int lastRow) {
        fireTableRowsInserted(firstRow, lastRow);
    }

    protected void fireRowsDeleted(int firstRow, int lastRow) {
        fireTableRowsDeleted(firstRow, lastRow);
    }

    protected void fireRowsUpdated(int firstRow, int lastRow) {
        fireTableRowsUpdated(firstRow, lastRow);
    }

    /**
     * Tells the table that the values over the given range have changed.
     *
     * @param firstRow  the first row.
     * @param lastRow   the last row.
     * @param colIndex  the column index.
     */
    public void fireCellsChanged(int firstRow, int lastRow, int colIndex) {
        // colIndex is taken as a view index here and is not converted.
        TableModelEvent evt = new TableModelEvent(this, firstRow, lastRow, colIndex);
        fireTableChanged(evt);
    }

    /**
     * Notify the table that the data in a column has changed over a range of rows. This function converts the column
     * index from the model to the view then fires the event.
     *
     * @param colIndex   The index of the column that has changed
     * @param firstRow   The index of the first row that has changed
     * @param lastRow    The index of the last row that has changed
     */
    protected void fireConvertedChange(int colIndex, int firstRow, int lastRow) {
        fireCellsChanged(firstRow, lastRow, toViewColumn(colIndex));
    }

    /**
     * Fires the events embedded in the given compound event as one compound event of this model.
     *
     * @param e the compound event received from the wrapped model
     */
    protected void fireEmbeddedEvents(CompoundTableModelEvent e) {
        // A missing, null or empty set of embedded events falls back to a full data changed event,
        // so listeners are still told something changed.
        if (e == null) {
            fireDataChanged();
            return;
        }
        TableModelEvent[] evts = e.getEvents();
        if (evts == null) {
            fireDataChanged();
            return;
        }
        if (evts.length <= 0) {
            fireDataChanged();
            return;
        }
        CompoundTableModelEvent compoundTableModelEvent = createEmbeddedEvent();
        CompoundTableModelEvent result = compoundTableModelEvent;
        for (TableModelEvent embeddedEvent : e.getEvents()) {
            switch (embeddedEvent.getType()) {
                case TableModelEvent.INSERT:
                    // Embedded events are rebuilt with this wrapper as their source. Their row
                    // ranges are copied as they are; a single column index is mapped to the view.
                    result.addEvent(new TableModelEvent(this, embeddedEvent.getFirstRow(), embeddedEvent.getLastRow(), TableModelEvent.ALL_COLUMNS,
                            TableModelEvent.INSERT));
                    break;
                case TableModelEvent.DELETE:
                    result.addEvent(new TableModelEvent(this, embeddedEvent.getFirstRow(), embeddedEvent.getLastRow(), TableModelEvent.ALL_COLUMNS,
                            TableModelEvent.DELETE));
                    break;
                case TableModelEvent.UPDATE:
                    if (embeddedEvent.getFirstRow() == TableModelEvent.HEADER_ROW) {
                        result.addEvent(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
                    }
                    else if (embeddedEvent.getLastRow() == Integer.MAX_VALUE) {
                        result.addEvent(new TableModelEvent(this));
                    }
                    else if (embeddedEvent.getColumn() == TableModelEvent.ALL_COLUMNS) {
                        result.addEvent(new TableModelEvent(this, embeddedEvent.getFirstRow(), embeddedEvent.getLastRow(), TableModelEvent.ALL_COLUMNS,
                                TableModelEvent.UPDATE));
                    }
                    else {
                        result.addEvent(new TableModelEvent(this, embeddedEvent.getFirstRow(), embeddedEvent.getLastRow(),
                                toViewColumn(embeddedEvent.getColumn()), TableModelEvent.UPDATE));
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown Embedded TableModelEvent type: "
                        + embeddedEvent.getType());
            }
        }
        // All embedded events are delivered together as one compound event rather than one by one.
        CompoundTableModelEvent.fireEvent(this, result);
    }

    /**
     * Carries the event currently being handled, or null when called outside tableChanged.
     */
    protected CompoundTableModelEvent createEmbeddedEvent() {
        CompoundTableModelEvent compoundTableModelEvent = new CompoundTableModelEvent(this);
        compoundTableModelEvent.setOriginalEvent(_pendingEvent);
        return compoundTableModelEvent;
    }

    protected void fireDataChanged() {
        fireTableDataChanged();
    }

    protected void fireStructureChanged() {
        fireTableStructureChanged();
    }

    /**
     * Every plain event is wrapped in a compound event, so listeners of this model always receive
     * CompoundTableModelEvent instances. Events that are already compound are passed on unchanged
     * so they are not wrapped twice.
     */
    @Override
    public void fireTableChanged(TableModelEvent event) {
        if (event instanceof CompoundTableModelEvent) {
            super.fireTableChanged(event);
        }
        else {
            CompoundTableModelEvent compoundTableModelEvent = createEmbeddedEvent();
            compoundTableModelEvent.addEvent(event);
            CompoundTableModelEvent.fireEvent(this, compoundTableModelEvent);
        }
    }
}
