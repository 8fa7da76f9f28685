/*
 * Exposes one table-model column as a column whose values can pass through a Grouper converter.
 * setColumnIndex derives the value provider, value class, renderer and title, either from the
 * converter (looked up from the model's group key when none is set) or from the model's own column
 * metadata. setConverter repeats the converter-based part whenever the converter changes. Reads go
 * through the converter when one is set, while writes and edits are only allowed without one.
 */
package com.jidesoft.grid;

import com.jidesoft.grouper.Grouper;
import com.jidesoft.grouper.GrouperKey;
import com.jidesoft.grouper.GrouperRegistry;
import com.jidesoft.value.ValueContext;

import javax.swing.table.TableModel;

public class CalculatedColumn extends ColumnBase {

    // index of the column in the table model
    private int columnIndex;

    /**
     * Creates a CalculatedColumn
     *
     * @param tableModel  the tableModel
     * @param columnIndex the columnIndex. It cannot be -1.
     */
    public CalculatedColumn(TableModel tableModel, int columnIndex) {
        super(tableModel);
        setColumnIndex(columnIndex);
    }

    /**
     * Creates a CalculatedColumn
     *
     * @param tableModel the tableModel
     * @param columnName the columnName. This column must exist in the tableModel. If it's not, an
     *                   IllegalArgumentException will be thrown since there is no columnIndex we can use.
     */
    public CalculatedColumn(TableModel tableModel, String columnName) {
        super(tableModel);
        setColumnIndex(TableModelUtils.findColumnIndex(tableModel, columnName));
        if (getColumnIndex() == -1) {
            throw new IllegalArgumentException("There is no column in the table model that has the name \"" + columnName + "\"");
        }
    }

    /**
     * Gets the column index.
     */
    public int getColumnIndex() {
        return this.columnIndex;
    }

    /**
     * Sets the column index.
     */
    public void setColumnIndex(int columnIndex) {
        if (columnIndex == -1) {
            throw new IllegalArgumentException("columnIndex cannot be -1");
        }
        // The index must be stored before setConverter runs, because setConverter reads
        // getColumnIndex to build the title.
        this.columnIndex = columnIndex;
        // A converter that is already set takes priority, so the model's group key is consulted
        // only when there is none.
        if (getConverter() == null && getTableModel() instanceof ColumnMetaProvider) {
            GrouperKey key = ((ColumnMetaProvider) this.getTableModel()).getGroupAt(columnIndex);
            if (key != null) {
                setConverter(GrouperRegistry.lookup(this.getValueClass(), key));
            }
        }

        Grouper converter = getConverter();
        if (converter == null) {
            // Without a converter, a TypedTableModel supplies the attributes and editor info for
            // this column; for any other model both are cleared.
            if (this.getTableModel() instanceof TypedTableModel) {
                ValueContext attribute = ((TypedTableModel) this.getTableModel()).getCellAttributes(-1, columnIndex);
                CellEditorInfo editorInfo = ((TypedTableModel) getTableModel()).getCellType(-1, columnIndex);

                this.setValueProvider(attribute);
                this.setCellRenderer(editorInfo);
            }
            else {
                this.setValueProvider(null);
                this.setCellRenderer(null);
            }
            this.setValueClass(this.getTableModel().getColumnClass(columnIndex));
            // The title is filled in only when none exists, so a title chosen by the caller is
            // kept.
            if (getTitle() == null) {
                this.setTitle(this.getTableModel().getColumnName(columnIndex));
            }
            return;
        }

        Grouper grouper = converter;
        this.setValueProvider(grouper.getOptions());
        this.setValueClass(grouper.getType());
        if (getTitle() == null) {
            // The converter's name is appended to the model's column name; for example, column
            // "Date" with a converter named "Month" gives "Date (Month)".
            this.setTitle(this.getTableModel().getColumnName(columnIndex) + (getConverter()==null?"":" (" + getConverter().getName() + ')'));
        }
    }

    @Override
    public void setConverter(Grouper grouper) {
        super.setConverter(grouper);
        // A null grouper leaves the previous value provider and value class in place.
        if (grouper != null) {
            this.setValueProvider(grouper.getOptions());
            this.setValueClass(grouper.getType());
        }

        // set the title when converter changes
        if (getTitle() == null) {
            this.setTitle(this.getTableModel().getColumnName(this.getColumnIndex()) + (getConverter()==null?"":" (" + getConverter().getName() + ')'));
        }
    }

    public Object getCellValue(int rowIndex) {
        Grouper converter = getConverter();
        // Each read fetches the raw model value and, if a converter is set, returns the converted
        // value instead.
        return converter == null ?
                getTableModel().getValueAt(rowIndex, this.getColumnIndex()) :
                this.convertValue(converter, getTableModel().getValueAt(rowIndex, this.getColumnIndex()));
    }

    public void setCellValue(Object aValue, int rowIndex) {
        Grouper converter = getConverter();
        // converted values are not written back
        if (converter == null) {
            getTableModel().setValueAt(aValue, rowIndex, this.getColumnIndex());
        }
    }

    public boolean canEditCell(int rowIndex) {
        Grouper converter = getConverter();
        // Converted cells are never editable; otherwise the model decides.
        if (converter == null) {
            boolean cellEditable = getTableModel().isCellEditable(rowIndex, this.getColumnIndex());
            return cellEditable;
        }
        else {
            return false;
        }
    }

    public int[] getColumnIndices() {
        // Only one model column backs this column.
        return new int[]{this.getColumnIndex()};
    }

}
