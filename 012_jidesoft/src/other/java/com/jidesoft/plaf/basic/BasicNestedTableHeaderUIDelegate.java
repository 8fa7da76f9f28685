/*
 * Paints a header where column groups stack above the ordinary column header cells, sizes that
 * header, and turns mouse presses and drags into column resizing, group resizing or column
 * reordering. paint walks the columns in view order. Each group is painted once, at the x of the
 * first column that reaches it, and the groups' heights push the leaf header cell further down.
 * mousePressed decides between resizing and dragging and returns an x anchor that mouseDragged
 * measures against. A press inside a group row fills four group-resize fields, which mouseDragged
 * uses through resizeGroupColumns and mouseReleased clears. paint and calculateHeaderHeight cast
 * the header to NestedTableHeader without checking.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.plaf.TableHeaderUIDelegate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Works on the header and renderer pane passed at construction; every header cell and group cell
 * is drawn by stamping a renderer component through rendererPane.
 */
public class BasicNestedTableHeaderUIDelegate extends TableHeaderUIDelegate {

    protected JTableHeader header;
    protected CellRendererPane rendererPane;

    public BasicNestedTableHeaderUIDelegate(JTableHeader header, CellRendererPane rendererPane) {
        this.header = header;
        this.rendererPane = rendererPane;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        TableColumnModel cm = header.getColumnModel();
        if (cm == null) return;

        Rectangle clipBounds = g.getClipBounds();
        Dimension size = header.getSize();
        Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);
        Map<TableColumnGroup, Rectangle> groupRects = new HashMap<TableColumnGroup, Rectangle>();
        int columnWidth = 0;

