/*
 * Empties the text field of the editor table's current cell editor while that table is editing;
 * the cast requires a TextCellEditor.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearTextAction extends AbstractAction {

	GridCellManager owner;

	public void actionPerformed(ActionEvent e) {
		if (DebugFlags.debug || owner.editorTable.isEditing()) {
			TextCellEditor editor = (TextCellEditor) owner.editorTable.getCellEditor();
			editor.textField.setText("");
		}
	}
}
