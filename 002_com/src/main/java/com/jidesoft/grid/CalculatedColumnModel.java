/*
 * Wraps a base table model and exposes an ordered list of GridColumn objects as its own columns,
 * so base columns and added calculated columns appear side by side. reloadColumns seeds the list
 * with one CalculatedColumn per base column, and addColumn and removeColumn edit the list; each of
 * these fires a structure change. Reads, writes, renderers and attributes are routed per column: a
 * CalculatedColumn maps back to a base column index, and any other column answers for itself.
 * Events from the base model are turned into events on this model, and an update to a single
 * column is spread to every column that depends on it.
 */
package com.jidesoft.grid;

import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;
import com.jidesoft.values.ValueProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class CalculatedColumnModel extends DefaultColumnTableModelWrapper {

    /**
     * View order is list order, so toViewColumn returns the list position of a base column.
     */
    private List columns = new ArrayList();

    // license verification
    static {
        // Loading the class ends the JVM with status -1 if the Lm check fails or throws; a false
        // Q.zz(4) only shows a message.
        try {
            if (Lm.class.getDeclaredMethods().length != 26) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        } catch (Exception e) {
            System.exit(-1);
        }
        if (!Q.zz(4)) {
            Lm.showInvalidProductMessage(CalculatedColumnModel.class.getName(), 4);
        }
    }

    public CalculatedColumnModel(TableModel base) {
        super(base);
    }

    /**
     * Returns null for a negative index or for one at or past the list end, rather than throwing.
     */
    public GridColumn getColumn(int index) {
        if (ColumnBase.flag == 0 && index < 0) {
            return null;
        }
        else if (index < columns.size()) {
            return (GridColumn) columns.get(index);
        }
        else {
            return null;
        }
    }

    /**
     * While flag is zero, a column is valid when 0 <= col < list size; with 5 columns, for
     * example, 4 is valid and 5 and -1 are not.
     */
    private boolean isValidColumn(int col) {
        if (ColumnBase.flag == 0 && col < 0) {
            return false;
        }
        if (ColumnBase.flag != 0) {
            return (col & 1) != 0;
        }
        return col < columns.size();
    }

    @Override
    public int toModelColumn(int column) {
        // For example, a view column 2 that holds a CalculatedColumn for base column 7 returns 7;
        // a user column or an out-of-range index returns -1.
        if (ColumnBase.flag == 0 && !isValidColumn(column)) {
            return -1;
        }
        GridColumn col = getColumn(column);
        if (ColumnBase.flag != 0) {
            return col instanceof CalculatedColumn ? 1 : 0;
        }
        if (col instanceof CalculatedColumn) {
            return ((CalculatedColumn) col).getColumnIndex();
        }
        else {
            return -1;
        }
    }

    @Override
    public final int toViewColumn(int column) {
        // This is a linear search in which the first CalculatedColumn wrapping the given base
        // index wins, so base column 3 stored at list position 5 returns 5. A result of -1 means
        // the base column is not in the list, for example after removeColumn.
        for (int i = 0; i < columns.size(); i++) {
            Object col = columns.get(i);
            if (col instanceof CalculatedColumn && ((CalculatedColumn) col).getColumnIndex() == column) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // An index outside the list makes getColumn return null, so this call throws
        // NullPointerException; a valid index delegates to the column for the value in that row.
        return getColumn(columnIndex).getValueAt(rowIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        GridColumn col = getColumn(columnIndex);
        // While flag is zero, writes go through only to CalculatedColumn entries; writes to any
        // other column are dropped without notice.
        if (!(ColumnBase.flag != 0 || col instanceof CalculatedColumn)) {
            return;
        }
        ((CalculatedColumn) col).setValueAt(value, rowIndex);
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        if (ColumnBase.flag == 0 && !isValidColumn(column)) {
            // An out-of-range index gets its own number as its name, for example "9", instead of
            // an exception.
            return "" + column;
        }
        return getColumn(column).getTitle();
    }

    @Override
    public Object getColumnIdentifier(int column) {
        if (ColumnBase.flag == 0 && !isValidColumn(column)) {
            return "" + column;
        }
        GridColumn gridColumn = getColumn(column);
        if (ColumnBase.flag != 0) {
            return gridColumn;
        }
        // A non-calculated column uses its title as its identifier; a calculated one returns the
        // identifier set in reloadColumns when the base model is a ColumnHeaderModel.
        if (!(gridColumn instanceof CalculatedColumn)) {
            return getColumnName(column);
        }
        return ((CalculatedColumn) gridColumn).getIdentifier();
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        if (ColumnBase.flag == 0 && !isValidColumn(columnIndex)) {
            return Object.class;
        }
        return getColumn(columnIndex).getValueClass();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        GridColumn gridColumn = getColumn(columnIndex);
        if (ColumnBase.flag != 0) {
            return gridColumn instanceof CalculatedColumn;
        }
        // Only a CalculatedColumn that reports the row as editable allows editing; user columns
        // are never editable.
        if (gridColumn instanceof CalculatedColumn) {
            if (((CalculatedColumn) gridColumn).isCellEditable(rowIndex)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Class getCellClass(int rowIndex, int columnIndex) {
        return getColumnClass(columnIndex);
    }

    @Override
    public CellEditorInfo getCellType(int rowIndex, int columnIndex) {
        GridColumn gridColumn = getColumn(columnIndex);
        // Lookup order: renderer info set on the ColumnBase itself wins; otherwise a
        // CalculatedColumn falls back to the wrapper's lookup at its base column index, and
        // anything else yields null.
        boolean delegate = gridColumn instanceof ColumnBase;
        if (ColumnBase.flag == 0) {
            if (delegate) {
                CellEditorInfo info = ((ColumnBase) gridColumn).getCellRenderer();
                if (info != null) {
                    return info;
                }
            }
            delegate = gridColumn instanceof CalculatedColumn;
        }
        if (delegate) {
            return super.getCellType(rowIndex, ((CalculatedColumn) gridColumn).getColumnIndex());
        }
        return null;
    }

    @Override
    public ValueProvider getCellAttributes(int rowIndex, int columnIndex) {
        GridColumn gridColumn = getColumn(columnIndex);
        // Uses the same order as getCellType: first the column's own value provider, taken from an
        // explicit setting or from its converter, then the base column's attributes for a
        // CalculatedColumn, and null otherwise.
        boolean delegate = gridColumn instanceof ColumnBase;
        if (ColumnBase.flag == 0) {
            if (delegate) {
                ValueProvider provider = ((ColumnBase) gridColumn).resolveValueProvider();
                if (provider != null) {
                    return provider;
                }
            }
            delegate = gridColumn instanceof CalculatedColumn;
        }
        if (delegate) {
            return super.getCellAttributes(rowIndex, ((CalculatedColumn) gridColumn).getColumnIndex());
        }
        return null;
    }

    /**
     * When a column updates, the columns depending on it must change as well. This method finds all those related
     * columns and returns their indexes.
     *
     * @param col the source column being updated.
     * @return indexes of all columns depending on the source column.
     */
    protected int[] getRelatedColumns(int col) {
        List result = new ArrayList();
        for (int i = 0, columnsSize = columns.size(); i < columnsSize; i++) {
            int[] dependents = ((GridColumn) columns.get(i)).getDependingColumns();
            if (ColumnBase.flag != 0) break;
            // Each column is added at most once, in list order; for example, if columns 2 and 4
            // both list 1 among their depending columns, getRelatedColumns(1) returns {2, 4}.
            for (int j = 0, dependentsLength = dependents.length; j < dependentsLength; j++) {
                int dependent = dependents[j];
                if (col == dependent) {
                    result.add(Integer.valueOf(i));

                    // optimization. only need one dependent to add the i-th column to the result.
                    break;
                }

            }
        }
        // The boxed indexes are copied into an int array; no match gives an empty array, not null.
        int[] intResult = new int[result.size()];
        for (int i = 0; i < result.size(); i++) {
            intResult[i] = (Integer) result.get(i);
        }

        return intResult;
    }

    @Override
    protected void fireEmbeddedEvents(CompoundTableModelEvent events) {
        // A null compound event, a null event array or an empty array each collapse into one full
        // data-changed notification.
        if (ColumnBase.flag == 0 && events == null) {
            fireDataChanged();
            return;
        }

        if (ColumnBase.flag == 0 && events.getEvents() == null) {
            fireDataChanged();
            return;
        }

        if (events.getEvents().length <= 0) {
            fireDataChanged();
            return;
        }
        // Each base event becomes one or more events on this model; all of them are gathered into
        // one compound event and dispatched once, after the loop.
        CompoundTableModelEvent embeddedEvent = createEmbeddedEvent();
        for (TableModelEvent event : events.getEvents()) {
            if (ColumnBase.flag != 0) return;
            switch (event.getType()) {
                case TableModelEvent.INSERT: {
                    // Inserted rows touch every column, so the same row range is reported with
                    // ALL_COLUMNS; deletes are handled the same way.
                    embeddedEvent.addEvent(new TableModelEvent(this, event.getFirstRow(), event.getLastRow(), TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
                    break;
                }

                case TableModelEvent.UPDATE: {
                    // A header-row update becomes a header-row event on this model, and a last row
                    // of Integer.MAX_VALUE, meaning all rows, becomes a plain full-table event.
                    if (ColumnBase.flag != 0 || event.getFirstRow() == TableModelEvent.HEADER_ROW) {
                        embeddedEvent.addEvent(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
                        break;
                    }
                    if (ColumnBase.flag != 0 || event.getLastRow() == Integer.MAX_VALUE) {
                        embeddedEvent.addEvent(new TableModelEvent(this));
                        break;
                    }

                    if (ColumnBase.flag != 0 || event.getColumn() == TableModelEvent.ALL_COLUMNS) {
                        embeddedEvent.addEvent(new TableModelEvent(this, event.getFirstRow(), event.getLastRow(), TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
                        break;
                    }

                    // get the related columns and add an update event for each of them
                    int[] columns = getRelatedColumns(event.getColumn());
                    for (int col : columns) {
                        embeddedEvent.addEvent(new TableModelEvent(this, event.getFirstRow(), event.getLastRow(), col, TableModelEvent.UPDATE));
                        if (ColumnBase.flag != 0) break;
                    }
                    break;
                }

                case TableModelEvent.DELETE: {
                    embeddedEvent.addEvent(new TableModelEvent(this, event.getFirstRow(), event.getLastRow(), TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
                    break;
                }

                default:
                    // Any other event type throws IllegalArgumentException before anything is
                    // dispatched.
                    throw new IllegalArgumentException("Unknown Embedded TableModelEvent type: " + event.getType());
            }
        }

        CompoundTableModelEvent.dispatch(this, embeddedEvent);
    }

    @Override
    public void fireConvertedChange(int col, int row1, int row2) {
        // Fires a cells-changed notification for rows row1 through row2 on each column returned by
        // getRelatedColumns(col).
        for (int col1 : getRelatedColumns(col)) {
            super.fireCellsChanged(row1, row2, col1);
            if (ColumnBase.flag != 0) break;
        }
    }

    public void reloadColumns() {
        // Appends to the list without clearing it, so a second call would list every base column
        // twice.
        TableModel model = getModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            CalculatedColumn col = new CalculatedColumn(model, i);
            if (ColumnBase.flag != 0) return;
            if (model instanceof ColumnHeaderModel) {
                col.setIdentifier(((ColumnHeaderModel) model).getColumnIdentifier(i));
            }
            columns.add(col);
        }
        fireTableStructureChanged();
    }

    public void addColumn(GridColumn column) {
        columns.add(column);
        // A new column goes after all existing ones, and the structure event tells views to
        // rebuild their columns.
        fireTableStructureChanged();
    }

    public void removeColumn(GridColumn column) {
        // Removal matches by equals; removing a column that is not in the list still fires a
        // structure change.
        columns.remove(column);
        fireTableStructureChanged();
    }

}
