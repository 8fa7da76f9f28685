/*
 * Shows values as text through the standard renderer, then replaces its colours so that cells
 * which cannot be edited get a slightly darkened background.
 */
package com.daltevex.r.m.tables;

import com.daltevex.ui.ColorMath;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders all object using <tt>toString</tt>
 */
public class DefaultCellRenderer extends DefaultTableCellRenderer {

	public DefaultCellRenderer() {
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The colours set by the superclass are overwritten here; only its text and border are
		// kept. Darkening by 0.96 applies to non-editable cells whether or not they are selected.
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			if (table.isCellEditable(row, column))
				setBackground(table.getSelectionBackground());
			else
				setBackground(ColorMath.darken(table.getSelectionBackground(), 0.96));
		}
		else {
			setForeground(table.getForeground());
			if (table.isCellEditable(row, column))
				setBackground(table.getBackground());
			else
				setBackground(ColorMath.darken(table.getBackground(), 0.96));
		}
		return this;
	}
}
