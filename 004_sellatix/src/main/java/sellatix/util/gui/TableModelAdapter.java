package sellatix.util.gui;

import sellatix.util.KDebug;
import sellatix.util.gui.row.RowTableModel;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
* This class is a read-only TableModel that delegates to the TableModel attached to a particular JTable.
* Columns are reported in the table's view order, and cell values are returned as the text
* shown by the table's cell renderers rather than the raw model content.
* <p>
* Models implementing IFixedColumnsTableModel have fixed columns that are not part of the
* table's TableColumnModel; these are mapped in front of the table's columns.
* <p>
* INPUTS:
* tableModel - the underlying tableModel, assumed to contain the full set of data values in the table
* table - the JTable showing the table model. The table also contains the TableColumnModel that describes the
* (possibly reordered or removed) columns in the table.
* @see javax.swing.JTable#convertColumnIndexToModel
*/
public class TableModelAdapter extends AbstractTableModel {
	JTable fTable;
	TableModel fTableModel;
	//
	private static final	KDebug	db = new KDebug("TableModelAdapter");
	//
	private Vector fColumnMapVector = null;
	private String fDefaultString = "&nbsp;";
	private String fFalseString   = "False";
	private String fTrueString    = "True";
	private TableColumnModel fTableColumnModel = null;
	private TableColumn fTableColumn = null;
	private int fixedColumns = 0;
	private RowTableModel rtm;
	private TableModel gtm;
	
	/**
	 * return the String to be displayed when a null-valued or blank cell is encountered
	 */
	public String getDefaultString() {
		return fDefaultString;
	}

	/**
	 * Specify a string to be displayed when a null-valued or blank cell is encountered
	 * @param defaultString
	 */
	public void setDefaultString(String defaultString) {
		this.fDefaultString = defaultString;
	}

	/**
	 * return the string displayed when the content of a boolean cell is false
	 */
	public String getFalseString() {
		return fFalseString;
	}

	/**
	 * define the string displayed when the content of a boolean cell is false
	 * @param falseString
	 */
	public void setFalseString(String falseString) {
		this.fFalseString = falseString;
	}

	/**
	 * return the string displayed when the content of a boolean cell is true
	 */
	public String getTrueString() {
		return fTrueString;
	}

	/**
	 * define the string displayed when the content of a boolean cell is true
	 * @param trueString
	 */
	public void setTrueString(String trueString) {
		this.fTrueString = trueString;
	}


	public TableModelAdapter (TableModel tableModel, JTable table) {
		fTableModel = tableModel;

		fColumnMapVector = new Vector();
		// Fixed columns come first in the map and point to model indexes 0 to n-1, so a model must
		// keep its fixed columns at the lowest indexes.
		if (fTableModel instanceof IFixedColumnsTableModel) {
			// Get number of fixed columns in model
			fixedColumns = ((IFixedColumnsTableModel)fTableModel).getFixedColumnCount();
			// Add mapping vector entries for each of these columns
			for (int i=0; i < fixedColumns; i++) {
			  fColumnMapVector.addElement(new Integer(i));
			}
		}

		fTable = table;
		// Map the JTable Views columns to its Model columns
		fTableColumnModel = fTable.getColumnModel();
		int tableColumns = fTable.getColumnCount();
		if (fixedColumns > 0) {
			// Add a mapping entry for each table/model column
			int cols = tableColumns + fixedColumns;
			// Adapter indexes from fixedColumns upward map to table view columns starting at 0, so
			// each one is shifted down by fixedColumns.
			for (int i=fixedColumns; i < cols; i++) {
				// Adjust table column index to account for the fixed columns
				fTableColumn = fTableColumnModel.getColumn(i - fixedColumns);
				int modelIndex = fTableColumn.getModelIndex();
				Integer mi = new Integer(modelIndex);
				fColumnMapVector.addElement(mi);
			}
		} else {
			for (int i=0; i < tableColumns; i++) {
				int modelIndex = fTable.convertColumnIndexToModel(i);
				Integer mi = new Integer(modelIndex);
				fColumnMapVector.addElement(mi);
			}
		}
		// Keep the table's model for looking up cell renderers
		if (fTable.getModel() instanceof RowTableModel) {
			rtm = (RowTableModel)fTable.getModel();
		} else if (fTable.getModel() instanceof TableModel) {
			gtm = fTable.getModel();		
		}
	}

