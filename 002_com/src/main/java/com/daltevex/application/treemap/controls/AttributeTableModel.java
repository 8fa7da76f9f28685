/*
 * Transposed view of the data for a JIDE grid: there is one row for each column of the source
 * table and four fixed columns, which are the popup flag, the label flag, the column name and that
 * column's value for the selected hull. ValueChangeListener supplies the selected hull, and
 * TableChangeListener passes on source table changes. Each of them triggers a full data refresh.
 * Only the two flag columns are editable, and their writes go straight to the TreeDataModel.
 */
package com.daltevex.application.treemap.controls;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.daltevex.render.AbstractHull;
import com.daltevex.render.TreeDataModel;

import javax.swing.table.AbstractTableModel;

class AttributeTableModel extends AbstractTableModel implements ContextSensitiveTableModel {

    private final TreeDataModel dataModel;
    /**
     * Set by ValueChangeListener when the layout selection changes. While it is null, the value
     * column is empty.
     */
    AbstractHull selection;

    public AttributeTableModel(TreeDataModel dataModel) {
        this.dataModel = dataModel;
        dataModel.getLayout().addListener(new ValueChangeListener(this));
        dataModel.getTableModel().addTableModelListener(new TableChangeListener(this));
    }

    /**
     * Rows map one to one to source columns, so rowIndex is used as a source column index
     * throughout.
     */
    public int getRowCount() {
        return dataModel.getTableModel().getColumnCount();
    }

    public int getColumnCount() {
        return 4;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return dataModel.isShowPopup(dataModel.getVariable(rowIndex));
            case 1:
                return dataModel.isShowLabel(dataModel.getVariable(rowIndex));
            case 2:
                return dataModel.getTableModel().getColumnName(rowIndex);
            case 3:
                if (this.selection != null) {
                    // A non-negative index is a source table row, and the value is read at that
                    // row and this attribute's column. Otherwise the value comes from the hull's
                    // child at rowIndex.
                    final int rowIndex1 = selection.getIndex();
                    if (rowIndex1 >= 0) {
                        return dataModel.getTableModel().getValueAt(rowIndex1, rowIndex);
                    } else {
                        return selection.getChild(rowIndex);
                    }
                }
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                // Only the two flag columns store edits, and their values are cast to Boolean.
                // Writes to the other columns are ignored.
                dataModel.setShowPopup(dataModel.getVariable(rowIndex), (Boolean) value);
                break;
            case 1:
                dataModel.setShowLabel(dataModel.getVariable(rowIndex), (Boolean) value);
                break;
        }
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return Boolean.class;
            case 1:
                return Boolean.class;
            case 2:
                return String.class;
            case 3:
                return Object.class;
        }
        return null;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Popup";
            case 1:
                return "Label";
            case 2:
                return "Variable";
            case 3:
                return "Value";
        }
        return null;
    }

    public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 3:
                // The converter context uses the format of the attribute's own column, so each row
                // of the value column is formatted like its source column.
                return new ConverterContext("details", dataModel.getFormat(rowIndex));
            default:
                return null;
        }
    }

    /**
     * No editor context is supplied for any cell.
     */
    public EditorContext getEditorContextAt(int row, int column) {
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return true;
            case 1:
                // The label flag is only editable for attributes shown in the popup
                return (Boolean) getValueAt(rowIndex, 0);
        }
        return false;
    }

    public Class getCellClassAt(int row, int column) {
        switch (column) {
            case 0:
                return Boolean.class;
            case 1:
                return Boolean.class;
            case 2:
                return String.class;
            case 3:
                // The value column reports the source column's class row by row, so each row gets
                // a renderer that fits its attribute's type.
                return dataModel.getTableModel().getColumnClass(row);
        }
        return null;
    }
}
