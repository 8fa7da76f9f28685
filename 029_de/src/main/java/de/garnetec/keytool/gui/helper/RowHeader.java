package de.garnetec.keytool.gui.helper;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The row headers of a data table: a table of its own beside the main table that shares the main
 * table's row selection and header look.
 */
public class RowHeader extends JTable {

	private static final long serialVersionUID = 1L;

	public RowHeader(TableModel rowHeaders, JTable mainTable) {
		super(rowHeaders);
		ListSelectionModel selection = mainTable.getSelectionModel();
		setSelectionModel(selection);
		setBackground(mainTable.getTableHeader() != null ? mainTable.getTableHeader().getBackground() : getBackground());
		setFocusable(false);
		getTableHeader().setReorderingAllowed(false);
	}
}
