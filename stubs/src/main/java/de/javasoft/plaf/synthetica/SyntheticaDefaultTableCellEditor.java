// Stand-in for Synthetica's SyntheticaDefaultTableCellEditor, not served: a text-field cell editor whose field
// gets a focus border made by createCellFocusBorder.
package de.javasoft.plaf.synthetica;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

public class SyntheticaDefaultTableCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    /** A one-pixel line around the editing cell, in the given colour (the table's grid colour if null). */
    public static class CellFocusBorder extends AbstractBorder {
        private static final long serialVersionUID = 1L;
        private final Color color;

        public CellFocusBorder(Color color) {
            this.color = color;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            g.setColor(color != null ? color : c.getForeground());
            g.drawRect(x, y, w - 1, h - 1);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(1, 1, 1, 1);
        }
    }

    public SyntheticaDefaultTableCellEditor() {
        super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setBorder(createCellFocusBorder(table));
        return field;
    }

    protected Border createCellFocusBorder(JTable table) {
        return new CellFocusBorder(table.getGridColor());
    }
}
