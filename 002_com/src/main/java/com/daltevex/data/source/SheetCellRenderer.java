/*
 * Shows each OdfTable in the worksheet list by its table name. It passes the name instead of the
 * table object to the default list renderer, so the usual selection and focus styling still apply.
 */
package com.daltevex.data.source;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.odftoolkit.odfdom.doc.table.OdfTable;

class SheetCellRenderer extends DefaultListCellRenderer {

    final WorksheetChooser chooser;

    SheetCellRenderer(WorksheetChooser worksheetChooser) {
        this.chooser = worksheetChooser;
    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        // Every list value must be an OdfTable, or this cast throws ClassCastException.
        OdfTable sheet = (OdfTable) value;
        return super.getListCellRendererComponent(list, sheet.getTableName(), index, isSelected, cellHasFocus);
    }

}