	private int modelIndexForTableIndex(int i) {
		return ((Integer)fColumnMapVector.elementAt(i)).intValue();
	}
	/**
	 * Counts the columns from the current table, not from the map built in the constructor. If the
	 * table's columns change after construction, the two can disagree.
	 */
	public int getColumnCount() {
		// The table's column count does not include the fixed columns.
		return (fTable.getColumnCount() + fixedColumns);
	}
	public int getRowCount() {
		return fTableModel.getRowCount();
	}
	public String getColumnName(int column) {
		// Report the model's column name for the mapped column
		int modelColumn = modelIndexForTableIndex(column);
		return fTableModel.getColumnName(modelColumn);
	}
	/**
	 * Never returns null: null values, and values that render to empty or blank text, all become
	 * fDefaultString.
	 */
	public Object getValueAt(int row, int column) {
		// Return the text shown by the table's cell renderer instead of the underlying model content.
		String result = null;
		int modelColumn = modelIndexForTableIndex(column);
		Object cellValue = fTableModel.getValueAt(row, modelColumn);
		if (cellValue != null) {
			if (rtm != null || gtm != null) {
				Component c = null;
				if (rtm != null) {
					// The adapter's column index is given to the renderer even though it already
					// counts the fixed columns, unlike the shifted index used in the other branch.
					c =	rtm.getTableCellRendererComponent(fTable,   cellValue, false, false, row, column);
				} else {
					if (fixedColumns == 0) {
						c =	fTable.getCellRenderer(row, column).getTableCellRendererComponent(fTable, cellValue, false, false, row, column);
					} else {
						if (db.on()) db.print(row + ", " + column + " [" + modelColumn + "] -> ");
						if (column < fixedColumns) {
							// Fixed columns have no renderer in the table
							c = null;
						} else {				
							// Table columns are offset by the number of fixed columns
							column -= fixedColumns;				
							// From here on, column holds the view index of the table, not the
							// adapter's index.
							c =	fTable.getCellRenderer(row, column).getTableCellRendererComponent(fTable, cellValue, false, false, row, column);
							if (db.on() && c instanceof JLabel) {
								result = getLabelString((JLabel)c);
								db.println(result);
							}
						}
					}
				}
				if (c != null) {
					if (c instanceof JLabel) {
						result = getLabelString( (JLabel)c);
					} else if (c instanceof JTextArea) {
						result = ((JTextArea)c).getText();
					} else if (c instanceof JCheckBox) {
						JCheckBox cb = (JCheckBox)c;
						if (cb.isSelected()) {
							result = fTrueString;
						} else {
							result = fFalseString;
						}
					} else {
						result = c.toString();
					}
				}
			}
			if (result == null) {
				result = cellValue.toString();
			}
		}
		if (result  == null) {
			result = this.fDefaultString;
		} else {
			if (result.trim().length() == 0) result = this.fDefaultString;
			if (result.length() == 0) result = this.fDefaultString;
		}
		return result;
	}
	public String getLabelString(JLabel l) {
		String s = l.getText();
		// An icon-only label prints its image description, so icon cells still produce text when
		// one is set.
		if (s == null || s.length() == 0) {
			Icon icon = l.getIcon();
			// The result can still be null when there is no ImageIcon. The caller then falls back
			// to cellValue.toString().
			if (icon != null && icon instanceof ImageIcon) {
				ImageIcon ii = (ImageIcon)icon;
				s = ii.getDescription();			
			}
		}
		return s;
	}

	public Class getColumnClass(int column) {
		// Reports the class declared by the model for the mapped model column.
		int modelColumn = modelIndexForTableIndex(column);
		return fTableModel.getColumnClass(modelColumn);
	}
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
