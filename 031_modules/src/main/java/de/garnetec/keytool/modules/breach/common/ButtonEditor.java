/*
 * A table cell editor that shows a JButton labelled with the cell's value. Each click ends editing
 * and also runs the caller's listener. The label text is returned as the edited value.
 */
package de.garnetec.keytool.modules.breach.common;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * The Class ButtonEditor.
 */
class ButtonEditor extends DefaultCellEditor {

	/** The button. */
	protected JButton button;

	/** The text. */
	private String text;

	/** The editing. */
	private boolean editing;

	/**
	 * Instantiates a new button editor.
	 * 
	 * @param checkBox
	 *            the check box
	 * @param actionListener
	 *            the action listener
	 */
	public ButtonEditor(JCheckBox checkBox, ActionListener actionListener) {
		// DefaultCellEditor requires a component. This class never returns the checkbox and
		// returns the button instead.
		super(checkBox);

		button = new JButton();

		// With an opaque button, the background colours set for each cell are actually painted.
		button.setOpaque(true);

		// Stops editing on each click, so the table takes the value from getCellEditorValue.
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireEditingStopped();
			}
		});

		button.addActionListener(actionListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Copies the table's selection or normal colours, so the button matches its row.
		if (isSelected) {
			button.setForeground(table.getSelectionForeground());
			button.setBackground(table.getSelectionBackground());
		} else {
			button.setForeground(table.getForeground());
			button.setBackground(table.getBackground());
		}

		// A null cell gives an empty label, so the text is never null once editing has begun.
		if (value == null) {
			text = "";
		} else {
			text = value.toString();
		}

		button.setText(text);

		editing = true;

		return button;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.DefaultCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		editing = false;
		// Returns the text shown on the button as the cell's new value.
		return new String(text);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.DefaultCellEditor#stopCellEditing()
	 */
	@Override
	public boolean stopCellEditing() {
		editing = false;
		// Clears the flag, then lets the superclass notify the table's editor listeners.
		return super.stopCellEditing();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.DefaultCellEditor#fireEditingStopped()
	 */
	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
}
