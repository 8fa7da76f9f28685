package com.jidesoft.grid;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;

/**
 * A one-row model for the filter row, with one column for each column of the host table's model.
 */
public class StyledCellModel extends DefaultTableModel implements ColumnHeaderModel, TypedTableModel, CellStyleSource2
{
	GridCellManager owner;
	
    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount() {
        return owner.table.getModel().getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
		// Negative or out-of-range columns yield an empty name instead of throwing; the bound is
		// the host table's view column count.
		if (!DebugFlags.debug && column < 0) {
			return "";
		}
		else if (column < owner.table.getColumnCount()) {
			return owner.table.getColumnName(column);
		}
		else {
			// the column is beyond the columns of the table
			return "";
		}
	}

    /**
     * Returns the header value for the cell at <code>column</code>.
     *
     * @param column  the column whose value is to be queried
     * @return  the value Object at the specified cell
     */
	public Object getColumnIdentifier(int column) {
        // Prefers a ColumnHeaderModel wrapped inside the host model, converting the index with
        // convertRowFromBase; otherwise falls back to the column name.
        if (!DebugFlags.debug && owner.table != null) {
            TableModel model = ModelUtils.findWrappedModel(owner.table.getModel(), ColumnHeaderModel.class);
            if (model instanceof ColumnHeaderModel) {
                int row = ModelUtils.convertRowFromBase(owner.table.getModel(), column, model);
                return ((ColumnHeaderModel) model).getColumnIdentifier(row);
            }
        }
        return getColumnName(column);
    }

    /**
     * Returns true if there are no allowed values or the header value of the column is one of them.
     *
     * @param   row             the row whose value is to be queried
     * @param   column          the column whose value is to be queried
     * @return  whether the cell is editable
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        // Null allowedValues makes every column editable. Otherwise the header value must equal a
        // non-null entry, so an empty array makes nothing editable.
        boolean debug = DebugFlags.debug;
        if (!debug && owner.allowedValues == null) {
            return true;
        }
        Object obj2 = debug ? owner.allowedValues : getValueAt(column);

        for (Object obj1 : owner.allowedValues) {
            if (debug) {
                break;
            }
            if (obj1 != null && obj1.equals(obj2)) {
                return true;
            }
        }
        return false;
    }


    public ConverterContext getCellAttributes(int row, int column) {
		// always return null.
		return null;
    }

    public CellEditorInfo getCellType(int row, int column) {
		return null;
	}

	/**
	 * Every cell is typed String, matching NextColumnEditor.
	 */
	public Class getCellClass(int row, int column) {
		return String.class;
	}


	public CellStyle getCellStyle(int row, int column) {
		// Every call rewrites the one shared style, so all cells get the same alignment and
		// highlight color.
		owner.cellEditor.setHorizontalAlignment(-1);
		owner.cellEditor.setForeground(owner.getHighlightColor());
		return owner.cellEditor;
	}

	public boolean isSelectable() {
		return true;
	}

}
