package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import com.jidesoft.comparator.ComparatorManager;
import com.jidesoft.completion.ListCompletion;
import com.jidesoft.utils.Platform;

public class RowGapped extends StyledTable {

	/**
	 * Writes the cell, then hands the value to the manager, which may turn it into the column's
	 * filter.
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		super.setValueAt(value, row, column);
		owner.updateCellValue(value, column);
	}

	/**
	 * Returns a new NextColumnEditor for the cell specified by <code>row</code> and <code>column</code>.
	 * 
	 * @param row the row of the cell to edit, where 0 is the first row
	 * @param column the column of the cell to edit, where 0 is the first column
	 * @return the editor for this cell
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// A fresh editor per call; every column is edited as a String, whatever its class.
		return new NextColumnEditor(this, String.class);
	}

	/**
	 * Prepares the renderer by querying the data model for the cell value and selection state of the cell at row,
	 * column. If the table is disabled, the renderer component (and the component of a ComponentProvider) is disabled
	 * as well.
	 * 
	 * @param renderer the cell renderer
	 * @param row the row
	 * @param column the column
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        boolean debug = DebugFlags.debug;
        Object value = getValueAt(row, column);

		boolean hasFocus = isCellFocused(row, column);

		// With row highlight on and row selection not painted, the cell's own selection is used.
		// With highlight on and row selection painted, nothing shows as selected. Without
		// highlight, cell selection applies except on Mac while printing.
		boolean isSelected = isRowHighlightEnabled();
		if (!debug) {
			if (isSelected && !isRowSelectionPainted()) {
				isSelected = isCellSelected(row, column);
			}
			else if (isRowHighlightEnabled()) {
				isSelected = false;
			}
			// On Mac, the cell selection is not painted while printing
			else if (Platform.isMac() && isPaintingForPrint()) {
				isSelected = false;
			}
			else {
				isSelected = isCellSelected(row, column);
			}
		}

		Component component = renderer.getTableCellRendererComponent(RowGapped.this, value, isSelected, hasFocus, row, column);

		if (!debug && component != null) {
			// A disabled table disables the renderer unless a component provider is used; a
			// provider's inner component follows its wrapper's disabled state.
			if (!usesComponentProvider() && !isEnabled()) {
				component.setEnabled(false);
			}
			if (component instanceof ComponentProvider) {
				if (((ComponentProvider) component).getComponent() != null && !component.isEnabled()) {
					((ComponentProvider) component).getComponent().setEnabled(false);
				}
			}
		}
		return component;
	}

	/**
	 * Prepares the editor by querying the data model for the value and selection state of the cell at row, column.
	 * 
	 * @param editor the cell editor
	 * @param row the row
	 * @param column the column
	 * @see #editCellAt
	 * @see #getCellEditor
	 */
	@Override
	public Component prepareEditor(TableCellEditor editor, int row, int column) {
        boolean debug = DebugFlags.debug;
		Component c = super.prepareEditor(editor, row, column);
		// The completion list holds the column's values, sorted by the comparator for the column
		// class and shown as display text. Row 0 is passed for every value.
		if (!debug && c != null && owner.isAutoSelect()) {
			JTextComponent textComponent = findTextComponent(c);
			// Also rules out a null result from findTextComponent.
			if (textComponent instanceof JTextComponent) {
				ArrayList<String> items = new ArrayList<String>();
				int modelColumn = convertColumnIndexToModel(column);
				Comparator comparator = ComparatorManager.getComparator(owner.extendedModel.getColumnClass(modelColumn));
				Object[] oo = owner.extendedModel.getSortedValues(modelColumn, comparator);
				for (Object o : oo) {
					items.add(owner.getDisplayText(o, 0, modelColumn));
				}
				new ListCompletion((JTextComponent) textComponent, items);
			}
		}

		if (!debug && c != null) {
			// Queued on the event thread so focus is requested after the editor has been added to
			// the table.
			SwingUtilities.invokeLater(new FocusRequester(this, c));
		}

		return c;
	}

	@Override
	void attachTable(GridHost host) {
        // Turns autoSelect back on unless a key is pending, and creates a synthetic TAB key press
        // once if none exists.
        boolean debug = DebugFlags.debug;
        super.attachTable(host);
		if (!debug && !autoSelect && !keyPending) {
			autoSelect = true;
		}
		if (debug || keyEvent == null) {
			keyEvent = new KeyEvent(this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_TAB, '\t');
		}
	}

	GridCellManager owner;

}
