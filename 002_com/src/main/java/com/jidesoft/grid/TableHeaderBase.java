/*
 * Table header that stacks group header rows above the leaf column headers, using the columns
 * vector of CellSizer groups. The deepest group sets how many equal-height header rows there are.
 * For each column, the group path from getColumnPath takes the top rows and the leaf header fills
 * the rest. getCellSpan turns that path into spans, getGroupRect slices a column's header into
 * rows, and getSpanRect unions the slices. A null columns vector means a single header row.
 */
package com.jidesoft.grid;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableHeaderBase extends NotifyingTableHeader {
    protected Vector columns = null;
    private boolean spanning = true;

    public TableHeaderBase(TableColumnModel cm) {
        super(cm);
    }

    @Override
	public void updateUI() {
        // Installs the extension defaults only when the delegate key is missing, then resolves the
        // delegate through UIManager by getUIClassID.
        if (UIDefaultsLookup.get("NestedTableHeaderUI") == null) {
        	LookAndFeelFactory.installJideExtension();
        }
        setUI(UIManager.getUI(this));
    }

    @Override
	public String getUIClassID() {
        return "NestedTableHeaderUI";
    }

    public Object findValue(final TableColumn tc) {
        if (columns == null){
        	return null;
        }
        // Returns the group whose own child list holds the column, searching top-level groups in
        // order and descending depth-first; gives null when none matches.
        final Enumeration enum1 = columns.elements();
        while (enum1.hasMoreElements()) {
        	Object ret = findValueIn((CellSizer)enum1.nextElement(), tc);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

    private Object findValueIn(final CellSizer g, final TableColumn tc) {
        if (g.children.contains(tc)) {
            return g;
        }
    	for (Object v  : g.children){
            if (v instanceof CellSizer){
                Object value = findValueIn((CellSizer) v, tc);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    public Enumeration getSpannedColumns(final TableColumn tc) {
        if (columns == null){
            return null;
        }
        final Enumeration enum1 = columns.elements();
        while (enum1.hasMoreElements()) {
        	// The first top-level group that yields a path to the column wins; a column under no
        	// group gives null.
        	final Vector v = ((CellSizer) enum1.nextElement()).getColumnPath(tc, new Vector());
            if (v != null){
            	return v.elements();
            }
        }
        return null;
    }

    private Vector getSpanningGroups(TableColumn tc) {
        if (columns == null){
        	return null;
        }
        final Enumeration enum1 = columns.elements();
        while (enum1.hasMoreElements()) {
        	final Vector v = ((CellSizer) enum1.nextElement()).getColumnPath(tc, new Vector());
            if (v != null){
            	return v;
            }
        }
        return null;
    }

    public boolean isSpanning() {
        return spanning;
    }

    public boolean isLeafAt(final Point position) {
        // Each header row is an equal share of the header height: with height 60 and depth 3, rows
        // are 20 pixels and y=25 lands in row 1.
        final int groupHeight = getSize().height / getMaxDepth();  //Height of one header row
        final int row         = position.y / groupHeight;

        final int viewIndex = columnAtPoint(position);
        if (viewIndex < 0){
            return false;
        }

        final Vector v = getSpanningGroups(getColumnModel().getColumn(viewIndex));

        if (v != null) {
            // Rows above the column's group count belong to group cells, so a point there is not
            // on a leaf.
            if (row < v.size()) {
                return false;
            }
        }
        return true;
    }

    public CellSizer getGroupAt(int row, int col) {
        if (col < 0 || row < 0) {
            return null;
        }

        final Vector v = getSpanningGroups(getColumnModel().getColumn(col));

        if (v != null && row < v.size()) {
            return (CellSizer) v.get(row);
        }
        return null;
    }

    public int getMaxDepth() {
        if (columns == null) {
            return 1;
        }
        int maxdepth = 1;
        for (Object column : columns){
            if (column instanceof CellSizer){
                // Counts the top group itself: if its leaf columns include one group of plain
                // columns, getDepth gives 2 and the header has 3 rows.
                int j = getDepth((CellSizer) column) + 1;
                if (j > maxdepth){
                    maxdepth = j;
                }
            }
        }
        return maxdepth;
    }

    private int getDepth(CellSizer cs) {
        int maxdepth = 1;
        for (Object leafColumn : cs.getLeafColumns()){
            if (leafColumn instanceof CellSizer){
                int j = getDepth((CellSizer) leafColumn) + 1;
                if (j > maxdepth){
                    maxdepth = j;
                }
            }
        }
        return maxdepth;
    }

    public int countColumns() {
        return getColumnModel().getColumnCount();
    }

    public CellSpan getCellSpan(final int row, final int col) {
        final int maxdepth = getMaxDepth();
        final int newRow = row;

        final Vector v = getSpanningGroups(getColumnModel().getColumn(col));

        // A row inside the group path spans one row and all view columns from the group's first to
        // its last index. A column with no groups spans every row from 0; otherwise the leaf fills
        // the rows below its groups, so depth 3 with one group gives row 1, two rows high.
        if (v != null && row < v.size()) {
            final CellSizer g   = (CellSizer) v.get(row);
            final int start   = g.getFirstViewIndex();
            final int numCols = g.getLastViewIndex() - start + 1;
            return new CellSpan(newRow, start, 1, numCols);
        }
        if (v == null){
            return new CellSpan(0, col, maxdepth, 1);
        }
        return new CellSpan(v.size(), col, maxdepth - v.size(), 1);
    }

    public Rectangle getGroupRect(final int row, final int col) {

        final Rectangle r       = super.getHeaderRect(col);
        if (row < 0 || col < 0) {
            return r;
        }
        // Rows or columns outside the header grid get the whole column rectangle.
        if (getMaxDepth() <= row || countColumns() <= col) {
            return r;
        }
        final int depth = getMaxDepth();   //Height is equal for no span
        // y is computed from the full height before the height is divided: with height 60, depth 3
        // and row 2 this gives y 40 and height 20.
        r.y = r.height * row / depth;
        r.height /= depth;
        return r;
    }

    public Rectangle getSpanRect(int row, int col) {

        // First get the cell under discussion
        Rectangle r = getGroupRect(row, col);

        // Get the span info; for each spanned row, union in the rect of its last non-empty cell
        final CellSpan span1           = getCellSpan(row, col);
        if (span1 == null) {
            return r;
        }
        final CellSpan span            = (CellSpan) span1.clone();
        final int      firstRow        = span.getRow();
        final int      firstCol        = span.getColumn();
        final int      maxRowsToSpan   = span.getRowSpan() - 1;
        final int      maxColumnToSpan = span.getColumnSpan() - 1;

        // A cell that is not the span's anchor starts from the anchor's rectangle instead.
        if (row != firstRow || col != firstCol) {
            r = getGroupRect(span.getRow(), span.getColumn());
        }
        // For each spanned row, scans back from the last column and unions only the first
        // non-empty rectangle, stretching the result from the anchor to that cell.
        for (int currentRow = maxRowsToSpan; currentRow >= 0; --currentRow) {
            for (int currentColumn = maxColumnToSpan; currentColumn >= 0; --currentColumn) {
                final Rectangle cell = getGroupRect(span.getRow() + currentRow,
                                         span.getColumn() + currentColumn);
                if (cell.getWidth() != 0.0 || cell.getHeight() != 0.0) {
                    r = r.union(cell);
                    break;
                }
            }
        }
        return r;
    }
}
