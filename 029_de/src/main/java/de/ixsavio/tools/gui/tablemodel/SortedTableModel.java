package de.ixsavio.tools.gui.tablemodel;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A view of a table model with its rows in the order of one column. Cells are compared as
 * Comparable when both are of the same class, else by their text; empty cells come first.
 */
public class SortedTableModel extends AbstractTableModel implements TableModelListener {

	private static final long serialVersionUID = 1L;

	private final TableModel model;
	private Integer[] rows;
	private int sortColumn = -1;
	private boolean ascending = true;

	public SortedTableModel(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		resetRows();
	}

	private void resetRows() {
		rows = new Integer[model.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = Integer.valueOf(i);
		}
	}

	/** Sorts the rows by the values of a column. */
	public void sortRows(final int column, final boolean ascending) {
		this.sortColumn = column;
		this.ascending = ascending;
		resetRows();
		final Collator collator = Collator.getInstance();
		Arrays.sort(rows, new Comparator<Integer>() {
			public int compare(Integer r1, Integer r2) {
				int result = compareValues(model.getValueAt(r1.intValue(), column), model.getValueAt(r2.intValue(), column), collator);
				return ascending ? result : -result;
			}
		});
		fireTableDataChanged();
	}

	private static int compareValues(Object v1, Object v2, Collator collator) {
		if (v1 == null || v2 == null) {
			return v1 == null ? (v2 == null ? 0 : -1) : 1;
		}
		if (v1 instanceof Comparable && v1.getClass() == v2.getClass()) {
			return ((Comparable) v1).compareTo(v2);
		}
		return collator.compare(v1.toString(), v2.toString());
	}

	/** @return the row of the underlying model shown at this row */
	public int getModelRow(int row) {
		return rows[row].intValue();
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(getModelRow(row), column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(getModelRow(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, getModelRow(row), column);
	}

	public void tableChanged(TableModelEvent e) {
		if (sortColumn >= 0) {
			sortRows(sortColumn, ascending);
		} else {
			resetRows();
			fireTableChanged(e);
		}
	}
}
