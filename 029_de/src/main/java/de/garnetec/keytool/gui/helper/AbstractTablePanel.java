package de.garnetec.keytool.gui.helper;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.modules.renderer.DateRenderer;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel with Tables
 *
 */
public class AbstractTablePanel extends JPanel {

	/**
	 * Version ID
	 */
	static final long serialVersionUID = -6803159439231523479L;

	protected JTable jTable1 = new JTable();

	protected JScrollPane jScrollPane1 = new JScrollPane();

	/**
	 * Public constructor
	 */

	public AbstractTablePanel() {
		this.setName(getClass().getName());
	}

	/**
	 * Adds listeners tables
	 *
	 * @param listener
	 */
	public void addListSelectionListener(final ListSelectionListener listener) {
		jTable1.getSelectionModel().addListSelectionListener(listener);
	}


	/**
	 * Adds mouse listeners tables
	 *
	 * @param listener
	 */
	@Override
	public void addMouseListener(final MouseListener listener) {
		jTable1.addMouseListener(listener);
	}

	/**
	 * Adds mouse motion listeners tables
	 *
	 * @param listener
	 */
	@Override
	public void addMouseMotionListener(final MouseMotionListener listener) {
		jTable1.addMouseMotionListener(listener);
	}



	/**
	 * Gets minimum column width using column values
	 *
	 * @return minimum column width
	 */
    protected int getMinColumnWidth(final TableValues tv, final int column, final int minSize)
    {
        int rowCount = tv.getRowCount();
		int i;
        java.awt.FontMetrics fm = this.getToolkit().getFontMetrics(GlobalGuiParameters.DIALOG_FONT);

        int width = minSize;
        int minW = 0;

		int maxWidth = width;
		String value;

        for (i = 0; i < rowCount; i++) {
			Object cellValue = tv.getValueAt(i, column);
			value = "";

			if(cellValue instanceof String) {
				value = (String) cellValue;
			} else if(cellValue instanceof DateWrapper) {
				value = cellValue.toString();
			} else if(cellValue instanceof Date) {
				// Dates are measured in the same format their DateRenderer shows, so the width
				// matches the visible text.
				final TableColumnModel tcm = this.jTable1.getColumnModel();
				final TableCellRenderer tcr = tcm.getColumn(column).getCellRenderer();
				if(tcr instanceof DateRenderer) {
					value = ((DateRenderer) tcr).if_().format((Date) cellValue);
				} else {
					value = cellValue.toString();
				}
			}

			for(int charIndex = 0; charIndex < value.length(); charIndex++) {
				minW+= fm.charWidth(value.charAt(charIndex));
			}

			// This assignment replaces the per-character sum above, so only the stringWidth result
			// decides the width.
			minW = fm.stringWidth(value) + 10;

            if (minW > maxWidth) {
               maxWidth = minW;
            }
        }

		if ((tv.getColumnName(column) != null)
			&& (tv.getColumnName(column).length() > 0))
		{
			minW = fm.stringWidth(tv.getColumnName(column));

            if (minW + 10 > maxWidth) {
            	maxWidth = minW + 10;
            }
		}

		width = maxWidth;

		return width;
    }


	/**
	 * Gets selected row cell value
	 *
	 * @param column the column index
	 * @return selected row cell value
	 */
	public Object getRowSelectedItem(final int column)
	{
		// The selected view row is used directly as a model row, so with a sorting model the index
		// is taken as it stands.
		final int rowSelected = this.jTable1.getSelectedRow();

		if ((rowSelected >= 0)
			&& (rowSelected < this.jTable1.getRowCount())
			&&(column < this.jTable1.getModel().getColumnCount()))
		{
			return this.jTable1.getModel().getValueAt(rowSelected, column);
		}

		return null;
	}

	/**
	 * Get table
	 *
	 * @return table
	 */
	public JTable getTable() {
		// A fresh JTable is handed out when the field is null, so callers never get null.
		if(this.jTable1 == null) {
			return new JTable();
		} else {
			return this.jTable1;
		}

	}

	/**
	 * Selects row cell
	 *
	 * @param rowCount index of the row to select
	 */
	public void selectRow(final int rowCount) {
		// Selects exactly one row; the index is passed on without range checks.
		this.jTable1.getSelectionModel().setSelectionInterval(rowCount, rowCount);
	}


