/*
 * Wraps a display label with a key and optional sub-key, so a Swing combo box shows the label
 * while code picks entries by number; selectOption scans the combo's model for the first entry
 * matching both keys.
 */
package com.ixroren.wallcooler.console.widgets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboOption {
	private String label = "";
	private int key = 0;
	private int subKey = 0;

	public ComboOption(String label, int key, int secondLevelKey) {
		this.label = label;
		this.key = key;
		this.subKey = secondLevelKey;
	}

	public ComboOption(String label, int key) {
		this(label, key, 0);
	}

	public int getKey() {
		return key;
	}

	public int getSubKey() {
		return subKey;
	}

	public String toString() {
		return label;
	}

	// Select combo option by key & subKey
	public static void selectOption(JComboBox combo, int key, int subKey) {
		// The cast needs a DefaultComboBoxModel holding only ComboOption items; if no entry
		// matches, the current selection is left as it is.
		DefaultComboBoxModel model = (DefaultComboBoxModel) combo.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			ComboOption o = (ComboOption) model.getElementAt(i);
			if (o.getKey() == key && o.getSubKey() == subKey) {
				combo.setSelectedIndex(i);
				break;
			}
		}
	}
}
