/*
 * Renders each list entry, which must be a GridColumn or the cast fails, as its name; when
 * GridFlags.mode is 0 a UserColumn also shows its expression in parentheses.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class CalculatorListCellRenderer extends DefaultListCellRenderer {
    final AddCalculatedColumnPanel table;

    CalculatorListCellRenderer(AddCalculatedColumnPanel table) {
        this.table = table;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        StringBuilder s = new StringBuilder();
        String text = ((GridColumn) value).getName();
        if (GridFlags.mode == 0) {
            s.append(text);
            // Example: in mode 0 a UserColumn named Total with expression a+b shows as "Total
            // (a+b)"; in any other mode the name alone is appended.
            text = value instanceof UserColumn ? " (" + ((UserColumn) value).getExpression() + ")" : "";
        }
        s.append(text);

        return super.getListCellRendererComponent(list, s.toString(), index, isSelected, cellHasFocus);
    }
}
