/*
 * Shows a CalculatedColumnDialog for a formula and a title and, once setVisible returns, reads its
 * result. On OK with a formula that is not blank, a new UserColumn is appended to both the owner's
 * column model and its list model, so the two stay aligned by index.
 */
package com.jidesoft.grid;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import com.jidesoft.swing.CellValues;

class AddColumnAction extends AbstractAction {
	final AddCalculatedColumnPanel owner;
	final String dialogTitle;

	AddColumnAction(AddCalculatedColumnPanel owner, String name, String dialogTitle) {
		super(name);
		this.owner = owner;
		this.dialogTitle = dialogTitle;
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog is parented to the window that holds the panel when that window is a Frame or
		// a Dialog, and to no owner otherwise.
		Window frame = CellValues.getWindowForComponent(owner);
		final CalculatedColumnDialog dialog;
		if (ColumnBase.flag == 0 && frame instanceof Frame) {
			dialog = new CalculatedColumnDialog((Frame) frame, dialogTitle, "", "");
		}
		else if (ColumnBase.flag == 0 && frame instanceof Dialog) {
			dialog = new CalculatedColumnDialog((Dialog) frame, dialogTitle, "", "");
		}
		else {
			dialog = new CalculatedColumnDialog((Frame) null, dialogTitle, "", "");
		}
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);

		if (ColumnBase.flag == 0 && dialog.getDialogResult() != JOptionPane.OK_OPTION) {
			return;
		}
		String formula = dialog.getFormula();
		String title = dialog.getColumnTitle();
		String trimmed = formula;
		if (ColumnBase.flag == 0) {
			if (formula == null) {
				return;
			}
			trimmed = formula.trim();
		}
		// A formula that is blank after trimming adds nothing; the column itself keeps the
		// untrimmed formula.
		if (trimmed.length() > 0) {
			UserColumn column = new UserColumn(owner.columnModel, title, formula);
			owner.columnModel.addColumn(column);
			owner.listModel.addElement(column);
		}
	}
}
