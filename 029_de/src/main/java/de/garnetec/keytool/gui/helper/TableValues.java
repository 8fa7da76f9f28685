package de.garnetec.keytool.gui.helper;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * This class holds table values for creation of table objects
 */
public class TableValues extends DefaultTableModel {

	/** holds values of the cells to display */
	Object[][] values;
	
	/** holds the column header objects */
	public Object[] cellHeaders;
	
	/** holds TableCellRenderer for cell contents */
	private TableCellRenderer[] tableCellRenderers = new TableCellRenderer[0];
	
	/** holds TableCellRenderer for header cell contents */
	private TableCellRenderer[] colHeaderRenderers = new TableCellRenderer[0];
	
	private int[] columnSizes = new int[0];

	/** holds data of displayed rows (number) */
	int rowCount = 0;
	
	/** Flags, which cell is editable and which is not */
	private boolean[] editable = new boolean[0];
	
	/** holds data of displayed columns (number) */
	int colCount = 0;
	
	/** index of column which is used as sorting column at the startup of the frame */
	int sortingIndex = 2;
	
	/** flag to set, whether table should be sorted ascending or descending */
	boolean ascendingOrder = false;
	
	/** classes of displayed columns */
	Class[] columClasses;
	
	/**
	 * Creates a new object for holding data for a table.
	 * 
	 * @param cellContents the content of the table
	 * @param headerObjects the column header names
	 * @param renderer the table cell renderers
	 * @param colHeaderRenderer the column header renderer
	 * @param ascendingSorting true: sort column after first call ascending, false: decending
	 */
	public TableValues(Object[][] cellContents, Object[] headerObjects, TableCellRenderer[] renderer,
			int[] columnSizes, int selectedsortcolumn, boolean[] editable, TableCellRenderer[] colHeaderRenderer, boolean ascendingSorting) {
		super();
		initialize(cellContents, headerObjects, renderer, columnSizes, selectedsortcolumn,
				editable, colHeaderRenderer, ascendingSorting);
	}
	
	/**
	 * Creates a new object for holding data for a table.
	 * 
	 * @param cellContents the content of the table
	 * @param headerObjects the column header names
	 * @param renderer the table cell renderers
	 * @param colHeaderRenderer the column header renderer
	 */
	public TableValues(Object[][] cellContents, Object[] headerObjects, TableCellRenderer[] renderer,
			int[] columnSizes, int selectedsortcolumn, boolean[] editable, TableCellRenderer[] colHeaderRenderer) {
		this(cellContents, headerObjects, renderer, columnSizes, selectedsortcolumn, 
				editable, colHeaderRenderer, false);
	}
	
	/**
	 * Creates a new object for holding data for a table.
	 * 
	 * @param cellContents the content of the table
	 * @param headerObjects the column header names
	 * @param renderer the table cell renderers
	 */
	public TableValues(Object[][] cellContents, Object[] headerObjects, TableCellRenderer[] renderer,
			int[] columnSizes, int selectedsortcolumn) {
		this(cellContents, headerObjects, renderer, columnSizes, selectedsortcolumn, 
				null, null, false);
	}
	
	/**
	 * Creates a new object for holding data for a table.
	 * 
	 * @param cellContents the content of the table
	 * @param headerObjects the column header names
	 * @param renderer the table cell renderers
	 */
	public TableValues(Object[][] cellContents, Object[] headerObjects, TableCellRenderer[] renderer,
			int[] columnSizes) {
		this(cellContents, headerObjects, renderer, columnSizes, 2, 
				null, null, false);
	}
	
	/**
	 * Creates a new object for holding data for a table.
	 * 
	 * @param cellContents the content of the table
	 * @param headerObjects the column header names
	 */
	public TableValues(Object[][] cellContents, Object[] headerObjects) {
		this(cellContents, headerObjects, new TableCellRenderer[0], new int[0]);
	}
	