	/**
	 * Fills table with values
	 *
	 * @param tv table values
	 */
	public void setTableValues(final TableValues tv) {
		// Defaults: no row headers, minimum width 50, sorted by column 0 ascending, row height 24.
		this.setTableValues(tv, null, 50,
			true, 0, true, null, null);
	}

	/**
	 * Fills table with values
	 *
	 * @param tv table values
	 * @param sortingColumn sorting column
	 * @param ascending
	 * @param cellRenderer cell renderer
	 * @param colSizes column sizes
	 */
	public void setTableValues(final TableValues tv, final int sortingColumn, final boolean ascending,
		final TableCellRenderer[] cellRenderer,	final int [] colSizes)
	{
		this.setTableValues(tv, null, 50, true, sortingColumn,
			ascending, cellRenderer, colSizes);
	}

	/**
	 * Fills table with values
	 *
	 * @param tv table values
	 * @param cellRenderer cell renderer
	 * @param colSizes column sizes
	 */
	public void setTableValues(final TableValues tv, final TableCellRenderer[] cellRenderer, final int[] colSizes)
	{
		this.setTableValues(tv, null, 50, true, 0, true, cellRenderer, colSizes);
	}

	/**
	 * Fills table with values
	 *
	 * @param tv table values
	 * @param rowHeaders row headers values
	 * @param minWidth minimum column width
	 * @param sort sorts table
	 * @param sortingColumn sorting column
	 * @param ascending
	 * @param cellRenderer cell renderer
	 * @param colSizes column sizes
	 */
	public void setTableValues(final TableValues tv, final TableValues rowHeaders, final int minWidth, final boolean sort, final int sortingColumn,
		final boolean ascending, final TableCellRenderer[] cellRenderer,
		final int[] colSizes)
	{
		this.setTableValues(tv, rowHeaders, minWidth, sort, sortingColumn, ascending, cellRenderer, colSizes, 24);
	}

	/**
	 * Fills table with values
	 *
	 * @param tv table values
	 * @param rowHeaders row headers values
	 * @param minWidth minimum column width
	 * @param sort sorts table
	 * @param sortingColumn sorting column
	 * @param ascending
	 * @param cellRenderer cell renderer
	 * @param colSizes column sizes
	 * @param rowHeight row height
	 */
	public void setTableValues(final TableValues tv, final TableValues rowHeaders, final int minWidth, final boolean sort, final int sortingColumn,
		final boolean ascending, final TableCellRenderer[] cellRenderer,
		final int[] colSizes, final int rowHeight)
	{
		this.setTableValues(tv, rowHeaders, minWidth, sort, sortingColumn, ascending, cellRenderer, colSizes, rowHeight, false);
	}

	/**
	 * Fills table with values
	 *
	 * @param tv table values
	 * @param rowHeaders row headers values
	 * @param minWidth minimum column width
	 * @param sort sorts table
	 * @param sortingColumn sorting column
	 * @param ascending
	 * @param cellRenderer cell renderer
	 * @param colSizes column sizes
	 * @param rowHeight row height
	 * @param fitToWidth set to fit to width
	 */
	public void setTableValues(final TableValues tv, final TableValues rowHeaders, final int minWidth, final boolean sort,
		final int sortingColumn, final boolean ascending, final TableCellRenderer[] cellRenderer,
		final int[] colSizes, final int rowHeight, final boolean fitToWidth)
	{
		// Every column gets a TextAndIconCellRenderer header; the array length follows tv's column
		// count.
		TableCellRenderer[] colHeaderRenderer = new TableCellRenderer[tv.getColumnCount()];
		for(int i=0; i<colHeaderRenderer.length; i++) {
			colHeaderRenderer[i] = new TextAndIconCellRenderer();
		}

		this.setTableValues(tv, rowHeaders, minWidth, sort, sortingColumn, ascending, cellRenderer, colSizes, rowHeight, fitToWidth, colHeaderRenderer);
	}

