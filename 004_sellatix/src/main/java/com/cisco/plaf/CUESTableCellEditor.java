/*
 * Table cell editor that keeps Synthetica's default editing behaviour but draws its own image
 * border around the cell being edited. NumberEditor is the same editor with its text field
 * right-aligned for numeric values.
 */
package com.cisco.plaf;

import de.javasoft.plaf.synthetica.SyntheticaDefaultTableCellEditor;
import de.javasoft.plaf.synthetica.painter.ImagePainter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * This class paints the border around editing cells in tables.
 */
public class CUESTableCellEditor extends SyntheticaDefaultTableCellEditor {

	private static final long serialVersionUID = 7908819199396689090L;

	@Override
    protected Border createCellFocusBorder(JTable table) {
        // Each call returns a new border that passes null to CellFocusBorder and draws
        // tableCellEditor.png instead.
        return new CellFocusBorder(null) {
            public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
                String imagePath = "/com/cisco/plaf/images/tableCellEditor.png";
                // The same insets, 3 pixels at top and bottom and 6 at the sides, serve as both
                // the source and the destination insets of the image.
                Insets borderInsets = new Insets(3, 6, 3, 6);
                ImagePainter ip = new ImagePainter(g, x, y, w, h, imagePath, borderInsets, borderInsets, 0, 0);
                ip.drawBorder();
            }
        };
    }

    /**
     * Customized number editor. 
     */
    public static class NumberEditor extends CUESTableCellEditor {
    	
		private static final long serialVersionUID = 2490740495191659644L;
		/**
         * Initialize number editor.
         */
        public NumberEditor() {
            ((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
        }
    }
}
