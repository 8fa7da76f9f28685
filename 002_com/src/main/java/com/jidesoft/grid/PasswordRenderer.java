/*
 * Renders a cell value as masked text in a non-focusable password field, set up for each cell by
 * the renderer setup that BaseLabel shares.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders password values in grid cells.
 */
@SuppressWarnings("serial")
public class PasswordRenderer extends JPasswordField implements TableCellRenderer {

    public final static CellEditorInfo passwordType = FormattedCellEditor.passwordType;


    /**
     * Constructs a new PasswordRenderer class
     */
    public PasswordRenderer() {
        setFocusable(false);
        setBorder(BaseLabel.getCellBorder());
    }

    // Implement the TableCellRenderer interface
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value,
                                            final boolean isSelected, boolean hasFocus, final int rowIndex, final int vColIndex) {
        BaseLabel.configureRendererComponent(table, this, isSelected, hasFocus, rowIndex, vColIndex);
        // A char array becomes its characters, other values become their toString text, and null
        // or a throwing toString gives empty text, so each call replaces the previous cell's text.
        try{
        if (value instanceof char[]){
            setText(new String((char[])value));
            return this;
        }
        if (value != null) {
            setText(value.toString());
        }
        else{
        	setText("");
        }
        }catch(Exception e){
        	setText("");
        }
        return this;
    }
}
