/*
 * Shows a Paint value as a centred 16 by 16 shape swatch with no text, and hands any other value
 * to the text renderer.
 */
package com.daltevex.r.m.tables;

import com.daltevex.graphics.ShapeIcon;

import java.awt.Component;
import java.awt.Paint;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class PaintCellRenderer extends DefaultCellRenderer implements TableCellRenderer {

	public PaintCellRenderer() {
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof Paint) {
			Paint paint = (Paint) value;

			// Passing null in place of the value leaves the label text empty, so only the swatch
			// shows.
			super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);

			setIcon(new ShapeIcon(paint, 16, 16, 4, 4, 9, 9));
			setHorizontalAlignment(SwingConstants.CENTER);
			return this;
		}
		else {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The renderer is reused across cells, so the icon left by an earlier Paint cell is
			// cleared here.
			setIcon(null);

			return this;
		}
	}
}
