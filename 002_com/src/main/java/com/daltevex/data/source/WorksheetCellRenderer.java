/*
 * Shows each list entry by its sheet name instead of the Sheet object's toString, while
 * DefaultListCellRenderer handles selection and focus styling. Every list value must be a Sheet,
 * or the cast fails.
 */
package com.daltevex.data.source;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.apache.poi.ss.usermodel.Sheet;

class WorksheetCellRenderer extends DefaultListCellRenderer {
    WorksheetCellRenderer(WorksheetSelectionDialog dialog) {
        this.dialog = dialog;
    }

    final WorksheetSelectionDialog dialog;

    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, ((Sheet) value).getSheetName(), index, isSelected, cellHasFocus);
    }
}
