/*
 * Table whose scroll-pane setup, hidden columns and preferred size are all driven by a
 * HeaderModel.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.ExtendedTable;

import java.awt.Dimension;

import javax.swing.table.TableColumn;

public class PivotTable extends ExtendedTable {
    private HeaderModel headerModel;

    public PivotTable(HeaderModel headerModel) {
        this.headerModel = headerModel;
    }

    @Override
    protected void configureEnclosingScrollPane() {
        headerModel.configureScrollPane(this);
    }

    @Override
    public void addColumn(TableColumn column) {
        // The column is added first so that convertColumnIndexToView can find its view position.
        super.addColumn(column); 
        // Columns that the header model does not mark as hidden are left as added. Hidden ones are
        // shrunk to zero width and registered with the model.
        if (!headerModel.isHiddenColumn(convertColumnIndexToView(column.getModelIndex()))) {
            return;
        }
        column.setPreferredWidth(0);
        column.setMinWidth(0);
        column.setWidth(0);
        headerModel.registerHiddenColumn(column);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Grows to at least the width of the column header table and the height of the row header
        // table.
        d.width = Math.max(d.width, headerModel.getColumnHeaderTable().getPreferredSize().width);
        d.height = Math.max(d.height, headerModel.getRowHeaderTable().getPreferredSize().height);
        return d;
    }
}