        Enumeration enumeration = cm.getColumns();
        TableColumn aColumn;
        TableColumn draggedColumn = header.getDraggedColumn();
        Rectangle draggedCellRect = null;
        Set<TableColumnGroup> painted = new HashSet<TableColumnGroup>();
        for (int column = 0; enumeration.hasMoreElements(); column++) {
            // set default height
            int yPosition = 0;
            cellRect.height = size.height;
            cellRect.y = 0;
            aColumn = (TableColumn) enumeration.nextElement();
            Enumeration enumeration2;
            enumeration2 = ((NestedTableHeader) header).getColumnGroups(aColumn);

            // paint table column group
            if (enumeration2 != null) {
            	while (enumeration2.hasMoreElements()) {
            		TableColumnGroup tableColumnGroup = (TableColumnGroup) enumeration2.nextElement();
            		// A group spanning several columns gets its rectangle from the first column
            		// that meets it, so its x is that column's x; width and height come from the
            		// group's own size on the table.
            		Rectangle rect = groupRects.get(tableColumnGroup);
            		if (rect == null) {
            			rect = new Rectangle(cellRect);
            			Dimension tableDimension = tableColumnGroup.getSize(header.getTable());
            			rect.width = tableDimension.width;
            			rect.height = tableDimension.height;
            			groupRects.put(tableColumnGroup, rect);
            		}

            		// Several columns return the same group, and painted keeps it to one paint per
            		// call.
            		if (!painted.contains(tableColumnGroup)) {
            			paintColumnGroup(g, rect, tableColumnGroup);
            			painted.add(tableColumnGroup);
            		}

            		yPosition += rect.height;
            		// reset the height for table column header
            		cellRect.height = size.height - yPosition;
            		cellRect.y = yPosition;
            	}
            }

            // paint table column header
            columnWidth = aColumn.getWidth();
            cellRect.width = columnWidth;
            if (cellRect.intersects(clipBounds)) {
                if (aColumn != draggedColumn) {
                    paintColumn(g, cellRect, column);
                } else {
                    // The dragged column is deferred so it is drawn over its neighbours after the
                    // loop; the copy keeps the group-adjusted y and height. If the dragged column
                    // lies outside the clip nothing is saved and it is not redrawn.
                    draggedCellRect = (Rectangle) cellRect.clone();
                }
            }
            cellRect.x += cellRect.width;
        }
        painted.clear();
        groupRects.clear();

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null && draggedCellRect != null) {
            // getHeaderRect spans the full header height, so y and height are replaced with the
            // saved values to keep the group cells above from being painted over.
            int draggedColumnIndex = viewIndexForColumn(draggedColumn);
            Rectangle r = header.getHeaderRect(draggedColumnIndex);
            r.y = draggedCellRect.y;
            r.height = draggedCellRect.height;

            // Draw a gray well in place of the moving column.
            g.setColor(header.getParent().getBackground());
            g.fillRect(r.x, r.y, r.width, r.height);

            // The well stays at the column's home position, while the column itself is drawn
            // shifted by the drag distance.
            r.x += header.getDraggedDistance();

            // Fill the background.
            g.setColor(header.getBackground());
            g.fillRect(r.x, r.y, r.width, r.height);

            paintColumn(g, r, draggedColumnIndex);
        }
    }

    private Component getHeaderRendererComponent(TableColumn aColumn, int column) {
        // Groups use their default header renderer and plain columns their own renderer, with the
        // header's default renderer as the fallback; cells are always rendered as unselected,
        // unfocused, row 0.
        TableCellRenderer headerRenderer = aColumn instanceof TableColumnGroup ? ((TableColumnGroup) aColumn).getDefaultHeaderRenderer() : aColumn.getHeaderRenderer();
        if (headerRenderer == null) headerRenderer = header.getDefaultRenderer();
        return headerRenderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(), false, false, 0, column);
    }

    private void paintColumn(Graphics g, Rectangle cellRect, int column) {
        TableColumn aColumn = header.getColumnModel().getColumn(column);
        Component component = getHeaderRendererComponent(aColumn, column);
        rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }

    private void paintColumnGroup(Graphics g, Rectangle cellRect, TableColumnGroup aColumn) {
        // Passes -2 as the column index, since a group has no view index of its own.
        Component component = getHeaderRendererComponent(aColumn, -2);
        rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }

    /**
     * Result is the largest, over all columns, of the leaf cell's preferred height (counted only
     * when the original header row is visible) plus the heights of every group enclosing that
     * column. A 20px leaf under two 18px groups gives 56, which beats a lone 20px column. Columns
     * whose renderer resolves to null are skipped.
     */
    private int calculateHeaderHeight() {
        int result = 0;
        TableColumnModel columnModel = header.getColumnModel();
        Dimension cell;
        Map<TableColumnGroup, Dimension> groupDimension = new HashMap<TableColumnGroup, Dimension>();
        for (int row = 0; row < columnModel.getColumnCount(); row++) {
            TableColumn aColumn = columnModel.getColumn(row);
            TableCellRenderer renderer = aColumn.getHeaderRenderer() != null ? aColumn.getHeaderRenderer() : header.getDefaultRenderer();
            if (renderer != null) {
                int total = 0;
                Component comp = renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(), false, false, 0, row);
                if (header instanceof NestedTableHeader && ((NestedTableHeader) header).isOriginalTableHeaderVisible()) {
                    cell = comp.getPreferredSize();
                    total = cell.height;
                }

                Enumeration enumerationColumnGroup = ((NestedTableHeader) header).getColumnGroups(aColumn);
                if (enumerationColumnGroup != null) {
                    while (enumerationColumnGroup.hasMoreElements()) {
                        TableColumnGroup tableColumnGroup = (TableColumnGroup) enumerationColumnGroup.nextElement();
                        // Cached per call so a group spanning many columns is measured once.
                        Dimension dim = groupDimension.get(tableColumnGroup); // cache each group's size
                        if (dim == null) {
                            dim = tableColumnGroup.getSize(header.getTable());
                            groupDimension.put(tableColumnGroup, dim);
                        }
                        total += dim.height;
                    }
                }
                result = Math.max(result, total);
            }
        }
        groupDimension.clear();
        return result;
    }

    private Dimension computePreferredSize(long width) {
        TableColumnModel columnModel = header.getColumnModel();
        // Summing in a long and clamping keeps very wide models from overflowing int.
        width += columnModel.getColumnMargin() * columnModel.getColumnCount();
        if (width > Integer.MAX_VALUE) {
            width = Integer.MAX_VALUE;
        }
        return new Dimension((int) width, calculateHeaderHeight());
    }

    /**
     * Preferred width is the sum of the columns' preferred widths plus one column margin per
     * column; the height comes from calculateHeaderHeight.
     */
    public Dimension getPreferredSize(JComponent c) {
        long width = 0;
        Enumeration enumeration = header.getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width += aColumn.getPreferredWidth();
        }
        return computePreferredSize(width);
    }

    /**
     * Linear scan comparing by identity; returns -1 when the column is not in the model.
     */
    public int viewIndexForColumn(TableColumn aColumn) {
        TableColumnModel cm = header.getColumnModel();
        for (int column = 0; column < cm.getColumnCount(); column++) {
            if (cm.getColumn(column) == aColumn) {
                return column;
            }
        }
        return -1;
    }

    /**
     * Returns the column whose right edge (in left-to-right) lies under the point, or null when
     * the point is not near an edge.
     */
    public TableColumn getResizingColumn(Point p, int column) {
        if (column == -1) {
            return null;
        }

        // locate the header cell under the point in the nested header rows
        int row = ((NestedTableHeader) header).getRowCount();
        // Header rows are taken to be of equal height, so the row under the point is p.y divided
        // by the header height over the row count.
        int rowHeight = header.getHeight() / row;
        row = p.y / rowHeight;
        Rectangle r = ((NestedTableHeader) header).getCellRect(row, column);

        // Shrinking by 3px on each side leaves a grab zone at both edges; a point inside the
        // shrunk cell is not on an edge. For a cell at x 100 with width 80, r becomes x 103 and
        // width 74, so its midpoint is 140.
        r.grow(-3, 0);
        if (r.contains(p)) {
            return null;
        }
        int midPoint = r.x + r.width / 2;
        int columnIndex;
        if (header.getComponentOrientation().isLeftToRight()) {
            // In left-to-right, a point left of the midpoint is on the edge shared with the
            // previous column; with p.x 101 in the example above, column - 1 is returned. Column
            // 0's left edge gives -1 and so null.
            columnIndex = (p.x < midPoint) ? column - 1 : column;
        }
        else {
            columnIndex = (p.x < midPoint) ? column : column - 1;
        }
        if (columnIndex == -1) {
            return null;
        }
        return header.getColumnModel().getColumn(columnIndex);
    }

    private boolean isColumnResizable(TableColumn aColumn) {
        return aColumn != null && header.getResizingAllowed() && aColumn.getResizable();
    }

    /**
     * Clears any previous drag or resize, then starts one. The return value is the anchor for
     * mouseDragged: 0 when nothing starts, p.x for a drag. For a resize it is p.x minus the
     * current width, so that a later x minus the anchor equals the new width. With width 80, a
     * press at 300 gives an anchor of 220, and dragging to 310 sets width 90.
     */
    public int mousePressed(MouseEvent e) {
        int retVal = 0;
        header.setDraggedColumn(null);
        header.setResizingColumn(null);
        header.setDraggedDistance(0);

        Point p = e.getPoint();
        TableColumnModel columnModel = header.getColumnModel();
        int index = header.columnAtPoint(p);
        if (index != -1) {
            TableColumn resizingColumn = getResizingColumn(p, index);
            if (isColumnResizable(resizingColumn)) {
                header.setResizingColumn(resizingColumn);
                if (header.getComponentOrientation().isLeftToRight()) {
                    retVal = p.x - resizingColumn.getWidth();
                }
                else {
                    retVal = p.x + resizingColumn.getWidth();
                }
                // start resizing a column group
                if (header instanceof NestedTableHeader) {
                    // Uses the same equal-row division as getResizingColumn; a group found at that
                    // row and the resizing column's view index turns the resize into a group
                    // resize.
                    int row = ((NestedTableHeader) header).getRowCount();
                    int rowHeight = header.getSize().height / row;
                    row = p.y / rowHeight;
                    int viewIndex = viewIndexForColumn(resizingColumn);
                    TableColumnGroup columnGroup = ((NestedTableHeader) header).getTableColumnGroup(row, viewIndex);
                    if (columnGroup != null) {
                        startGroupResize(columnGroup);
                    }
                }
            }
            else if (header.getReorderingAllowed()) {
                int rowCount = header instanceof NestedTableHeader ? ((NestedTableHeader) header).getRowCount() : 1;
                // with several header rows, only the original header row starts a column drag
                if (rowCount == 1 || ((NestedTableHeader) header).isMouseOnOriginalTableHeader(p)) {
                    TableColumn hitColumn = columnModel.getColumn(index);
                    header.setDraggedColumn(hitColumn);
                    retVal = p.x;
                }
            }
        }
        return retVal;
    }

    public void mouseReleased(MouseEvent e, int draggedStart) {
        // reset table column group
        resizingGroup = null;
        groupColumns = null;
        groupColumnWidths = null;
        groupStartWidth = -1;
    }

    public int mouseDragged(MouseEvent e, int draggedStart) {
        // Returns the anchor for the next drag event: usually draggedStart unchanged, and adjusted
        // when the view scrolls or a column is moved.
        int retVal = draggedStart;

        // x,x0 are really x coordinates,
        // Their difference is how much we've
        // moved in the x axis
        int x = e.getX();
        int x0 = draggedStart;
        TableColumn resizingColumn = header.getResizingColumn();
        TableColumn draggedColumn = header.getDraggedColumn();
        boolean leftToRight = header.getComponentOrientation().isLeftToRight();

        if (resizingColumn != null) {
            int oldWidth = resizingColumn.getWidth();

            int widthChange;
            if (leftToRight) {
                // Because of the anchor chosen in mousePressed, widthChange is the column's new
                // width, not a delta.
                widthChange = x - x0;
            }
            else {
                widthChange = x0 - x;
            }
            // resize group columns with the resizingColumn
            if (resizingGroup == null) {
                resizingColumn.setWidth(widthChange);
            }
            else {
                resizeGroupColumns(widthChange);
            }

            // in a right-to-left scroll pane, resize the table and keep the view position in step
            Container container = header.getParent();
            if (container == null) {
                return retVal;
            }
            container = header.getParent().getParent();
            if (container == null) {
                return retVal;
            }
            if ((container instanceof JScrollPane)) {
                if (!container.getComponentOrientation().isLeftToRight() && !leftToRight) {
                    JTable jTable = header.getTable();
                    if (jTable != null) {
                        JViewport viewport = ((JScrollPane) container).getViewport();
                        int w = viewport.getWidth();
                        // tblDiff is the real change in width. The table is widened by it, and
                        // when the table is at least as wide as the viewport and auto-resize is
                        // off, the view scrolls by tblDiff, clamped to 0 through tw - w. The
                        // anchor is shifted by the same amount so the next event still yields the
                        // right width.
                        int tblDiff = widthChange - oldWidth;
                        int tw = jTable.getWidth() + tblDiff;
                        Dimension sz = jTable.getSize();
                        sz.width += tblDiff;
                        jTable.setSize(sz);

                        if (tw >= w && jTable.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                            Point pt = viewport.getViewPosition();
                            pt.x = Math.max(0, Math.min(tw - w, pt.x + tblDiff));
                            viewport.setViewPosition(pt);
                            retVal = x0 + tblDiff;
                        }
                    }
                }
            }
        }
        else if (draggedColumn != null) {
            TableColumnModel cm = header.getColumnModel();
            int distance = x - x0;
            // A distance of 0 counts as rightward. The neighbour to swap with is the next view
            // index, reversed in right-to-left.
            int direction = (distance < 0) ? -1 : 1;
            int columnIndex = viewIndexForColumn(draggedColumn);
            int newColumnIndex = columnIndex + (leftToRight ? direction : -direction);

            boolean mayReorder;
            // Within a column group, a column may only move among the group's own columns
            TableColumnGroup parentGroup = header instanceof NestedTableHeader ? (TableColumnGroup) ((NestedTableHeader) header).getParent(draggedColumn) : null;
            if (parentGroup != null) {
                List children = parentGroup.getChildren();
                // find the leftmost (minChildIndex) and the rightmost (maxChildIndex) view index of the group's columns
                int maxChildIndex = 0;
                int minChildIndex = cm.getColumnCount() - 1;
                List<TableColumn> leaves = new ArrayList<TableColumn>();
                addLeafColumns(children, leaves);
                for (TableColumn leaf : leaves) {
                    // Nested sub-groups contribute the view indexes of their leaf columns.
                    int index = viewIndexForColumn(leaf);
                    if (index > maxChildIndex) {
                        maxChildIndex = index;
                    }
                    if (index < minChildIndex) {
                        minChildIndex = index;
                    }
                }
                mayReorder = minChildIndex <= newColumnIndex && newColumnIndex <= maxChildIndex; // if the "index to be at" is within current columnGroup start to end index
            }
            else {
                mayReorder = 0 <= newColumnIndex && newColumnIndex < cm.getColumnCount(); // if the "index to be at" is within allowed index range
            }
            if (mayReorder) {
                // The columns swap once the drag passes half of the neighbour's width. With a 60px
                // neighbour and a distance of 35, the anchor moves by 60, the remaining drag
                // distance becomes -25 and the column moves one place.
                int width = cm.getColumn(newColumnIndex).getWidth();
                if (Math.abs(distance) > width / 2) {
                    retVal = draggedStart + direction * width;
                    header.setDraggedDistance(distance - direction * width);
                    cm.moveColumn(columnIndex, newColumnIndex);
                    return retVal;
                }
            }

            // With no swap, only the drag distance changes; with the default column model, moving
            // a column onto its own index fires a move event without changing order, which prompts
            // the header to repaint.
            dragColumnBy(distance, columnIndex);
        }

        return retVal;
    }

    /**
     * Group-resize state: set in startGroupResize, read by resizeGroupColumns and cleared in
     * mouseReleased. groupColumnWidths holds each column's width at the start, at the same
     * position as the column in groupColumns.
     */
    private int groupStartWidth;
    private TableColumnGroup resizingGroup;
    private List<TableColumn> groupColumns;
    private List<Integer> groupColumnWidths;

    private void startGroupResize(TableColumnGroup group) {
        groupColumns = new ArrayList<TableColumn>();
        groupColumnWidths = new ArrayList<Integer>();
        collectGroupColumns(group);
        // The resizing column's width at the press; each group delta is measured from it.
        groupStartWidth = header.getResizingColumn().getWidth();
        for (TableColumn column : groupColumns) {
            groupColumnWidths.add(column.getWidth());
        }
        // Set last, because mouseDragged chooses the group path as soon as resizingGroup is
        // non-null.
        resizingGroup = group;
    }

    /**
     * newWidth is the resizing column's new width. The delta from its start width is spread over
     * all leaf columns of the group, with the first columns taking one extra pixel each for the
     * remainder, so +10 over three columns gives +4, +3, +3. Widths are rebuilt from the start
     * widths, so successive drag events do not add up.
     */
    private void resizeGroupColumns(int newWidth) {
        int groupDelta = newWidth - groupStartWidth;
        int baseDelta = groupDelta / groupColumns.size();
        int remainder = groupDelta % groupColumns.size();
        for (int i = 0; i < groupColumns.size(); i++) {
            TableColumn column = groupColumns.get(i);
            int startWidth = groupColumnWidths.get(i);
            int newColWidth = startWidth + (i < remainder ? baseDelta + 1 : baseDelta);
            column.setWidth(newColWidth);
            column.setPreferredWidth(newColWidth);
        }
    }

    /**
     * Depth-first over the group tree, appending only leaf columns in child order and skipping
     * null children.
     */
    private void collectGroupColumns(TableColumnGroup group) {
        for (Object each : group.getChildren()) {
            if (each == null) continue;
            if (each instanceof TableColumnGroup) {
                collectGroupColumns((TableColumnGroup) each);
            }
            else if (each instanceof TableColumn) {
                groupColumns.add((TableColumn) each);
            }
        }
    }

    /**
     * Same depth-first leaf walk, used to find the view-index range a grouped column may move
     * within.
     */
    private void addLeafColumns(List children, List<TableColumn> leaves) {
        for (Object each : children) {
            if (each instanceof TableColumnGroup) {
                addLeafColumns(((TableColumnGroup) each).getChildren(), leaves);
            }
            else if (each instanceof TableColumn) {
                leaves.add((TableColumn) each);
            }
        }
    }

    /**
     * Records the pending drag offset without reordering; -1 skips the repaint-triggering move.
     */
    private void dragColumnBy(int distance, int column) {
        header.setDraggedDistance(distance);
        if (column != -1) {
            header.getColumnModel().moveColumn(column, column);
        }
    }
}
