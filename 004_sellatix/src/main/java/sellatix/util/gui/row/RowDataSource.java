package sellatix.util.gui.row;

import java.util.Collection;

/**
 * Rows of objects shown by a RowTableModel.
 */
public interface RowDataSource {

    public int getRowCount();

    public Object getObjectAtRow(int row);

    /** Replaces the row's object; returns the row it ends up at. */
    public int setObjectAtRow(int row, Object object);

    /** A copy of the row object for editing (or the object itself). */
    public Object clone(Object row);

    /** Removes the rows; returns how many were removed. */
    public int remove(int[] rows);

    /** The row of an object equal to the given one, or -1. */
    public int findSame(Object object);

    public Collection getAllObjects();

    public Class getRowObjectClass();

    public void addRowDataSourceListener(RowDataSourceListener listener);

    public void removeRowDataSourceListener(RowDataSourceListener listener);
}
