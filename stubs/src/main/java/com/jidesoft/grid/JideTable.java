// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.JideTable: a JTable whose cells
// are rendered by CellRendererManager when the model is a ContextSensitiveTableModel, whose
// tooltips come from a ToolTipSupport model, and which tells JideCellEditorListeners about editing.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContextSupport;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JideTable extends javax.swing.JTable {
    public static final int AUTO_RESIZE_FILL = 5;
    public static final int AUTO_RESIZE_LAST_COLUMN = javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN;

    private final EventListenerList editorListeners = new EventListenerList();
    private boolean rowAutoResizes;

    public JideTable() {
        super();
    }

    public JideTable(TableModel model) {
        super(model);
    }

    public JideTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }

    public JideTable(TableModel model, TableColumnModel columnModel, javax.swing.ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
    }

    public JideTable(java.util.Vector rowData, java.util.Vector columnNames) {
        super(rowData, columnNames);
    }

    public JideTable(int rows, int columns) {
        super(rows, columns);
    }

    public JideTable(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    /** The model under all wrappers, which is the one that knows cell classes and contexts. */
    protected TableModel getActualModel() {
        return TableModelWrapperUtils.getActualTableModel(getModel());
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableModel actual = getActualModel();
        if (getColumnModel().getColumn(column).getCellRenderer() == null && actual instanceof ContextSensitiveTableModel) {
            ContextSensitiveTableModel m = (ContextSensitiveTableModel) actual;
            int actualRow = TableModelWrapperUtils.getActualRowAt(getModel(), row);
            int modelColumn = convertColumnIndexToModel(column);
            TableCellRenderer r = CellRendererManager.getRenderer(m.getCellClassAt(actualRow, modelColumn),
                    m.getEditorContextAt(actualRow, modelColumn));
            if (r instanceof ConverterContextSupport) {
                ((ConverterContextSupport) r).setConverterContext(m.getConverterContextAt(actualRow, modelColumn));
            }
            return r;
        }
        return super.getCellRenderer(row, column);
    }

    /** The header asks a ToolTipSupport model for the tooltip of the column under the mouse. */
    @Override
    protected javax.swing.table.JTableHeader createDefaultTableHeader() {
        return new javax.swing.table.JTableHeader(columnModel) {
            @Override
            public String getToolTipText(MouseEvent e) {
                TableModel actual = getActualModel();
                int column = columnAtPoint(e.getPoint());
                if (actual instanceof ToolTipSupport && column >= 0) {
                    String tip = ((ToolTipSupport) actual).getToolTipText(convertColumnIndexToModel(column));
                    if (tip != null) {
                        return tip;
                    }
                }
                return super.getToolTipText(e);
            }
        };
    }

    public void addCellEditorListener(CellEditorListener l) {
        editorListeners.add(CellEditorListener.class, l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        editorListeners.remove(CellEditorListener.class, l);
    }

    public CellEditorListener[] getCellEditorListeners() {
        return editorListeners.getListeners(CellEditorListener.class);
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        ChangeEvent event = new ChangeEvent(this);
        for (CellEditorListener l : getCellEditorListeners()) {
            if (l instanceof JideCellEditorListener && !((JideCellEditorListener) l).editingStarting(event)) {
                return false;
            }
        }
        boolean started = super.editCellAt(row, column, e);
        if (started) {
            for (CellEditorListener l : getCellEditorListeners()) {
                if (l instanceof JideCellEditorListener) {
                    ((JideCellEditorListener) l).editingStarted(event);
                }
            }
        }
        return started;
    }

    private final java.util.List<com.jidesoft.validation.Validator> validators =
            new java.util.ArrayList<com.jidesoft.validation.Validator>();

    public void addValidator(com.jidesoft.validation.Validator validator) {
        validators.add(validator);
    }

    public void removeValidator(com.jidesoft.validation.Validator validator) {
        validators.remove(validator);
    }

    /** Asks the validators about the edited value; null when all accept it. */
    protected com.jidesoft.validation.ValidationResult validateEdit() {
        if (validators.isEmpty() || getCellEditor() == null) {
            return null;
        }
        Object oldValue = getValueAt(getEditingRow(), getEditingColumn());
        com.jidesoft.validation.ValidationObject vo =
                new com.jidesoft.validation.ValidationObject(this, oldValue, getCellEditor().getCellEditorValue());
        for (com.jidesoft.validation.Validator v : validators) {
            com.jidesoft.validation.ValidationResult r = v.validating(vo);
            if (r != null && !r.isValid()) {
                return r;
            }
        }
        return null;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        com.jidesoft.validation.ValidationResult invalid = validateEdit();
        if (invalid != null) {
            // persist keeps the editor open; revert and reset drop the edit
            if (invalid.getFailBehavior() != com.jidesoft.validation.ValidationResult.FAIL_BEHAVIOR_PERSIST) {
                editingCanceled(e);
            }
            return;
        }
        ChangeEvent event = new ChangeEvent(this);
        for (CellEditorListener l : getCellEditorListeners()) {
            if (l instanceof JideCellEditorListener && !((JideCellEditorListener) l).editingStopping(event)) {
                return;
            }
        }
        super.editingStopped(e);
        for (CellEditorListener l : getCellEditorListeners()) {
            l.editingStopped(event);
        }
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
        super.editingCanceled(e);
        ChangeEvent event = new ChangeEvent(this);
        for (CellEditorListener l : getCellEditorListeners()) {
            l.editingCanceled(event);
        }
    }

    private boolean enableIgnored;
    private boolean columnResizable = true;
    private boolean columnAutoResizable;
    private boolean rowResizable;
    private boolean autoStartCellEditing = true;

    /** With enableIgnored on, a disabled table is drawn in its normal colours. */
    public boolean isEnableIgnored() { return enableIgnored; }
    public void setEnableIgnored(boolean b) { enableIgnored = b; repaint(); }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (enableIgnored && !isEnabled()) {
            c.setEnabled(true);
        }
        return c;
    }

    public boolean isColumnResizable() { return columnResizable; }
    public void setColumnResizable(boolean b) {
        columnResizable = b;
        if (getTableHeader() != null) {
            getTableHeader().setResizingAllowed(b);
        }
    }
    public boolean isColumnAutoResizable() { return columnAutoResizable; }
    public void setColumnAutoResizable(boolean b) { columnAutoResizable = b; }
    public boolean isRowResizable() { return rowResizable; }
    public void setRowResizable(boolean b) { rowResizable = b; }
    public boolean isAutoStartCellEditing() { return autoStartCellEditing; }
    public void setAutoStartCellEditing(boolean b) {
        autoStartCellEditing = b;
        putClientProperty("JTable.autoStartsEdit", b);
    }

    /** The renderer used for cells of any class that has no renderer of its own. */
    public void setDefaultCellRenderer(TableCellRenderer renderer) {
        setDefaultRenderer(Object.class, renderer);
    }

    private boolean alwaysRequestFocusForEditor;
    private boolean autoSelectTextWhenStartsEditing;
    private boolean avoidSelectionChange;
    private javax.swing.undo.UndoManager undoManager;

    public boolean isAlwaysRequestFocusForEditor() { return alwaysRequestFocusForEditor; }
    public void setAlwaysRequestFocusForEditor(boolean b) { alwaysRequestFocusForEditor = b; }
    public boolean isAutoSelectTextWhenStartsEditing() { return autoSelectTextWhenStartsEditing; }
    public void setAutoSelectTextWhenStartsEditing(boolean b) { autoSelectTextWhenStartsEditing = b; }
    /** While set, the selection model does not end an adjustment (the selection stays put). */
    public boolean isAvoidSelectionChange() { return avoidSelectionChange; }
    public void setAvoidSelectionChange(boolean b) { avoidSelectionChange = b; }

    /** The undo manager of the table's edits, made on first use. */
    public javax.swing.undo.UndoManager getUndoManager() {
        if (undoManager == null) {
            undoManager = new javax.swing.undo.UndoManager();
        }
        return undoManager;
    }

    public boolean isRowAutoResizes() { return rowAutoResizes; }

    /** With rowAutoResizes on, each row is as high as its tallest rendered cell. */
    public void setRowAutoResizes(boolean b) {
        if (rowAutoResizes == b) {
            return;
        }
        rowAutoResizes = b;
        getColumnModel().removeColumnModelListener(rowHeightsListener);
        if (b) {
            getColumnModel().addColumnModelListener(rowHeightsListener);
        }
        clearRowHeightsValidity();
        resizeAndRepaint();
    }

    // the project's JideTable$17 marks the row heights stale when columns are added, removed or
    // resized; JideTable$18 moves it to a new column model
    private final javax.swing.event.TableColumnModelListener rowHeightsListener = new JideTable$17(this);
    private boolean rowHeightsValid;

    /** Dragging a column in the header scrolls the table along with the mouse (JideTable$2 moves it to a new header). */
    final java.awt.event.MouseMotionListener _headerDraggingMouseMotionListener = new java.awt.event.MouseMotionAdapter() {
        @Override
        public void mouseDragged(MouseEvent e) {
            if (getTableHeader() != null && getTableHeader().getDraggedColumn() != null) {
                scrollRectToVisible(new java.awt.Rectangle(e.getX(), getVisibleRect().y, 1, 1));
            }
        }
    };

    {
        addPropertyChangeListener("columnModel", new JideTable$18(this));
        addPropertyChangeListener("tableHeader", new JideTable$2(this));
        if (getTableHeader() != null) {
            getTableHeader().addMouseMotionListener(_headerDraggingMouseMotionListener);
        }
    }

    static javax.swing.event.TableColumnModelListener access$400(JideTable table) {
        return table.rowHeightsListener;
    }

    /** The row heights are measured again at the next layout. */
    void clearRowHeightsValidity() {
        rowHeightsValid = false;
    }

    // Declared here so that the listeners in com.jidesoft.grid may call it.
    @Override
    protected void resizeAndRepaint() {
        super.resizeAndRepaint();
    }

    @Override
    public void tableChanged(javax.swing.event.TableModelEvent e) {
        rowHeightsValid = false;
        super.tableChanged(e);
    }

    @Override
    public void doLayout() {
        super.doLayout();
        if (rowAutoResizes && !rowHeightsValid) {
            rowHeightsValid = true;
            for (int row = 0; row < getRowCount(); row++) {
                int height = 1;
                for (int column = 0; column < getColumnCount(); column++) {
                    Component c = prepareRenderer(getCellRenderer(row, column), row, column);
                    c.setSize(getColumnModel().getColumn(column).getWidth(), getRowHeight(row));
                    height = Math.max(height, c.getPreferredSize().height);
                }
                if (getRowHeight(row) != height) {
                    setRowHeight(row, height);
                }
            }
        }
    }

    private int rolloverRow = -1;
    private int rolloverColumn = -1;
    private javax.swing.CellEditor rolloverEditor;
    // the project's JideTable$20 ends the rollover when its editor stops or cancels
    private final CellEditorListener rolloverEditorListener = new JideTable$20(this);

    /** The cell whose rollover editor is showing, or -1. */
    public int getRolloverRow() { return rolloverRow; }
    public int getRolloverColumn() { return rolloverColumn; }

    /** Shows the editor of the cell under the mouse (RolloverTableUtils); it ends when its editing ends. */
    public void rolloverCellAt(int row, int column) {
        if (editCellAt(row, column)) {
            removeRolloverEditor();
            rolloverRow = row;
            rolloverColumn = column;
            rolloverEditor = getCellEditor();
            rolloverEditor.addCellEditorListener(rolloverEditorListener);
        }
    }

    void removeRolloverEditor() {
        if (rolloverEditor != null) {
            rolloverEditor.removeCellEditorListener(rolloverEditorListener);
            rolloverEditor = null;
        }
        rolloverRow = -1;
        rolloverColumn = -1;
    }

    /** Scrolls so that the row is visible. */
    public void scrollRowToVisible(int row) {
        scrollRectToVisible(getCellRect(row, 0, true));
    }

    /** Whether the selection model keeps an adjustment from ending; the same switch as isAvoidSelectionChange. */
    public boolean isAdjustingSuppressed() {
        return isAvoidSelectionChange();
    }

    // Declared here so that helpers in com.jidesoft.grid (002's EditorTextField) may hand a key on to the table.
    @Override
    protected boolean processKeyBinding(javax.swing.KeyStroke ks, java.awt.event.KeyEvent e, int condition, boolean pressed) {
        return super.processKeyBinding(ks, e, condition, pressed);
    }
}
