/*
 * Static helpers that set up JIDE sortable tables and fix column widths or renderers by column
 * index.
 */
package com.ixroren.wallcooler.console.widgets;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableColumnChooser;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Utilities for working with jide tables
 */
public class TableUtils {
	public TableUtils() {
	}

	/**
	 * Configure table with fixed column order, no grid and single row
	 * selection
	 */
	public static void configureTable(final SortableTable table) {
		table.getTableHeader().setReorderingAllowed(false);
		table.setColumnResizable(true);
		table.setColumnAutoResizable(true);
		table.setShowGrid(false);
		table.setRowResizable(false);

		table.setShowSortOrderNumber(false);

		TableColumnChooser.install(table);
		// With auto-resize off, columns keep their set widths instead of shrinking to fit the
		// visible width.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Zero spacing lets the backgrounds of neighbouring cells meet without gaps.
		table.setIntercellSpacing(new Dimension(0, 0));
	}

	public static void setColumnWidth(final JTable table, final int fixedColumn, final int width) {
		// fixedColumn indexes the column model, which is in view order; min, max and preferred
		// width are all set to width, so the column cannot change size.
		TableColumn column = table.getColumnModel().getColumn(fixedColumn);
		column.setMinWidth(width);
		column.setWidth(width);
		column.setPreferredWidth(width);
		column.setMaxWidth(width);
		column.setResizable(false);
	}

	public static void setColumnWidthResizable(final JTable table, final int fixedColumn, final int width,
	        final boolean resizable) {
		TableColumn column = table.getColumnModel().getColumn(fixedColumn);
		column.setMinWidth(width);
		column.setWidth(width);
		column.setPreferredWidth(width);
		// When resizable is true only the minimum is pinned, so the user can widen the column but
		// not narrow it below width.
		if (!resizable) {
			column.setMaxWidth(width);
		}
		column.setResizable(resizable);
	}

	public static void setColumnRenderer(final JTable table, final int fixedColumn, final TableCellRenderer cellRenderer) {
		TableColumn column = table.getColumnModel().getColumn(fixedColumn);
		column.setCellRenderer(cellRenderer);
	}
}
