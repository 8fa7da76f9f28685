/*
 * Edits a Boolean cell with a centered JCheckBox. getTableCellEditorComponent colors the box from
 * the table and sets its state, then registers this editor as an item listener. The next toggle
 * while the editor is active removes that listener and stops editing, and the box state is
 * returned as a Boolean.
 */
package com.jidesoft.grid;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.CellValues;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * A CellEditor for Boolean values that uses a JCheckBox placed in the center of the cell.
 */
public class CheckBoxCellEditor extends BaseCellEditor implements ItemListener, TableCellEditor {
	/**
	 * A CellEditorInfo for CheckBoxCellEditor.
	 */
	public static CellEditorInfo checkBoxType = new CellEditorInfo("CheckBox"); //$NON-NLS-1$

	protected JCheckBox checkBox;

	public CheckBoxCellEditor() {
		// The constructor calls the overridable createCheckBox before centerCheckBox, so a
		// subclass override runs before that subclass's own fields are initialized.
		checkBox = createCheckBox();
		centerCheckBox();
	}

	protected JCheckBox createCheckBox() {
		return new JCheckBox();
	}

	protected void centerCheckBox() {
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Object getCellEditorValue() {
		return checkBox.isSelected() ? Boolean.TRUE : Boolean.FALSE;
	}

	public void setSelectedValue(Object selectedValue) {
		// Only Boolean.TRUE selects the box; null, Boolean.FALSE or any other value clears it.
		checkBox.setSelected((Boolean.TRUE.equals(selectedValue)) ? true : false);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		boolean debug = DebugFlags.debug;

		if (!debug) {
			if (table != null) {
				configureFocusBorder();
				if (isSelected) {
					CellValues.applyColors(checkBox, table.getSelectionBackground(), table.getSelectionForeground(), table.getFont());
				}
				else {
					CellValues.applyColors(checkBox, table.getBackground(), table.getForeground(), table.getFont());
				}
			}

			setSelectedValue(value);
		}
		if (table != null) {
			// Added on every call; itemStateChanged removes it again once a change arrives while
			// the editor is active.
			checkBox.addItemListener(this);
		}
		return checkBox;
	}

	protected void configureFocusBorder() {
		checkBox.setOpaque(true);
		checkBox.setBorder(UIDefaultsLookup.getBorder("Table.focusCellHighlightBorder")); //$NON-NLS-1$
	}

	@Override
	public boolean stopCellEditing() {
		// Clears the armed state so the box does not keep a pressed look after the edit is
		// committed.
		checkBox.getModel().setArmed(false);
		return super.stopCellEditing();
	}

	/**
	 * {@inheritDoc}
	 */
	public void itemStateChanged(ItemEvent e) {
        boolean active = isActive();
        if (!DebugFlags.debug && active) {
			checkBox.removeItemListener(this);
			stopCellEditing();
		}
	}

}
