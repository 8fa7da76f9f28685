/*
 * Text editor for RowGapped that sends document changes and the action event to a
 * DelayedUpdateListener, and on the action event moves editing to the next column.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

class NextColumnEditor extends TextCellEditor {
	final RowGapped owner;

	NextColumnEditor(RowGapped table, Class clazz) {
		super(clazz);
		owner = table;
	}

	// Callback to configure text field component.
	@Override
	protected void applyBorder()
	{
		super.applyBorder();
		DelayedUpdateListener listener = new DelayedUpdateListener(owner.owner);
		textField.getDocument().addDocumentListener(listener);
		textField.addActionListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		int column = owner.editingColumn;
		super.actionPerformed(evt);
		// Wraps around: with 4 columns, the action in column 3 starts editing column 0 of row 0.
		column = (column + 1) % owner.getColumnCount();
		owner.editCellAt(0, column);
	}
}
