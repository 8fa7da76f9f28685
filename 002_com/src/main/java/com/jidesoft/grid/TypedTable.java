package com.jidesoft.grid;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import com.jidesoft.converter.CacheMap;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.converter.ObjectConverterManager;

/**
 * <code>TypedTable</code> is an enhanced JTable with new support for using the CellEditorInfo to find the proper
 * cell renderers. The main hook is the new <code>getCellClass</code> and <code>getCellAttributes</code> methods in
 * the <code>TableModel</code>. <code>TypedTable</code> provides default implementation to use these new methods in
 * TableModel.
 */
public class TypedTable extends GridHost {

    private boolean cellEditorEnabled = true;
    private boolean rendererEnabled = true;

    private TableCellRenderer defaultRenderer;
    private TransferHandler originalTransferHandler = null;


    /**
     * The cache is static, so every TypedTable shares it and clearing it from one table clears it
     * for all.
     */
    private static CacheMap rendererCache = new CacheMap(CellEditorInfo.DEFAULT_CONTEXT);

    public TypedTable() {
        installTransferHandler();
    }

    public TypedTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        installTransferHandler();
    }

    public TypedTable(TableModel dm) {
        super(dm);
        installTransferHandler();
    }

    public TypedTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        installTransferHandler();
    }

    public TypedTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        installTransferHandler();
    }

    public TypedTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        installTransferHandler();
    }

    public TypedTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        installTransferHandler();
    }

    /**
     * Only a look-and-feel supplied handler is replaced, so a handler set by the application
     * before this call is kept; the replaced one is remembered in originalTransferHandler.
     */
    private void installTransferHandler() {
        TransferHandler transferHandler = getTransferHandler();
        if (transferHandler instanceof UIResource) {
            originalTransferHandler = transferHandler;
            setTransferHandler(new TableTransferHandler());
        }
    }

    /**
     * Returns the appropriate renderer for the cell specified by this row and column.
     * If the <code>TableColumn</code> for this column has a non-null renderer,
     * returns that.  If not, finds the class of the data in
     * this column (using <code>getColumnClass</code>)
     * and returns the default renderer for this type of data.
     * <p>
     * <b>Note:</b>
     * Throughout the table package, the internal implementations always
     * use this method to provide renderers so that this default behavior
     * can be safely overridden by a subclass.
     *
     * @param row    the row of the cell to render, where 0 is the first row
     * @param column the column of the cell to render,
     *               where 0 is the first column
     * @return the assigned renderer; if <code>null</code>
     *         returns the default renderer
     *         for this type of object
     * @see javax.swing.table.DefaultTableCellRenderer
     * @see TableColumn#setCellRenderer(javax.swing.table.TableCellRenderer)
     * @see #setDefaultRenderer
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Order of lookup: a table-wide default renderer wins over everything, then the column's
        // renderer, then one built from the cell's class and type, and only then the plain JTable
        // choice.
        TableCellRenderer result;
        TableCellRenderer tableCellRenderer = getDefaultRenderer();
        if (tableCellRenderer != null) {
            result = tableCellRenderer;
        } else {
            if (isRendererEnabled()) {
                TableColumn tableColumn = null;
                // With this always true, a renderer set on the TableColumn overrides the per-cell
                // lookup for every row.
                if (shouldUseColumnRenderer(row)) {
                    tableColumn = getColumnModel().getColumn(column);
                    // Return the TableColumn's cell renderer.
                    tableCellRenderer = tableColumn.getCellRenderer();
                }
                if (tableCellRenderer == null) {
                    if (getModel() instanceof TypedTableModel) {
                        // Only a TypedTableModel can give a per-cell class, so other models skip
                        // straight to the JTable default.
                        tableCellRenderer = createCellRenderer(row, column);
                    }
                }
            }
            if (tableCellRenderer == null) {
                tableCellRenderer = super.getCellRenderer(row, column);
            }
            result = tableCellRenderer;
        }
        return result;
    }

    /**
     * Returns null when the cell has no class or no renderer is registered for it, which sends
     * getCellRenderer to the JTable default.
     */
    protected TableCellRenderer createCellRenderer(int row, int column) {
        Class cls = getCellClass(row, column);
        TableCellRenderer result = null;
        if (cls != null) {
            CellEditorInfo type = getCellType(row, column);
            result = lookupRenderer(cls, type);


            // The cached renderer is shared by every cell of the same class and type, so its
            // per-cell state is set again on each call, just before it paints.
            if (result instanceof ConverterContextSupport) {
                ((ConverterContextSupport) result).setType(cls);
                ((ConverterContextSupport) result).setConverterContext(getCellAttributes(row, column));
            }

            if (result instanceof CellEditorInfoSupport) {
                ((CellEditorInfoSupport) result).setCellEditorInfo(type);
            }

            if (result instanceof CellReferenceRenderer) {
                ((CellReferenceRenderer) result).setRow(row);
                ((CellReferenceRenderer) result).setColumn(column);
                ((CellReferenceRenderer) result).setCellReference((PivotCellReference) GridUtils.getActualTableModel(getModel(), PivotCellReference.class));
            }
        }
        return result;
    }

    private TableCellRenderer lookupRenderer(Class cls, CellEditorInfo type) {
        // A null type is mapped to the default context so that cache lookups and registrations use
        // one key for untyped cells.
        if (type == null) {
            type = CellEditorInfo.DEFAULT_CONTEXT;
        }

        Object renderer = rendererCache.getRegisteredObject(cls, type);
        if (renderer != null && renderer instanceof TableCellRenderer)
            return (TableCellRenderer) renderer;

        TableCellRenderer result = PivotCompositePosition.getRenderer(cls, type);
        if (result != null) {
            // Only found renderers are cached; a miss is looked up again on the next call.
            rendererCache.register(cls, result, type);
        }
        return result;
    }

    public void clearRendererCache() {
        if (rendererCache != null) {
            rendererCache.clear();
        }
    }

    @Override
    public void updateUI() {
        // Cached renderers were made for the old look and feel, so they are dropped after the UI
        // changes.
        super.updateUI();
        clearRendererCache();
    }

    /**
     * Returns an appropriate editor for the cell specified by
     * <code>row</code> and <code>column</code>. If the
     * <code>TableColumn</code> for this column has a non-null editor,
     * returns that.  If not, finds the class of the data in this
     * column (using <code>getColumnClass</code>)
     * and returns the default editor for this type of data.
     * <p>
     * <b>Note:</b>
     * Throughout the table package, the internal implementations always
     * use this method to provide editors so that this default behavior
     * can be safely overridden by a subclass.
     *
     * @param row    the row of the cell to edit, where 0 is the first row
     * @param column the column of the cell to edit,
     *               where 0 is the first column
     * @return the editor for this cell;
     *         if <code>null</code> return the default editor for
     *         this type of cell
     * @see javax.swing.DefaultCellEditor
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // Unlike renderers, the column's editor is always checked first, and no table-wide default
        // editor exists.
        TableCellEditor result = null;
        if (isCellEditorEnabled()) {
            TableColumn tableColumn = getColumnModel().getColumn(column);
            result = tableColumn.getCellEditor();
            if (result == null) {
                if (getModel() instanceof TypedTableModel) {
                    result = createCellEditor(row, column);
                }
            }
        }
        if (result == null) {
            result = super.getCellEditor(row, column);
        }
        return result;
    }

    // lets an index-aware editor take the model's index for this cell before editing starts
    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        if (!(editor instanceof IndexedCellEditor)) {
            return super.prepareEditor(editor, row, column);
        }

        if (getModel() instanceof CellIndexModel) {
            // The model is asked with model indices, since the row and column given here are view
            // indices that sorting or column moves may change.
            int formatIndexForCell = ((CellIndexModel) getModel()).getCellIndex(convertRowIndexToModel(row), convertColumnIndexToModel(column));
            if (((IndexedCellEditor) editor).isIndexChanged(formatIndexForCell)) {
                ((IndexedCellEditor) editor).setIndex(formatIndexForCell);
            }
        }

        return super.prepareEditor(editor, row, column);
    }


    protected TableCellEditor createCellEditor(int row, int column) {
        TableCellEditor result = null;
        Class cls = getCellClass(row, column);
        if (cls != null) {
            CellEditorInfo type = getCellType(row, column);
            // A list-typed cell gets a combo of its possible values only when the model chain has
            // a PivotCellReference; otherwise the type-based editor is used.
            if (CellEditorInfo.LIST_CONTEXT.equals(type)) {
                PivotCellReference pivotCellReference = (PivotCellReference) GridUtils.getActualTableModel(getModel(), PivotCellReference.class);
                if (pivotCellReference != null)
                    result = new ComboCellEditor(this, pivotCellReference.getPossibleValues(row, column), cls, pivotCellReference, row, column);
            }
            if (result == null) {
                result = (TableCellEditor) LookAndFeelRefresher.getEditor(cls, type);
            }
            if (result instanceof ConverterContextSupport) {
                ((ConverterContextSupport) result).setType(cls);
                ((ConverterContextSupport) result).setConverterContext(getCellAttributes(row, column));
            }
            if (result instanceof CellEditorInfoSupport) {
                ((CellEditorInfoSupport) result).setCellEditorInfo(type);
            }
        }
        return result;
    }

    @Override
    protected String convertCellValueToString(Object value, int row, int column) {
        // Text for the cell uses the same converter class and attributes as the renderer, so the
        // shown and converted text match.
        return ObjectConverterManager.toString(value, getCellClass(row, column), getCellAttributes(row, column));
    }

    public boolean isCellEditorEnabled() {
        return cellEditorEnabled;
    }

    boolean shouldUseColumnRenderer(int row) {
        return true;
    }

    public boolean isRendererEnabled() {
        return rendererEnabled;
    }

    public TableCellRenderer getDefaultRenderer() {
        return defaultRenderer;
    }


    /**
     * Row and column here are view indices; they are converted before the model is asked. Returns
     * null for a model that is not a TypedTableModel.
     */
    public ConverterContext getCellAttributes(int row, int column) {
        return getModel() instanceof TypedTableModel ? ((TypedTableModel) getModel()).getCellAttributes(convertRowIndexToModel(row), convertColumnIndexToModel(column)) : null;
    }

    public CellEditorInfo getCellType(int row, int column) {
        return getModel() instanceof TypedTableModel ? ((TypedTableModel) getModel()).getCellType(convertRowIndexToModel(row), convertColumnIndexToModel(column)) : null;
    }

    public Class getCellClass(int row, int column) {
        // For a plain model this falls back to the column class, so every cell in a column gets
        // the same class.
        return getModel() instanceof TypedTableModel ? ((TypedTableModel) getModel()).getCellClass(convertRowIndexToModel(row), convertColumnIndexToModel(column)) : getModel().getColumnClass(convertColumnIndexToModel(column));
    }
}
