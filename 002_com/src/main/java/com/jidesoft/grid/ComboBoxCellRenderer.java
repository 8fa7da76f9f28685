/*
 * Renders a table cell as the base label plus a ComboBoxCellIcon swatch, which is filled with the
 * cell value when that value is a Color. Icon and text are both shown by default, and the icon
 * reads these flags while it paints.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * ComboBoxCellRenderer displays a JLabel with an icon that paints the cell's color value.
 */
public class ComboBoxCellRenderer extends BaseLabel {

	private boolean _showText = true;
	private boolean _showIcon = true;

	private boolean _checked = false;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	                                               boolean isSelected, boolean hasFocus,
	                                               int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected,
		                                                          hasFocus, row, column);
		if (component instanceof JLabel) {
			// A new icon is built on each call, so a value that is not a Color leaves the fill
			// null and only the checkerboard or X is painted.
			ComboBoxCellIcon icon = new ComboBoxCellIcon(this);
			if (value instanceof Color) {
				icon.setFillColor((Color) value);
			}
			if (getShowIcon()) {
				((JLabel) component).setIcon(icon);
			}
			else {
				((JLabel) component).setIcon(null);
			}

			((JLabel) component).setIconTextGap(8);

			// The base label has already set the text, so hiding it means clearing it here.
			if (!getShowText()) {
				((JLabel) component).setText("");
			}
		}

		putClientProperty("AbstractComboBox.isTableCellRenderer", this);
		return this;
	}

	public boolean getShowText() {
		return _showText;
	}

	public boolean getShowIcon() {
		return _showIcon;
	}

	public boolean isChecked() {
		return _checked;
	}

}
