/*
 * Exposes a RowDataSource as a Swing table model where every cell's value is the whole row object.
 * The per-column ColumnRenderer draws the cell and, when it is a ColumnEditor, also edits it. The
 * model registers as the source's listener: per-row bulk events go to updateLogic, bulkUpdateView
 * hands this model to it, and direct listener calls map to the matching fireTable events.
 * initTable must run before cells render, because it sets the column model used to map view
 * columns to model columns. Table events always reach Swing listeners on the event dispatch
 * thread.
 */
package sellatix.util.gui.row;

import sellatix.util.IDisposable;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * connect a DataSourceList with a JTable with renderers
 */
public class RowTableModel extends AbstractTableModel 
	implements RowDataSourceListener, TableCellRenderer {
	protected RowDataSource source;
	protected TableColumnModel colModel;
	/**
	 * One renderer per model column; the array length is the column count.
	 */
	protected ColumnRenderer[] colRenderers;
	protected boolean hasEditableColumn;
	/**
	 * Minimum column widths keyed by renderer name, taken from each renderer's width when the
	 * renderers are set.
	 */
	protected HashMap minColumsWidthsMap;
	/**
	 * Class this model registers under as the table's default renderer; getColumnClass returns it
	 * for every column.
	 */
	protected Class rowObjectClass;
	private static final JLabel emptyLabel = new JLabel();
	protected TableUpdateLogic updateLogic = new TableUpdateLogic();
	
    /**
     * construct a row table model on a RowDataSourceList, with
     * the column renderers
     */    
    public RowTableModel(RowDataSource source, ColumnRenderer[] colRenderers, Class rowObjectClass) {
    	setDataSource(source);
    	this.rowObjectClass = rowObjectClass;
    	setColumnRenderers(colRenderers);
    }
    
    public void setColumnRenderers(ColumnRenderer[] colRenderers) {
    	this.colRenderers = colRenderers;
    	
    	hasEditableColumn = false;
    	for (int i = 0; i < colRenderers.length; ++i) {
    		if (colRenderers[i] instanceof ColumnEditor) {
    			hasEditableColumn = true;
    			break;
    		}
    	}
    	
    	// Renderers with the same name share one entry, and the later width wins.
    	minColumsWidthsMap = new HashMap(colRenderers.length);
		for (int i = 0; i < colRenderers.length; ++i) {
			minColumsWidthsMap.put(colRenderers[i].getName(), new Integer(colRenderers[i].getWidth()));
		}
		dataStructureChanged();
    }

    /**
     * Falls back to the data source's own class as the row object class.
     */
    public RowTableModel(RowDataSource source, ColumnRenderer[] colRenderers) {
    	this(source, colRenderers, source.getClass());
    }

    /**
     * After release, getValueAt returns null and getRowCount 0 until a new source is set.
     */
    public void release() {
    	if (source != null) {
    		source.removeRowDataSourceListener(this);
    		source = null;
    	}
    	minColumsWidthsMap.clear();
    }

    /**
     * A null source is ignored and the current one kept. Otherwise the old source stops notifying
     * this model before the new one is attached, and the table is told all data changed.
     */
    public void setDataSource(RowDataSource source) {
    	if (source != null) {
    		if (this.source != null) {
    			this.source.removeRowDataSourceListener(this);
    		}
    		this.source = source;
    		this.source.addRowDataSourceListener(this);
    		dataSourceChanged();
    	}
    }

    public RowDataSource getDataSource() {
    	return source;
    }
    
    /**
     * Because getColumnClass always returns rowObjectClass, registering this as the default
     * renderer for that class routes every cell through getTableCellRendererComponent. Only
     * columns present in both the model and the table are set up.
     */
    public void initTable(JTable jtbl) {
		jtbl.setDefaultRenderer(rowObjectClass, this);
		colModel = jtbl.getColumnModel();

		int x = 10;
		for (int i = 0; i < Math.min(getColumnCount(), colModel.getColumnCount()); ++i) {
			TableColumn col = colModel.getColumn(i);
			// The editor is looked up by the column's model index, while the widths below use the
			// renderer at view position i.
			ColumnRenderer r = getColumnRenderer(colModel.getColumn(i).getModelIndex());
			if (r instanceof ColumnEditor) {
				col.setCellEditor((ColumnEditor)r);
			}
			
			r = getColumnRenderer(i);
			x = r.getWidth();
			col.setResizable(r.isResizable());
			// Non-resizable columns are capped at their renderer width.
			if (!r.isResizable()) {
				col.setMaxWidth(x);
			}
			col.setMinWidth(((Integer)minColumsWidthsMap.get(r.getName())).intValue());
			col.setPreferredWidth(x);
		}
    }

    protected ColumnRenderer getColumnRenderer(int modelIndex) {
		return colRenderers[modelIndex];
    }
    
    /**
     * The column index is ignored; the column's renderer picks what to show from the row object.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
		if (source != null) {
			return source.getObjectAtRow(rowIndex);
		}
		return null;
    }
    
    public void setColumnValue(Object row, int column, Object obj) {
    	ColumnEditor ce = getColumnEditor(column);
    	if (ce != null) {
    		ce.setColumnValue(row, obj);
    	}
    }

    public Object clone(Object row) {
    	Object ret = row;
    	if (source != null) {
    		ret = source.clone(row);
    	}
    	return ret;
    }
    
    /**
     * Applies the edit to a clone, not to the stored row, and a null clone drops the edit. The
     * replaced row is disposed only when the clone is a different object. The clone goes to
     * setObjectAtRow, whose result, and that result plus one when not negative, are passed to
     * makeSelectedRow.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (source != null) {
			Object row = source.getObjectAtRow(rowIndex);
			Object clone = source.clone(row);
			if (clone != null) {
				setColumnValue(clone, columnIndex, aValue);
				if (row instanceof IDisposable && clone != row) {
					((IDisposable)row).dispose();
				}
				row = clone;
				int ret = source.setObjectAtRow(rowIndex, row);
				makeSelectedRow(row, ret, ret < 0 ? ret : ret + 1);
			}
		}
	}

	public void remove(int[] rows) {
		if (source != null) {
			source.remove(rows);
		}
	}
	
	protected void makeSelectedRow(Object e) {
	}
	
	/**
	 * Empty hooks for subclasses; setValueAt calls this three-argument one after each stored edit.
	 */
	protected void makeSelectedRow(Object row, int indexOf, int initCursorRow) {
	}
	
	public void dispose() {
		if (source instanceof IDisposable) {
			((IDisposable)source).dispose();
		}
	}

	public int getRowCount() {
		if (source != null) {
			return source.getRowCount();
		} else {
			return 0;
		}
	}

	public int getColumnCount() {
		return colRenderers.length;
	}
	
	public String getColumnName(int column) {
		return colRenderers[column].getName();
	}
	
	public Class getColumnClass(int index) {
		return rowObjectClass;
	}
    
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// Null values, such as those from a model without a source, render as one shared empty
		// label.
		if (value == null) {
			return emptyLabel;
		}
		
		// Maps the view column to its model column through colModel, which initTable sets; the
		// renderer receives the model index.
		int modelColumn = colModel.getColumn(column).getModelIndex();

		ColumnRenderer r = getColumnRenderer(modelColumn);
		return r.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, modelColumn);
	}

	protected ColumnEditor getColumnEditor(int columnIndex) {
		ColumnRenderer r = getColumnRenderer(columnIndex);
		return (r instanceof ColumnEditor) ?
			(ColumnEditor)r : null;
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		ColumnRenderer r = getColumnRenderer(columnIndex);
		return r instanceof ColumnEditor ?
			((ColumnEditor)r).isCellEditable() : false;
	}
	
	//
	// RowDataSourceListener
	//
	public void rowsAdded(int firstRow, int lastRow) {
		fireTableRowsInserted(firstRow, lastRow);
	}
	
	public void dataStructureChanged() {
		fireTableStructureChanged();
	}
	
	public void dataSourceChanged() {
		fireTableDataChanged();
	}

    public void rowsUpdated(int firstRow, int lastRow) {
    	fireTableRowsUpdated(firstRow, lastRow);
    }
    
	/**
	 * A full data change fires after the deletion event as well.
	 */
	public void rowsDeleted(int firstRow, int lastRow) {
		fireTableRowsDeleted(firstRow, lastRow);
        fireTableDataChanged();
	}
	
    /**
     * Unregisters from the source when the model is garbage collected, if release has not already
     * done so.
     */
    protected void finalize() throws Throwable {
    	release();
    }

	/**
	 * Off the event dispatch thread the event is reposted with invokeLater; the reposted call runs
	 * this method again on that thread and delivers it.
	 */
	public void fireTableChanged(final TableModelEvent e) {
		if (SwingUtilities.isEventDispatchThread()) {
			super.fireTableChanged(e);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireTableChanged(e);
				}
			});
		}
	}

	/**
	 * The bulk callbacks pass only row indexes to updateLogic; the row objects are not used here.
	 */
	public void bulkRowAdded(int row, Object obj) {
		updateLogic.rowAdded(row);
	}

	public void bulkRowUpdated(int row, Object oldRow, Object newRow) {
		updateLogic.rowUpdated(row);
	}
	
	public void bulkRowDeleted(int row, Object data) {
		updateLogic.rowRemoved(row);
	}

	public void bulkDataSourceChanged() {
		updateLogic.tableDataChanged();
   	}

	public void bulkUpdateView() {
		updateLogic.updateView(this);
    }
}
