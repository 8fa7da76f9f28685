package com.jidesoft.grid;

/**
 * GridRow is a row of a grid. It provides the value, the editing information and the class of each of its columns.
 */
public interface GridRow extends ListOwnerAware {
    /**
     * Column-indexed access to this row's cells.
     */
    public boolean isCellEditable(int column);

    public Object getValueAt(int column);

    public void setValueAt(Object value, int column);

    public com.jidesoft.converter.ConverterContext getCellEditor(int column);

    public CellEditorInfo getCellRenderer(int column);

    public Class getColumnClass(int column);

    public void resetColumn(int column);
}
