/*
 * Renders a table cell as a masked, non-focusable password field, taking colors, font and border
 * from the table for each cell. It accepts the same value forms as the password editor: char
 * arrays, any object via toString, or null as empty text.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class implement a PasswordField cell renderer that display text as a Password.
 */
public class PasswordCellRenderer extends JPasswordField implements TableCellRenderer {
    public static final EditorContext CONTEXT = PasswordCellEditor.CONTEXT;

    public PasswordCellRenderer() {
        setFocusable(false);
        setBorder(ContextSensitiveCellRenderer.getNoFocusBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        try {
            if (value instanceof char[]) {
                setText(new String((char[]) value));
            }
            else if (value != null) {
                setText(value.toString());
            }
            else {
                setText("");
            }
        }
        catch (Exception e) {
            // Any failure while converting or setting the text leaves the cell showing empty text
            // instead of propagating out of the render call.
            setText("");
        }
        return this;
    }
}