	/**
	 * Creates a new object for holding data for a table.
	 * 
	 * @param cellContents the content of the table
	 * @param headerObjects the column header names
	 */
	public TableValues(Object[][] cellContents, Object[] headerObjects, boolean[] editable) {
		this(cellContents, headerObjects, new TableCellRenderer[0], new int[0], 2,
			editable, null, false);
	}
	
	/**
	 * Creates a new object for holding data for a table.
	 * 
	 * @param cellContents the content of the table
	 * @param headerObjects the column header names
	 */
	public TableValues(Object[][] cellContents, Object[] headerObjects, boolean[] editable, int sortingindex) {
		this(cellContents, headerObjects, new TableCellRenderer[0], new int[0], sortingindex,
			editable, null, false);
	}
	
	/**
	 * Creates a new object for holding data for a table.
	 * 
	 * @param cellContents the content of the table
	 * @param headerObjects the column header names
	 */
	public TableValues(Object[][] cellContents, Object[] headerObjects, TableCellRenderer[] renderer, boolean[] editable, int sortingindex) {
		this(cellContents, headerObjects, renderer, new int[0], sortingindex,
			editable, null, false);
	}
	
	/**
	 * Initialize object.
	 * 
	 * @param cellContents the content of the table
	 * @param headerObjects the column header names
	 * @param renderer the table cell renderers
	 * @param colHeaderRenderer the column header renderer
	 * @param ascendingSorting true: sort column after first call ascending, false: decending
	 */
	private void initialize(Object[][] cellContents, Object[] headerObjects, TableCellRenderer[] renderer,
			int[] colSizes, int selectedsortcolumn, boolean[] editable, TableCellRenderer[] colHeaderRenderer, boolean ascendingSorting) {

		// A null cellContents throws here; an empty array gives zero rows and zero columns.
		rowCount = cellContents.length;
		
		if (rowCount > 0) {
			// The column count comes from the first row only, so every row must have at least as
			// many cells as row 0.
			colCount = cellContents[0].length;
		}
		else {
			colCount = 0;
		}
		
		// Without flags every column starts read-only; note that isCellEditable treats columns
		// beyond a given array as editable.
		if (editable == null) {
			this.editable = new boolean[colCount];
			
			for (int i = 0;i < this.editable.length;i++) {
				this.editable[i] = false;
			}
		}
		else {
			// The flags are copied, so later changes to the caller's array do not affect this
			// model.
			this.editable = new boolean[editable.length];
			
			for (int i = 0;i < editable.length;i++) {
				this.editable[i] = editable[i];
			}
		}
		
		// The cell array, headers, renderers and sizes are kept by reference, not copied;
		// setValueAt writes straight into the caller's array.
		values = cellContents;
		cellHeaders = headerObjects;
		tableCellRenderers = renderer;
		colHeaderRenderers = colHeaderRenderer;
		this.columnSizes = colSizes;
		sortingIndex = selectedsortcolumn;
		ascendingOrder = ascendingSorting;
		
		// Column classes are fixed once from row 0; a null cell there makes its column report
		// Object, which affects default renderers and sorting.
		columClasses = new Class[colCount];
		
		// This loop only runs when colCount > 0, which implies at least one row, so values[0]
		// exists.
		for (int i = 0;i < colCount;i++) {
			if (values[0][i] != null) {
				columClasses[i] = values[0][i].getClass();
			}
			else {
				columClasses[i] = Object.class;
			}
		}
	}
	
	/**
	 * Getter method for number of columns.
	 * 
	 * @return the number of columns
	 */
	public int getColumnCount() {
		return colCount;
	}

