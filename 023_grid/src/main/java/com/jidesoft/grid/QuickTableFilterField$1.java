package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Dialog;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * A TableColumnChooserDialog whose OK action is replaced by a custom action
 * bound to the owning QuickTableFilterField.
 */
class QuickTableFilterField$1 extends TableColumnChooserDialog {
	/**
	 * Kept so the replacement OK action, given this dialog, can reach the owning field.
	 */
	final QuickTableFilterField filterField;

	QuickTableFilterField$1(QuickTableFilterField field, Dialog dialog, String title, JTable table) {
		super(dialog, title, table);
		this.filterField = field;
	}

	@Override
	protected AbstractAction getOkAction() {
		// The OK label is localized by the table's locale, so it can differ from the JVM default
		// locale.
		return new QuickTableFilterField$1$0(this, JideSwingUtilities
				.getOKString(_table.getLocale()));
	}
}
