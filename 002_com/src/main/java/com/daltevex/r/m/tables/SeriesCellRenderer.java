/*
 * Draws a Series cell value as a small chart in one SeriesPanel that is reused for every cell.
 * Colours and border are set from the table's selection and focus state on each call.
 */
package com.daltevex.r.m.tables;

import com.daltevex.data.type.series.Series;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class SeriesCellRenderer extends SeriesPanel implements TableCellRenderer {

	private static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

	public SeriesCellRenderer() {
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
	                                               boolean isSelected, boolean hasFocus, int row,
	                                               int column) {

		// The value must be a Series or null. setSeries also rescales the axes to the series, and
		// a null value leaves the panel with only its background.
		setSeries((Series)value);

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}

		// Focus handling matches BitmapCellRenderer: a selected, focused cell prefers the
		// selected-focus border, and focus colours apply only to unselected, editable cells.
		if (hasFocus) {
			Border border = null;
			if (isSelected) {
				border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
			}
			if (border == null) {
				border = UIManager.getBorder("Table.focusCellHighlightBorder");
			}
			setBorder(border);

			if (!isSelected && table.isCellEditable(row, column)) {
				Color col;
				col = UIManager.getColor("Table.focusCellForeground");
				if (col != null) {
					setForeground(col);
				}
				col = UIManager.getColor("Table.focusCellBackground");
				if (col != null) {
					setBackground(col);
				}
			}
		}
		else {
			setBorder(emptyBorder);
		}

		return this;
	}

}
