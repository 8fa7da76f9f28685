/*
 * Wraps a table model whose leading columns have non-empty names and exposes only those columns.
 * When rows carry extra values after them, two Path and Name columns are added in front. The
 * constructor counts the named columns, then scans each row once to fill paths and names. The
 * getters shift column indexes by two when the extra columns exist and forward everything else to
 * the wrapped model.
 */
package com.daltevex.data.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class HeaderRowTableModel extends BaseTableModel {

	private TableModel model;

	private final int headerColumnCount;

	private boolean hasNameColumns;

	private List paths;

	private final List names = new ArrayList();

	public HeaderRowTableModel(final TableModel model) {
		this.model = model;
		paths = new ArrayList();

		// Counts named columns from the left and stops at the first null or empty name; names A,
		// B, "", X give headerColumnCount 2.
		int c = 0;
		while (true) {
			if (c == model.getColumnCount())
				break;
			final String name = model.getColumnName(c);
			if (name == null || name.equals("")) {
				break;
			} else
				c++;
		}
		headerColumnCount = c;

		for (int i = 0; i < model.getRowCount(); i++) {
			int p;
			// p counts consecutive non-null values starting one column after the header columns;
			// with headerColumnCount 2, six columns and values only in columns 3 and 4, p ends at
			// 2, giving path {column 3} and the name from column 4.
			for (p = 0; p < model.getColumnCount() - headerColumnCount - 1; p++) {
				if (model.getValueAt(i, headerColumnCount + 1 + p) != null)
					continue;
				break;
			}

			// Rows with p == 0 add an empty path and no name, so paths and names keep one entry
			// per row.
			if (p > 0) {
				hasNameColumns = true;

				final String[] path = new String[p - 1];
				for (int k = 0; k < p - 1; k++) {
					path[k] = model.getValueAt(i, headerColumnCount + 1 + k).toString().trim();
				}

				final Object name = model.getValueAt(i, headerColumnCount + p);
				if (name != null)
					names.add(name.toString());
				else
					names.add(null);

				paths.add(path);
			} else {
				names.add(null);
				paths.add(new String[0]);
			}
		}
	}

	public static boolean hasEmptyColumnName(final TableModel model) {
		for (int c = 0; c < model.getColumnCount(); c++) {
			final String name = model.getColumnName(c);
			if (name == null || name.equals(""))
				return true;
		}

		return false;
	}

	@Override
	public Class getColumnClass(final int columnIndex) {
		final int index = hasNameColumns ? columnIndex - 2 : columnIndex;
		switch (index) {
		case -1:
			return String.class;
		case -2:
			return String[].class;
		}
		return model.getColumnClass(index);
	}

	public int getColumnCount() {
		return (hasNameColumns ? 2 : 0) + headerColumnCount;
	}

	@Override
	public String getColumnName(final int columnIndex) {
		final int index = hasNameColumns ? columnIndex - 2 : columnIndex;
		switch (index) {
		case -2:
			return "Path";
		case -1:
			return "Name";
		default:
			return model.getColumnName(index);
		}
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public Object getValueAt(final int row, final int column) {
		final int index = hasNameColumns ? column - 2 : column;
		switch (index) {
		case -2:
			return paths.get(row);
		case -1:
			return names.get(row);
		default:
			return model.getValueAt(row, index);
		}
	}

}
