package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * HeaderCellRenderer is the renderer for the column header. It paints itself as a HeaderBox.
 * 
 * @see TableCellRenderer
 * @see HeaderCellEditor
 * @see BaseFilterHeader
 */
public class HeaderCellRenderer extends HeaderBox implements TableCellRenderer {
	/**
	 * One instance paints every header cell, so each call resets locale, parent and model state
	 * before it is returned. False and editor mode off mark this as painting, unlike
	 * HeaderCellEditor.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		setLocale(table.getTableHeader().getLocale());
		putClientProperty("HeaderBox.isTableCellEditor", Boolean.TRUE); //$NON-NLS-1$
		setParentComponent(table.getTableHeader());
		updateFromModel(table.getModel(), column, false);
		setEditorMode(false);

		// Hook runs after the box is bound to the column.
		configureRenderer(this);

		return this;
	}

	/**
	 * Configure this renderer. It will be called whenever getTableCellRendererComponent is called.
	 * 
	 * @param box HeaderBox
	 */
	protected void configureRenderer(HeaderBox box) {
	}
}
