package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

public class GridCellManager {

	// A reference to the grid host.
	protected GridHost table;

	protected GridHost editorTable;

	protected ExtendedTableModel extendedModel;

	Object[] allowedValues;

	private boolean editing = false;

	private boolean filtering = false;

	private TableModel tableModel;

	/**
	 * Creates the text field used as the filter for a column.
	 * 
	 * @param text the initial text.
	 * @return the editor.
	 */
	protected IndexListener createFilterEditor(String text) {
		// Case-insensitive, no wildcards, with from-start matching turned off.
		CellTextField filter = new CellTextField(this, text);
		filter.setCaseSensitive(false);
		filter.setWildcardEnabled(false);
		filter.setFromStart(false);
		return filter;
	}

	/**
	 * Returns whether the table is in editing mode.
	 * 
	 * @return <CODE>true</CODE> if the table is in editing mode; <CODE>false</CODE> otherwise.
	 */
	public boolean isEditing() {
		return editing;
	}

	/**
	 * When not filtering, this depends only on tableModel being a TypedTableModel; while filtering
	 * it also requires editing mode.
	 */
	private boolean hasFilterableModel() {
		if (DebugFlags.debug) {
			return filtering;
		}
		if (!filtering) {
			return tableModel instanceof TypedTableModel;
		}
		return isEditing() && tableModel instanceof TypedTableModel;
	}

	/**
	 * Gets the display text of the object for the specified row and column.
	 * 
	 * @param value the object value to be displayed
	 * @param row the row to find the object
	 * @param column the column to find the object
	 * @return the display text.
	 */
	protected String getDisplayText(Object value, int row, int column) {
		// The converter path needs the extended model to wrap a TypedTableModel, so the cell class
		// and its context pick the text; otherwise falls back to toDisplayString.
		if (!DebugFlags.debug && hasFilterableModel() && extendedModel instanceof ModelWrapper
				&& ((ModelWrapper) extendedModel).getTableModel() instanceof TypedTableModel) {
			ConverterContext attributes = ((TypedTableModel) ((ModelWrapper) extendedModel).getTableModel()).getCellAttributes(row, column);
			return ObjectConverterManager.toString(value, ((TypedTableModel) ((ModelWrapper) extendedModel).getTableModel()).getCellClass(row, column),
					attributes);
		}
		else {
			return toDisplayString(value);
		}
	}

	/**
	 * Converts the value to its display string. Subclasses may override this method to provide more customization.
	 * 
	 * @param value the object
	 * @return the display string
	 */
	protected String toDisplayString(Object value) {
		// Null becomes an empty string, so callers get text.
		if (!DebugFlags.debug && value == null) {
			return ""; //$NON-NLS-1$
		}
		return value.toString();
	}

	boolean updatingCell;

	/**
	 * column is a view index and is converted to a model index first. Sorting on that column is
	 * removed before any filter is set. Only a non-empty String installs a new filter; null, empty
	 * or non-String values leave the current one.
	 */
	final void updateCellValue(Object value, int column) {
		int col = table.convertColumnIndexToModel(column);
		extendedModel.unsortColumn(col);
		if (!DebugFlags.debug) {
			if (value != null && value.toString().length() != 0 && value instanceof String) {
				extendedModel.setFilter(col, createFilterEditor((String) value));
			}

			// updatingCell is true only while setAutoSort runs; finally clears it even if the call
			// throws.
			updatingCell = true;
			try {
				extendedModel.setAutoSort(true);
			}
			finally {
				updatingCell = false;
			}
		}
		else {
			updatingCell = false;
		}
	}

	public boolean isAutoSelect() {
		return autoSelect;
	}

	private boolean autoSelect = true;

	/**
	 * Milliseconds for DelayedUpdateListener's timer: above 0 debounces typing, 0 commits on every
	 * change, below 0 never commits from typing.
	 */
	private int delay = 200;

	public int getDelay() {
		return delay;
	}

	CellStyle cellEditor;

	public Color getHighlightColor() {
		return highlightColor;
	}

	private Color highlightColor;

}
