package de.garnetec.keytool.modules.breach.common;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the profile's own radio button (the cell value) in the table.
 */
class RadioButtonRenderer implements TableCellRenderer {

	private final JLabel empty = new JLabel();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value instanceof JRadioButton) {
			return (JRadioButton) value;
		}
		return empty;
	}
}
