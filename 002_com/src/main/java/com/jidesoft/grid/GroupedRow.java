/*
 * Represents one row of a source TableModel inside a grouping tree, addressed by a fixed row
 * index. Columns passed in are view columns, and toModelIndex maps them through the
 * GroupingTableModel. Reads, writes, editability and cell type, class and attributes therefore
 * reach the source model's matching column. For the Refreshable contract it holds one pending
 * value, with NO_VALUE meaning none. Equality uses row index and table model, except while
 * grouping is disabled.
 */
package com.jidesoft.grid;

import com.jidesoft.cell.CellAttributes;

import javax.swing.table.TableModel;

public class GroupedRow extends AbstractTreeRow implements Refreshable, RowMarker {
    private int rowIndex;
    private TableModel tableModel;
    private GroupingTableModel treeModel;

    /**
     * NO_VALUE marks no pending value; isEditable tests for it, and commitEdit and setEditedValue
     * restore it.
     */
    private Object value = Refreshable.NO_VALUE;

    public GroupedRow(GroupingTableModel treeModel, TableModel tableModel, int rowIndex) {
        this.rowIndex = rowIndex;
        this.tableModel = tableModel;
        this.treeModel = treeModel;
    }

    /**
     * Falls back to the view column when there is no grouping model or it maps the column to -1.
     */
    public int toModelIndex(int viewColumn) {
        if (treeModel == null) return viewColumn;
        int modelColumn = treeModel.toModelColumn(viewColumn);
        if (modelColumn == -1) {
            return viewColumn;
        } else {
            return modelColumn;
        }
    }

    /**
     * Column 0 reads as null when it holds the group column: shown with grouping columns present,
     * or marked hidden. The grouping settings come from the parent's model, while the data comes
     * from the stored tableModel.
     */
    public Object getValueAt(int aColumn) {
        TableModel tableModel = getTableModel();
        TreeNodeTableModel model = getModelHolder();
        if (model instanceof GroupingTableModel) {
            if (((GroupingTableModel) model).isShowingGroupColumn()) {
                if (((GroupingTableModel) model).hasGroupingColumns() && aColumn == 0) {
                    return null;
                }
            } else if (((GroupingTableModel) model).isGroupColumnHidden() && aColumn == 0) {
                return null;
            }
        }
        return tableModel.getValueAt(getRowIndex(), toModelIndex(aColumn));
    }

    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * Resolved from the current parent on each call, so a row without a suitable parent gets null.
     */
    public TreeNodeTableModel getModelHolder() {
        Object parent = getParent();
        if (parent instanceof TreeRowModel) {
            return ((TreeRowModel) parent).getTableModel();
        } else if (parent instanceof ExtendedDataModel) {
            return ((ExtendedDataModel) parent).getFilterModel();
        } else {
            return null;
        }
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    @Override
    public CellAttributes getRendererAt(int column) {
        // A TypedTableModel supplies per-cell attributes directly; otherwise the superclass is
        // asked with the mapped model column.
        if (getTableModel() instanceof TypedTableModel) {
            return ((TypedTableModel) getTableModel()).getCellAttributes(getRowIndex(), toModelIndex(column));
        }
        return super.getRendererAt(toModelIndex(column));
    }

    @Override
    public CellType getEditorAt(int column) {
        // The same rule applies here: a TypedTableModel gives the cell type, otherwise the
        // superclass does, for the model column.
        if (getTableModel() instanceof TypedTableModel) {
            return ((TypedTableModel) getTableModel()).getCellType(getRowIndex(), toModelIndex(column));
        }
        return super.getEditorAt(toModelIndex(column));
    }

    @Override
    public Class getValueClassAt(int column) {
        // The same rule applies here: a TypedTableModel gives the cell class, otherwise the
        // superclass does, for the model column.
        if (getTableModel() instanceof TypedTableModel) {
            return ((TypedTableModel) getTableModel()).getCellClass(getRowIndex(), toModelIndex(column));
        }
        return super.getValueClassAt(toModelIndex(column));
    }

    /**
     * Returns true if obj is a row of the same class for the same row index of an equal table model. Never true for
     * another row while grouping is disabled.
     */
    @Override     
    public boolean equals(Object obj) {
        if (this == obj) return true;
        boolean equals = false;
        TreeNodeTableModel parent = getModelHolder();
        if (parent instanceof GroupingTableModel) {
            if (((GroupingTableModel) parent).isGroupingDisabled()) return false;        
        }
        if (obj != null) {
            if (getClass() == obj.getClass()) {
                GroupedRow row = (GroupedRow) obj;
                equals = this.getRowIndex() == row.getRowIndex()
                        && (this.getTableModel() == null ? row.getTableModel() == null : (this.getTableModel().equals(row.getTableModel())));
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Example: row 3 with a null table model hashes to 31 * 3 + 0 = 93.
        int result = prime * this.getRowIndex();
        result = result + ((this.getTableModel() == null) ? 0 : this.getTableModel().hashCode());
        return result;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * True while any value other than NO_VALUE is pending, null included.
     */
    public boolean isEditable() {
        return value != Refreshable.NO_VALUE;
    }

    public void commitEdit() {
        value = Refreshable.NO_VALUE;
    }

    /**
     * Clears the pending value only when the editor returns that very object; an equal but
     * different object leaves it in place.
     */
    public void setEditedValue(Object editorValue) {
        if (value == editorValue) {
            value = Refreshable.NO_VALUE;
        }
    }

    @Override     
    public boolean isCellEditable(int aColumn) {
        // Uses the stored row index and the mapped model column against the source model.
        return getTableModel().isCellEditable(getRowIndex(), toModelIndex(aColumn));
    }

    @Override     
    public void setValueAt(Object value, int column) {
        getTableModel().setValueAt(value, getRowIndex(), toModelIndex(column));
    }
}
