package de.garnetec.keytool.modules.breach.common;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Edits a cell through the profile's own radio button (the cell value); a click on it ends the edit.
 */
class RadioButtonEditor extends DefaultCellEditor implements ItemListener {

	private static final long serialVersionUID = 1L;

	private JRadioButton button;

	public RadioButtonEditor(JCheckBox checkBox) {
		super(checkBox);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value == null) {
			return null;
		}
		button = (JRadioButton) value;
		button.addItemListener(this);
		return button;
	}

	public Object getCellEditorValue() {
		button.removeItemListener(this);
		return button;
	}

	public void itemStateChanged(ItemEvent e) {
		super.fireEditingStopped();
	}
}