	/**
	 * Getter method for number of rows.
	 * 
	 * @return the number of rows
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Getter method for the object at cell rowIndex/columnIndex.
	 * 
	 * @param rowIndex the selected row
	 * @param columnIndex the selected column
	 * @return the object at rowIndex/colunmIndex
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return values[rowIndex][columnIndex];
	}
	
	/**
     * Returns the editable flag of the column; columns without a flag are editable.
     *
     * @param   row             the row whose value is to be queried
     * @param   col             the column whose value is to be queried
     * @return  true, if the cell is editable
     * @see #setValueAt
     */
	public boolean isCellEditable(int row, int col) {
		// Columns past the end of the flag array count as editable, so a short array, for example
		// of length 2 in a 4-column table, leaves columns 2 and 3 editable.
		if (col >= editable.length) {
			return true;
		}
		else {
			return editable[col];
		}
	}
	
	/**
	 * The value goes directly into the shared array and no table-changed event is fired, so views
	 * repaint only on their own.
	 */
	public void setValueAt(Object value, int row, int col) {
		  values[row][col] = value;
	}
	
	/**
     * Returns the class of the values in the given column, taken from the first row.
     *
     * @param column  the column being queried
     * @return the class of the column's values
     */
	 public Class getColumnClass(int column) {
		 // Throws ArrayIndexOutOfBoundsException for a column outside 0..colCount-1.
		 Class retVal = columClasses[column];
		 
		 return retVal;
	 }
	 
	/**
	 * Returns the name of this column using the following algorithm:
	 *      1) if this method has been set individual column names, use this one
	 *      2) if no data about the column is available, return an empty string
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
   public String getColumnName(int column) {
	   // A header array shorter than the column count throws instead of falling back to "".
	   if ((cellHeaders != null) && (cellHeaders[column] != null)) {
		  return cellHeaders[column].toString();
	   }
	   
	   return "";
   }
   
   
   /**
    * Unlike getColumnName this has no null check on cellHeaders.
    */
   public Object getColumnObject(int column) {
	   return cellHeaders[column];
   }
	
   /**
	* Getter method for the selected rows.
	* 
	* @return the selected rows as Object array
	*/
	public Object[][] getSelected() {
		return getRowsByState(true);
	}
	
	/**
	 * Getter method for the unselected rows.
	 * 
	 * @return the unselected rows rows as Object array
	 */
	public Object[][] getUnselected() {
		return getRowsByState(false);
	}
	
	/**
	 * 
	 * @param selected true: return selected rows, <br> false: return unselected rows
	 * 
	 * @return the wanted rows as Object[][]
	 */
	private Object[][] getRowsByState(boolean selected) {
		// Column 0 must hold a Boolean in every row; any other type or null throws here.
		int elementCount = 0;
		Object[][] retVal;
		
		for (int i = 0;i < values.length;i++) {
			if (((Boolean )values[i][0]).booleanValue() == selected) {
				elementCount++;
			}
		}
		
		// Results drop the selection column, so with 4 columns and 3 matching rows the result is a
		// 3x3 array of columns 1..3.
		retVal = new Object[elementCount][Math.max(colCount - 1, 0)];
		
		elementCount = 0;
		
		for (int i = 0;i < values.length;i++) {
			if (((Boolean )values[i][0]).booleanValue() == selected) {
				// With colCount 0 no cells are copied.
				for (int j = 0;j < colCount - 1;j++) {
					retVal[elementCount][j] = values[i][j + 1];
				}
				elementCount++;
			}
		}
		
		return retVal;
	}
	

	public TableCellRenderer[] getTableCellRenderer() {
		return tableCellRenderers;
	}
	
	public TableCellRenderer[] getColHeaderRenderer() {
		return colHeaderRenderers;
	}
	
	public int[] getColumnSizes() {
		return columnSizes;
	}
	
	/**
	 * @return the values
	 */
	public Object[][] getValues() {
		return values;
	}

	/**
	 * @return the cellHeaders
	 */
	public Object[] getCellHeaders() {
		return cellHeaders;
	}

	public int getSortingIndex() {
		return sortingIndex;
	}
	
	public boolean getSortingOrder() {
		return ascendingOrder;
	}
	
	public void setSortingOrder(boolean ascendingOrder) {
		this.ascendingOrder = ascendingOrder;
	}
}
