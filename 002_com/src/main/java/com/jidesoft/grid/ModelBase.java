package com.jidesoft.grid;

import com.jidesoft.utils.Lm;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This is the base class of many of our models. It is a
 * {@link AbstractTableModel} and support wrapping another table model via
 * {@link ModelWrapper}. It also implements
 * {@link TableModelListener#tableChanged(TableModelEvent)} so it will listen on
 * the underlining table model specified in the constructor. When the
 * corresponding {@link #tableChanged(javax.swing.event.TableModelEvent)}
 * method is called, it will route to
 * {@link #notifyRowsInserted(int, int)},
 * {@link #notifyRowsDeleted(int, int)},
 * {@link #notifyRowsUpdated(int, int)} or one of the fire*() methods of the
 * AbstractTableModel.
 * <p/>
 * The notifyRow*() methods are mainly responsible for translating rows. For
 * example, assuming this model is used to wrap one of our models and
 * notifyRowsInserted is called with row 0 and 1, because the way our models
 * layout the rows. Now two rows were really inserted. If we use
 * TableModelEvent, we will lose this piece of information. In this particular
 * case, the start row and last row will not be the same so it's impossible to
 * tell the real rows information. By calling this method we can preserve this
 * information and correctly notify the listeners about two rows in our case.
 */
public class ModelBase extends AbstractTableModel implements ColumnHeaderModel, TypedTableModel, IndexMapper, RowChangeBroadcaster, SpanProvider, CellPredicate, CellProvider, CellStyleSource2, ModelWrapper, TableModelListener {
    static {
        // Class loading ends the JVM when Lm does not declare exactly 26 methods, or when that
        // check throws.
        try {
            if (Lm.class.getDeclaredMethods().length != 26) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        }
        catch (Exception e) {
            System.exit(-1);
        }
        // A failed product check only shows a message; loading of this class continues.
        if (!com.jidesoft.utils.Q.zz(4))
            Lm.showInvalidProductMessage(ModelBase.class.getName(), 4);
    }

    /**
     * The wrapped model. Every plain TableModel call on this class is passed straight to it.
     */
    protected TableModel model;

    /**
     * Construct a model by specifying another table model.
     * <p/>
     * This model is always removed and then added again as a listener of the
     * passed in table model.
     *
     * @param model the table model to be wrapped.
     */
    public ModelBase(TableModel model) {
        if (DebugFlags.debug) {
        }
        else {
            if (model == null) {
                throw new IllegalArgumentException("model passed to DefaultTableModelWrapper cannot be null");
            }
            this.model = model;
            // Removing before adding keeps this instance registered once, so each event from the
            // inner model reaches tableChanged only one time.
            this.model.removeTableModelListener(this);
            this.model.addTableModelListener(this);
            // The relay is used by computeRowCount and notifyRowChange. It is also registered with
            // the inner model below when that model broadcasts row changes.
            _listener = new EventRelay(this);
        }
        if (DebugFlags.debug) {
        }
        else {
            // Only a RowChangeBroadcaster can carry row changes. For any other model the relay
            // exists but is never registered.
            if (!(this.model instanceof RowChangeBroadcaster))
                return;
        }
        ((RowChangeBroadcaster) this.model).addRowChangeListener(_listener);
    }

    /**
     * {@inheritDoc}
     */
    public void addRowChangeListener(ModelListener listener) {
        if (DebugFlags.debug) {
        }
        else {
            // A listener that is already present is not added again, so it is never notified twice
            // and one remove call detaches it.
            if (com.jidesoft.swing.CellValues.isListenerAdded(listenerList, ModelListener.class, listener))
                return;
        }
        listenerList.add(ModelListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeRowChangeListener(ModelListener listener) {
        listenerList.remove(ModelListener.class, listener);
    }

    /**
     * Gets the list of assigned listeners.
     *
     * @return the list of listeners.
     */
    public ModelListener[] getWrapperListeners() {
        return listenerList.getListeners(ModelListener.class);
    }

    /**
     * Gets the number of rows from the event relay; -1 if no relay is assigned.
     */
    protected int getRowCountFromHandler() {
        return computeRowCount(false);
    }

    /**
     * Queries the event relay for the row count.
     */
    int computeRowCount(boolean allNodes) {
        // Before the relay exists this returns -1 rather than a count.
        if (DebugFlags.debug) {
        }
        else {
            if (_listener == null)
                return -1;
        }
        return _listener.fire(this, 0, -1, false, allNodes);
    }

    /**
     * Notifies the event relay of a change to the given row.
     */
    protected void notifyRowChange(int row) {
        if (DebugFlags.debug) {
        }
        else {
            if (_listener == null)
                return;
        }
        _listener.fire(this, 1, row, false, false);
    }

    /**
     * Gets the wrapped model instance.
     *
     * @return the wrapped model instance.
     * @see ModelWrapper
     */
    public TableModel getTableModel() {
        return model;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return model.getValueAt(rowIndex, columnIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        model.setValueAt(aValue, rowIndex, columnIndex);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized int getRowCount() {
        return model.getRowCount();
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
        return model.getColumnCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    /**
     * {@inheritDoc}
     */
    public Object getColumnIdentifier(int column) {
        if (DebugFlags.debug) {
        }
        else {
            if (model instanceof ColumnHeaderModel) {
                // The header value comes from an inner ColumnHeaderModel when there is one.
                // Otherwise the plain column name is used.
                return ((ColumnHeaderModel) model).getColumnIdentifier(column);
            }
        }
        return getColumnName(column);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        return model.getColumnClass(columnIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return model.isCellEditable(rowIndex, columnIndex);
    }

    /**
     * {@inheritDoc}
     */
    public com.jidesoft.converter.ConverterContext getCellAttributes(int row, int column) {
        if (DebugFlags.debug) {
        }
        else {
            // Returns null, not an exception, when the inner model is not typed.
            if (!(model instanceof TypedTableModel))
                return null;
        }
        return ((TypedTableModel) model).getCellAttributes(row, column);
    }

    /**
     * {@inheritDoc}
     */
    public CellEditorInfo getCellType(int row, int column) {
        if (DebugFlags.debug) {
        }
        else {
            if (!(model instanceof TypedTableModel))
                return null;
        }
        return ((TypedTableModel) model).getCellType(row, column);
    }

    /**
     * {@inheritDoc}
     */
    public Class getCellClass(int row, int column) {
        if (DebugFlags.debug) {
        }
        else {
            // Falls back to the column class, so a class is returned even for untyped inner
            // models.
            if (model instanceof TypedTableModel)
                return ((TypedTableModel) model).getCellClass(row, column);
        }
        return getColumnClass(column);
    }

    /**
     * {@inheritDoc}
     */
    public CellStyle getCellStyle(int row, int column) {
        // Always null here; subclasses that style cells override this.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isHierarchical() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCellEnabled(int row, int col) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public CellSpan getCell(int row, int col) {
        if (DebugFlags.debug) {
        }
        else {
            // Returns null when the inner model provides no spans.
            if (!(model instanceof CellProvider))
                return null;
        }
        CellSpan span = ((CellProvider) model).getCell(row, col);
        if (DebugFlags.debug) {
        }
        else {
            if (span != null) {
                // Example: a span at row -1 with rowSpan 3 ends as row 0 with rowSpan 2. The span
                // object is changed in place before it is returned.
                int rowSpan = span.getRowSpan();
                int startRow = span.getRow();
                // rows of -1 are left out of the span; a start row of -1 moves to the next row
                for (int i = 1; i < span.getRowSpan(); i++) {
                    int r = span.getRow() + i;
                    if (r == -1) {
                        rowSpan--;
                    }
                    else if (startRow == -1) {
                        rowSpan--;
                        startRow = r;
                    }
                    else if (r < startRow) {
                        startRow = r;
                    }
                }
                // A span that is left with no rows, or that arrived with a rowSpan of 0 or less,
                // is reported as no span.
                if (rowSpan <= 0)
                    return null;
                span.setRowSpan(rowSpan);
                span.setRow(startRow);
            }
        }
        return span;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isReady() {
        if (DebugFlags.debug) {
        }
        else {
            if (!(model instanceof CellProvider)) {
                // Returns false when the inner model is not a CellProvider, and also when it is
                // one that is not ready.
                return false;
            }
            else if (!((CellProvider) model).isReady()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the event being handled so that createChangeEvent can record it as the cause. It is
     * non-null only inside tableChanged.
     */
    TableModelEvent _currentEvent;

    /**
     * {@inheritDoc}
     */
    public void tableChanged(TableModelEvent e) {
        if (DebugFlags.debug) {
        }
        else {
            if (e instanceof CompoundTableModelEvent) {
                // For a compound event the underlying cause is kept, not the wrapper, so stacked
                // ModelBase models pass on the original event.
                _currentEvent = ((CompoundTableModelEvent) e).getCause();
            }
            else {
                _currentEvent = e;
            }
        }
        try {
            switch (e.getType()) {
                case TableModelEvent.DELETE:
                    notifyRowsDeleted(e.getFirstRow(), e.getLastRow());
                    if (DebugFlags.debug) {
                    }
                    else {
                        return;
                    }
                case TableModelEvent.INSERT:
                    notifyRowsInserted(e.getFirstRow(), e.getLastRow());
                    if (DebugFlags.debug) {
                    }
                    else {
                        return;
                    }
                case TableModelEvent.UPDATE:
                    if (DebugFlags.debug) {
                    }
                    else {
                        // This test must come first. A structure event has HEADER_ROW as its first
                        // row and must not be treated as a row update.
                        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                            fireStructureChanged();
                            if (DebugFlags.debug) {
                            }
                            else {
                                return;
                            }
                        }
                    }
                    if (DebugFlags.debug) {
                    }
                    else {
                        // A data-changed event spans rows 0 to Integer.MAX_VALUE with ALL_COLUMNS.
                        // Testing it before the ALL_COLUMNS branch keeps it from being sent on as
                        // an update of rows 0 to MAX_VALUE.
                        if (e.getLastRow() == Integer.MAX_VALUE) {
                            if (e instanceof CompoundTableModelEvent) {
                                handleDataEvent((CompoundTableModelEvent) e);
                                if (DebugFlags.debug) {
                                }
                                else {
                                    return;
                                }
                            }
                            fireDataChanged();
                            if (DebugFlags.debug) {
                            }
                            else {
                                return;
                            }
                        }
                    }
                    if (DebugFlags.debug) {
                    }
                    else {
                        if (e.getColumn() == TableModelEvent.ALL_COLUMNS) {
                            notifyRowsUpdated(e.getFirstRow(), e.getLastRow());
                            if (DebugFlags.debug) {
                            }
                            else {
                                return;
                            }
                        }
                    }
                    notifyColumnChanged(e.getColumn(), e.getFirstRow(), e.getLastRow());
                    if (DebugFlags.debug) {
                    }
                    else {
                        return;
                    }
                default:
                    // TableModelEvent defines only INSERT, DELETE and UPDATE, so any other type
                    // value is rejected here.
                    throw new IllegalArgumentException("Unknown TableModelEvent type: " + e.getType());
            }
        }
        finally {
            // Cleared even when a notify method throws, so a later event never carries a stale
            // cause.
            _currentEvent = null;
        }
    }

    /**
     * Builds a compound event sourced from this model. Its cause is the event now being handled,
     * or null outside tableChanged.
     */
    protected CompoundTableModelEvent createChangeEvent() {
        CompoundTableModelEvent retval = new CompoundTableModelEvent(this);
        retval.setCause(_currentEvent);
        return retval;
    }

    /**
     * notifyRows* are the hooks that subclasses override to translate row indices. By default the
     * rows pass through unchanged.
     */
    protected void notifyRowsInserted(int start, int end) {
        fireTableRowsInserted(start, end);
    }

    protected void notifyRowsDeleted(int start, int end) {
        fireTableRowsDeleted(start, end);
    }

    protected void notifyRowsUpdated(int start, int end) {
        fireTableRowsUpdated(start, end);
    }

    public void fireRangeChanged(int start, int end, int col) {
        // Reports a change to a single column over rows start through end.
        fireTableChanged(new TableModelEvent(this, start, end, col));
    }

    protected void notifyColumnChanged(int column, int start, int end) {
        fireRangeChanged(start, end, column);
    }

    protected void handleDataEvent(CompoundTableModelEvent e) {
        fireDataChanged();
    }

    protected void fireDataChanged() {
        fireTableDataChanged();
    }

    protected void fireStructureChanged() {
        fireTableStructureChanged();
    }

    /**
     * {@inheritDoc}
     */
    public int getFirstGroup(int row) {
        if (DebugFlags.debug) {
        }
        else {
            if (getTableModel() instanceof SpanProvider)
                return ((SpanProvider) getTableModel()).getFirstGroup(row);
        }
        // Without an inner SpanProvider every row is in group 0.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public int getSecondGroup(int row) {
        if (DebugFlags.debug) {
        }
        else {
            if (getTableModel() instanceof SpanProvider)
                return ((SpanProvider) getTableModel()).getSecondGroup(row);
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public int convertIndex(int actual, int delta) {
        if (DebugFlags.debug) {
        }
        else {
            if (getTableModel() instanceof IndexMapper)
                return ((IndexMapper) getTableModel()).convertIndex(actual, delta);
        }
        // Returns 0, not actual, when the inner model is not an IndexMapper.
        return 0;
    }

    /**
     * The event relay created in the constructor.
     */
    private EventRelay _listener;

    /**
     * Overridden to support CompoundTableModelEvents
     *
     * @param event {@inheritDoc}
     */
    @Override
    public void fireTableChanged(TableModelEvent event) {
        if (DebugFlags.debug) {
        }
        else {
            // A compound event goes straight to the listeners. Any other event is wrapped with the
            // current cause first, so an event that is already wrapped is never wrapped again.
            if (event instanceof CompoundTableModelEvent) {
                super.fireTableChanged(event);
                if (DebugFlags.debug) {
                }
                else {
                    return;
                }
            }
        }
        CompoundTableModelEvent te;
        te = createChangeEvent();
        te.addEvent(event);
        CompoundTableModelEvent.fireMergedEvent(this, te);
    }
}
