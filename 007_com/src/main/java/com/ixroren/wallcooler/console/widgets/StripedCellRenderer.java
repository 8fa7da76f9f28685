/*
 * Table cell renderer that paints unselected rows in alternating light gray and white and indents
 * cell text by 6 pixels on the left.
 */
package com.ixroren.wallcooler.console.widgets;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class StripedCellRenderer extends DefaultTableCellRenderer {
	private Color[] stripeColors = new Color[] {
	        new Color(221, 221, 221), Color.white};
	private Border cellBorder = new EmptyBorder(0, 6, 0, 0);

	public StripedCellRenderer(int alignment) {
		super();
		setHorizontalAlignment(alignment);
	}

	public StripedCellRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	        boolean hasFocus, int row, int column) {
		JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		c.setBorder(cellBorder);
		if (!isSelected) {
			// Even view rows, such as row 0, get the gray; selected rows keep the selection
			// background set by the superclass.
			c.setBackground(row % 2 == 0 ? stripeColors[0] : stripeColors[1]);
		}

		return c;
	}
}