	/**
	 * Fills table with values
	 *
	 * @param tv table values
	 * @param rowHeaders row headers values
	 * @param minWidth minimum column width
	 * @param sort sorts table
	 * @param sortingColumn sorting column
	 * @param ascending
	 * @param cellRenderer cell renderer
	 * @param colSizes column sizes
	 * @param rowHeight row height
	 * @param fitToWidth set to fit to width
	 * @param colHeaderRenderer column header renderer
	 */
	public void setTableValues(final TableValues tv, final TableValues rowHeaders, final int minWidth, final boolean sort,
		final int sortingColumn, final boolean ascending, final TableCellRenderer[] cellRenderer,
		final int[] colSizes, final int rowHeight, final boolean fitToWidth, final TableCellRenderer[] colHeaderRenderer)
	{
		// The existing JTable gets the new model, so listeners added earlier through this panel
		// stay attached to the shown table.
		if(sort) {
			final SortedTableModel stm = new SortedTableModel(tv);
			stm.sortRows(sortingColumn, ascending);
			this.jTable1.setModel(stm);
		} else {
			this.jTable1.setModel(tv);
		}

		int i;

		if ((cellRenderer != null)
			&& (cellRenderer.length > 0))
		{
			final TableColumnModel tcm = this.jTable1.getColumnModel();

			// Renderer index i maps to column i, so the array must not be longer than the column
			// count.
			for (i = 0; i < cellRenderer.length; i++)
			{
				if (cellRenderer[i] != null)
				{
					final TableColumn tc = tcm.getColumn(i);
					tc.setCellRenderer(cellRenderer[i]);
				}
			}
		}

		// colSizes rules: 0 hides the column, a negative value gives the widest content width
		// found, a positive value fixes the width.
		if (colSizes != null) {
			int maxColWidth = 0;

			for (i = 0; i < colSizes.length; i++) {
				final TableColumn column = this.jTable1.getColumnModel().getColumn(i);

				if (colSizes[i] == 0) {
					column.setMaxWidth(0);
					column.setMinWidth(0);
					column.setPreferredWidth(0);
					column.setWidth(0);
				} else {
					if(fitToWidth) {
						// Widths are measured only when fitToWidth is set; otherwise maxColWidth
						// stays 0 and negative entries get width 0.
						final int minColWidth = this.getMinColumnWidth(tv, i, minWidth);
						if(minColWidth > maxColWidth) {
							maxColWidth = minColWidth;
						}
					}
				}
			}

			// Runs after the first loop because negative entries need the widest width over all
			// measured columns.
			for (i = 0; i < colSizes.length; i++) {
				final TableColumn column = this.jTable1.getColumnModel().getColumn(i);

				if (colSizes[i] < 0) {
					column.setPreferredWidth(maxColWidth);
					column.setMinWidth(maxColWidth);
				} else if ((colSizes[i] > 0)
					&& (colSizes[i] != -1))
				{
					column.setWidth(colSizes[i]);
					column.setMaxWidth(colSizes[i]);
					column.setMinWidth(colSizes[i]);
					column.setPreferredWidth(colSizes[i]);
				}
			}
		}

		this.jTable1.repaint();
		this.jTable1.setColumnSelectionAllowed(false);
		this.jTable1.setDragEnabled(false);
		this.jTable1.setRowSelectionAllowed(true);
		this.jTable1.setRowHeight(rowHeight);
		// Fit-to-width turns off auto resize so the computed widths are kept and the table scrolls
		// horizontally.
		if(fitToWidth) {
			this.jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		} else {
			this.jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
		this.jTable1.setFont(GlobalGuiParameters.LABEL_FONT);

		if (rowHeaders != null) {
			final JViewport jViewPort = new JViewport();
			final RowHeader rowHeader = new RowHeader(rowHeaders, this.jTable1);
			// Row header uses the same row height as the table so rows stay aligned.
			rowHeader.setRowHeight(rowHeight);

			final TableCellRenderer[] rowCellRenderer = rowHeaders.getTableCellRenderer();
			if ((rowCellRenderer != null)
				&& (rowCellRenderer.length > 0))
			{
				final TableColumnModel tcm = rowHeader.getColumnModel();

				for (i = 0; i < rowCellRenderer.length; i++)
				{
					if (rowCellRenderer[i] != null)
					{
						final TableColumn tc = tcm.getColumn(i);
						tc.setCellRenderer(rowCellRenderer[i]);
					}
				}
			}

			rowHeader.setDragEnabled(false);
			rowHeader.setRowSelectionAllowed(true);
			if(fitToWidth) {
				rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			} else {
				rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			}
			rowHeader.setFont(GlobalGuiParameters.LABEL_FONT);
			rowHeader.repaint();
			jViewPort.setView(rowHeader);
			jViewPort.getView().setBackground(Color.WHITE);
			jViewPort.setOpaque(false);
			jViewPort.setBackground(Color.WHITE);
			this.jScrollPane1.setRowHeader(jViewPort);
		}


		if ((colHeaderRenderer != null)
			&& (colHeaderRenderer.length > 0))
		{
			final TableColumnModel tcm = this.jTable1.getColumnModel();

			for (i = 0; i < colHeaderRenderer.length; i++)
			{
				if (colHeaderRenderer[i] != null)
				{
					tcm.getColumn(i).setHeaderRenderer(colHeaderRenderer[i]);
					// The header value comes from tv even when the table shows a sorted model;
					// only columns with a header renderer get it.
					tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
				}
			}
		}

		// Column reordering is off because renderers and sizes are bound to column indexes.
		this.jTable1.getTableHeader().setReorderingAllowed(false);

		this.jTable1.getTableHeader().setBackground(Color.WHITE);
		this.jTable1.getTableHeader().setOpaque(false);
		this.jScrollPane1.getViewport().setOpaque(false);
		this.jScrollPane1.getViewport().setBackground(Color.WHITE);
		this.jScrollPane1.setOpaque(false);
		this.jScrollPane1.setBackground(Color.WHITE);

		this.jTable1.setOpaque(false);

		// The table is added to the existing viewport, replacing what the scroll pane showed.
		this.jScrollPane1.getViewport().add(this.jTable1);
	}

	/**
	 * Fills table with values
	 *
	 * @param tv table values
	 * @param rowHeaders row headers values
	 * @param minWidth minimum column width
	 * @param sortingColumn sorting column
	 * @param ascending
	 * @param cellRenderer cell renderer
	 * @param colSizes column sizes
	 */
	public void setTableValues(final TableValues tv, final TableValues rowHeaders, final int minWidth, final int sortingColumn,
		final boolean ascending, final TableCellRenderer[] cellRenderer,	final int[] colSizes)
	{
		this.setTableValues(tv, rowHeaders, minWidth, true, sortingColumn, ascending, cellRenderer, colSizes);
	}


	/**
	 * Sets textfield text
	 *
	 * @param textField the text field
	 * @param value the value
	 */
    protected void setTextField(final JTextField textField, final String value)
    {
        if (value != null) {
            textField.setText(value);
        } else {
            textField.setText("");
        }

        textField.setCaretPosition(0);
    }			 
    

	/**
	 * Sort the given column of the given TableModel.
	 *
	 * @param model
	 *			  A DefaultTableModel implementation.
	 * @param colIndex
	 *			  The column index to be sorted.
	 * @param ascending
	 *			  A value of true indicates ascending order.
	 */
	public void sortColumn(final DefaultTableModel model, final int colIndex, final boolean ascending) {
	  // Whole rows are sorted by the chosen column and written back, so each row keeps its values.
	  final Vector data = model.getDataVector();
	  final Object[] colData = new Object[model.getRowCount()];

	  // Copy the rows to an array
	  for(int i=0; i<colData.length; i++) {
	    colData[i] = data.get(i);
	  }

	  // Sort the array
	  final ColumnSorter sorter = new ColumnSorter(ascending);
	  Arrays.sort(colData, new Comparator() {
	    public int compare(final Object a, final Object b) {
	      return sorter.compare(((Vector) a).get(colIndex), ((Vector) b).get(colIndex));
	    }
	  });

	  // Copy the data back to the table model.
	  for(int i=0; i<colData.length; i++) {
	    data.set(i, colData[i]);
	  }

	  // Fire table structure changed to notify of the change.
	  model.fireTableStructureChanged();
	}


	public boolean hasAdditionalPrintPanel() {
		return false;
	}

	public JPanel getAdditionalPrintPanel() {
		return new JPanel();
	}

}
