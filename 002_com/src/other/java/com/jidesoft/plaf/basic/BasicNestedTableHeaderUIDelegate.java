/*
 * Paints and sizes a multi-level Swing table header, where group cells (CellSizer) sit above leaf
 * columns, and handles the press, drag and release sequence for resizing and reordering. paint
 * walks the columns left to right. It paints each enclosing group once, at its computed size, then
 * paints the leaf below the stacked group heights, and paints any dragged column last at its
 * offset. mousePressed chooses between resize and drag and returns an x origin; mouseDragged takes
 * such an origin as pressXOfResizing and returns an updated one. When the pressed cell belongs to
 * a group, beginGroupResize snapshots the group's leaf widths so drags spread the change over
 * them, and mouseReleased discards that snapshot.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.CellSizer;
import com.jidesoft.grid.TableHeaderBase;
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

public class BasicNestedTableHeaderUIDelegate extends TableHeaderUIDelegate {
    /**
     * The header this UI delegate is responsible for.
     */
    protected JTableHeader header;

    /**
     * The renderer pane used to paint the header cells.
     */
    protected CellRendererPane rendererPane;

    /**
     * Creates a UIDelegate for the specified header.
     *
     * @param header       the header component for which this UIDelegate is responsible
     * @param rendererPane see {@link #rendererPane}
     */
    public BasicNestedTableHeaderUIDelegate(JTableHeader header, CellRendererPane rendererPane) {
        this.header = header;
        this.rendererPane = rendererPane;
    }

    /**
     * Lays out columns by accumulating paintRect.x over column widths in model order. For example,
     * a 60 px high header with two 20 px groups above a column paints that leaf at y 40 with
     * height 20.
     */
    public void paint(Graphics g, JComponent c) {
        TableColumnModel cm = header.getColumnModel();
        if (cm == null) return;

        Rectangle clip = g.getClipBounds();
        Rectangle cellRect = null;
        // Stays 0 here, so each leaf cell is exactly as wide as its column.
        int columnMargin = 0;
        Dimension size = header.getSize();
        Rectangle paintRect = new Rectangle(0, 0, size.width, size.height);

        // Both collections live for one paint call only: sizes are computed once per group, and a
        // group spanning several columns is painted only by the first column that reaches it.
        Map groupHeaderSizes = new HashMap();

        TableColumn draggedColumn = header.getDraggedColumn();
        // Counts loop iterations, so it holds the current column's view index and is passed as
        // such to paintColumnHeader.
        int draggedColumnIndex = 0;

        Set paintedGroups = new HashSet();
        for (Enumeration enu = header.getColumnModel().getColumns(); enu.hasMoreElements(); draggedColumnIndex++) {
            // Reset for every column, because the group loop below moves y down and shrinks the
            // height for the previous column.
            paintRect.height = size.height;
            paintRect.y = 0;

            TableColumn aColumn = (TableColumn) enu.nextElement();

            // group header
            Enumeration currentLevelColumns = ((TableHeaderBase) header).getSpannedColumns(aColumn);
            if (currentLevelColumns != null) {
                int height = 0;
                while (currentLevelColumns.hasMoreElements()) {
                    CellSizer group = (CellSizer) currentLevelColumns.nextElement();
                    Rectangle groupSize = (Rectangle) groupHeaderSizes.get(group);
                    if (groupSize == null) {
                        // Copying paintRect gives the group the x of its first leaf reached and
                        // the y just below the groups already stacked above it.
                        groupSize = new Rectangle(paintRect);
                        Dimension groupDimension = group.getGroupSize(header.getTable());
                        groupSize.width = groupDimension.width;
                        groupSize.height = groupDimension.height;
                        groupHeaderSizes.put(group, groupSize);
                    }
                    boolean painted = paintedGroups.contains(group);
                    if (!painted) {
                        paintGroupHeader(g, groupSize, group);
                        paintedGroups.add(group);
                    }
                    height += groupSize.height;
                    // Each group pushes the leaf area down by the group's height, so the leaf
                    // takes whatever height remains.
                    paintRect.height = size.height - height;
                    paintRect.y = height;
                }
            }

            paintRect.width = columnMargin + aColumn.getWidth();

            // Only leaf cells are clipped; group cells above are painted whatever the clip.
            if (paintRect.intersects(clip)) {
                if (aColumn != draggedColumn) {
                    paintColumnHeader(g, paintRect, draggedColumnIndex);
                }
                else {
                    // Save the draw rect so we can paint the column being dragged
                    // last. Otherwise, it gets clipped by the next column.
                    cellRect = (Rectangle) paintRect.clone();
                }
            }

            // Advances for skipped and dragged columns too, so later columns stay aligned.
            paintRect.x += paintRect.width;
        }

        paintedGroups.clear();
        groupHeaderSizes.clear();

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null && cellRect != null) {
            // The dragged column's slot is first erased with the parent's background, then
            // refilled and repainted shifted by the dragged distance, keeping only the leaf row's
            // y and height saved during the loop.
            int draggedColumnViewIndex = viewIndexForColumn(draggedColumn);
            Rectangle redrawRect = header.getHeaderRect(draggedColumnViewIndex);
            redrawRect.y = cellRect.y;
            redrawRect.height = cellRect.height;

            //erase the header with background color of parent
            g.setColor(header.getParent().getBackground());
            g.fillRect(redrawRect.x, redrawRect.y, redrawRect.width, redrawRect.height);

            //draw the dragged column at its dragged position
            redrawRect.x += header.getDraggedDistance();
            g.setColor(header.getBackground());
            g.fillRect(redrawRect.x, redrawRect.y, redrawRect.width, redrawRect.height);

            paintColumnHeader(g, redrawRect, draggedColumnViewIndex);
        }
    }

    private Component getColumnHeaderComponent(TableColumn aColumn, int columnIndex) {
        TableColumn dragCol = aColumn;
        // A CellSizer column supplies its effective renderer; any other column uses its own
        // renderer, falling back to the header default. Cells render as unselected, unfocused, row
        // 0.
        TableCellRenderer renderer = (aColumn instanceof CellSizer) ? ((CellSizer) aColumn).getEffectiveHeaderRenderer() : aColumn.getHeaderRenderer();
        if (renderer == null) {
            renderer = header.getDefaultRenderer();
        }
        return renderer.getTableCellRendererComponent(header.getTable(), dragCol.getHeaderValue(), false, false, 0, columnIndex);
    }

    private void paintColumnHeader(Graphics g, Rectangle cellRect, int columnIndex) {
        // The same index selects the column from the model and is handed to the renderer as its
        // column.
        Component component = getColumnHeaderComponent(header.getColumnModel().getColumn(columnIndex), columnIndex);
        rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }

    private void paintGroupHeader(Graphics g, Rectangle cellRect, CellSizer sizer) {
        // Group cells pass -2 as the column, a value outside the model's index range.
        Component component = getColumnHeaderComponent(sizer, -2);
        rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }

    /**
     * Takes, for each column, its renderer's preferred height plus the heights of every group
     * above it, and keeps the maximum. For example, a leaf of 18 under groups of 20 and 22 needs
     * 60, which wins over a 25 px ungrouped column.
     */
    private int computeMaxHeaderHeight() {
        int height = 0;
        TableColumnModel columnModel = header.getColumnModel();

        Map groupHeaderSizes = new HashMap();
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            TableColumn aColumn = columnModel.getColumn(column);

            TableCellRenderer renderer = aColumn.getHeaderRenderer();
            if (renderer == null) {
                renderer = header.getDefaultRenderer();
            }
            if (renderer != null) {
                Component comp = renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(), false, false, 0, column);
                int columnHeight = comp.getPreferredSize().height;
                // A leaf's own height always counts; the group heights above it are added to it.
                if (header instanceof TableHeaderBase && ((TableHeaderBase) header).isSpanning()) {
                    columnHeight = comp.getPreferredSize().height;
                }

                // add the heights of the groups above this column
                Enumeration currentLevelColumns = ((TableHeaderBase) header).getSpannedColumns(aColumn);
                if (currentLevelColumns != null) {
                    while (currentLevelColumns.hasMoreElements()) {
                        CellSizer group = (CellSizer) currentLevelColumns.nextElement();
                        // Group sizes are cached for this call so a group shared by several
                        // columns is measured once.
                        Dimension groupSize = (Dimension) groupHeaderSizes.get(group);
                        if (groupSize == null) {
                            groupSize = group.getGroupSize(header.getTable());
                            groupHeaderSizes.put(group, groupSize);
                        }
                        columnHeight += groupSize.height;
                    }
                }

                height = Math.max(height, columnHeight);
            }
        }
        groupHeaderSizes.clear();
        return height;
    }

    /**
     * Widths arrive as long so a large sum can be clamped instead of wrapping when cast to int.
     */
    private Dimension createPreferredSize(long width) {
        if (width > Integer.MAX_VALUE) {
            width = Integer.MAX_VALUE;
        }
        return new Dimension((int) width, computeMaxHeaderHeight());
    }

    public Dimension getPreferredSize(JComponent c) {
        // Summed in a long over all preferred widths; the height comes from
        // computeMaxHeaderHeight.
        long width = 0;
        for (Enumeration enu = header.getColumnModel().getColumns(); enu.hasMoreElements();) {
            TableColumn aColumn = (TableColumn) enu.nextElement();
            width = width + aColumn.getPreferredWidth();
        }
        return createPreferredSize(width);
    }

    /**
     * Return the index for the specified column within the view.
     *
     * @param aColumn the column for which to get the index.
     * @return int  the view index for aColumn.
     */
    public int viewIndexForColumn(TableColumn aColumn) {
        // Compares by identity with a linear scan, returning -1 when the column is not in the
        // model.
        TableColumnModel cm = header.getColumnModel();
        for (int column = 0; column < cm.getColumnCount(); column++) {
            if (cm.getColumn(column) == aColumn) {
                return column;
            }
        }
        return -1;
    }

    /**
     * Decides whether point p lies on a resize border of the cell at view column column, returning
     * the column to resize or null.
     */
    public TableColumn getResizingColumn(Point p, int column) {
        if (column == -1) {
            return null;
        }

        int level = 1;
        if (header instanceof TableHeaderBase) {
            level = ((TableHeaderBase) header).getMaxDepth();
        }

        // Rows are assumed equal in height: a 60 px header of depth 3 gives 20 px rows, so y 45
        // falls in row 2.
        int rowHeight = header.getHeight() / level;
        int row = p.y / rowHeight;

        Rectangle r = ((TableHeaderBase) header).getSpanRect(row, column);
        // Shrinking by 3 px on each side leaves a border zone; a point inside the shrunk rectangle
        // is within the cell, not on an edge.
        r.grow(-3, 0);
        boolean rowAtSpan = r.contains(p);

        if (rowAtSpan) {
            return null;
        }

        // In left-to-right layout the left half's border resizes the previous column and the right
        // half's resizes this one; right-to-left reverses that.
        int midPoint = r.x + r.width / 2;
        int columnIndex;

        if (header.getComponentOrientation().isLeftToRight()) {
            columnIndex = (p.x < midPoint) ? column - 1 : column;
        }
        else {
            columnIndex = (p.x < midPoint) ? column : column - 1;
        }
        // Column 0's leading edge has no column before it to resize.
        if (columnIndex == -1) {
            return null;
        }
        return header.getColumnModel().getColumn(columnIndex);
    }

    /**
     * To see if the column can resize.
     *
     * @param resizingColumn the column to check with
     * @return true if the column can resize.
     */
    private boolean isColumnResizable(TableColumn resizingColumn) {
        // A null column counts as not resizable.
        return resizingColumn != null && (header.getResizingAllowed() && resizingColumn.getResizable());
    }

    /**
     * Clears any drag or resize left from earlier gestures before deciding what the press starts.
     */
    public int mousePressed(MouseEvent e) {
        header.setDraggedColumn(null);
        header.setResizingColumn(null);
        header.setDraggedDistance(0);

        Point p = e.getPoint();

        // First find which header cell was hit
        TableColumnModel columnModel = header.getColumnModel();
        int index = header.columnAtPoint(p);

        if (index != -1) {
            // Now check to see if the header's cell separator was hit.
            // Adjust the rect up by a few pixels so that the mouse need not be
            // absolutely accurate.
            TableColumn resizingColumn = getResizingColumn(p, index);
            if (isColumnResizable(resizingColumn)) {
                header.setResizingColumn(resizingColumn);

                int mouseX;
                if (header.getComponentOrientation().isLeftToRight()) {
                    // The origin is set one column width away from the press so mouseDragged can
                    // read the new width as a difference: width 100 pressed at x 300 gives 200,
                    // and dragging to 310 yields 110.
                    mouseX = p.x - resizingColumn.getWidth();
                }
                else {
                    mouseX = p.x + resizingColumn.getWidth();
                }

                // If the press row holds a group cell over the resizing column, the drag resizes
                // all its leaves together.
                if (header instanceof TableHeaderBase) {
                    int maxDepth = ((TableHeaderBase) header).getMaxDepth();
                    int rowHeight = header.getSize().height / maxDepth;
                    int row = p.y / rowHeight;
                    int column = viewIndexForColumn(resizingColumn);
                    CellSizer sizer = ((TableHeaderBase) header).getGroupAt(row, column);
                    if (sizer != null) {
                        beginGroupResize(sizer);
                    }
                }
                return mouseX;
            }
            else if (header.getReorderingAllowed()) {
                TableColumn hitColumn = null;
                int maxDepth = 1;
                if (header instanceof TableHeaderBase) {
                    maxDepth = ((TableHeaderBase) header).getMaxDepth();
                }
                if (maxDepth == 1) {
                    hitColumn = columnModel.getColumn(index);
                    header.setDraggedColumn(hitColumn);
                    return p.x;
                }
                else if (((TableHeaderBase) header).isLeafAt(p)) {
                    hitColumn = columnModel.getColumn(index);
                    header.setDraggedColumn(hitColumn);
                    return p.x;
                }
            }
        }
        return 0;
    }

    /**
     * Ends any group resize; resizingStartWidth goes back to -1 and resizingGroup to null, so
     * later drags resize single columns.
     */
    public void mouseReleased(MouseEvent e, int pressXOfResizing) {
        resizingGroup = null;
        groupColumns = null;
        groupWidths = null;
        resizingStartWidth = -1;
    }

    /**
     * Returns the origin to use for the next drag event, which changes when a column swap or a
     * scroll shifts it.
     */
    public int mouseDragged(MouseEvent e, int pressXOfResizing) {
        int mouseX = e.getX();
        int medX = pressXOfResizing;
        TableColumn resizingColumn = header.getResizingColumn();
        TableColumn draggedColumn = header.getDraggedColumn();

        boolean headerLeftToRight = header.getComponentOrientation().isLeftToRight();

        if (resizingColumn != null) {
            int oldWidth = resizingColumn.getWidth();
            int newWidth;
            if (headerLeftToRight) {
                // In right-to-left layout the origin lies to the right of the pointer, so the
                // subtraction is reversed.
                newWidth = mouseX - medX;
            }
            else {
                newWidth = medX - mouseX;
            }

            if (resizingGroup != null) {
                // resize the group
                distributeWidthDelta(newWidth);
            }
            else {
                // resize the column
                resizingColumn.setWidth(newWidth);
            }

            // The remaining steps run only when the header sits in a viewport inside a
            // JScrollPane, and act only when both are right-to-left.
            Container container;
            if ((container = header.getParent()) == null) {
                return pressXOfResizing;
            }
            if ((container = header.getParent().getParent()) == null ||
                    !(container instanceof JScrollPane)) {
                return pressXOfResizing;
            }

            if (!container.getComponentOrientation().isLeftToRight() && !headerLeftToRight) {
                if (header.getTable() != null) {
                    JTable table = header.getTable();
                    JViewport viewport = ((JScrollPane) container).getViewport();
                    int viewportWidth = viewport.getWidth();
                    int diff = newWidth - oldWidth;
                    // The table grows by the same amount as the column, and with auto-resize off
                    // the view scrolls with it.
                    int newHeaderWidth = table.getWidth() + diff;
                    Dimension tableSize = table.getSize();
                    tableSize.width += diff;
                    table.setSize(tableSize);

                    // Resize a table
                    if (newHeaderWidth >= viewportWidth &&
                            (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)) {
                        Point p = viewport.getViewPosition();
                        // The view x is clamped between 0 and the overflow beyond the viewport:
                        // table 900, viewport 600 and x 250 plus a diff of 80 gives 300.
                        p.x = Math.max(0, Math.min(newHeaderWidth - viewportWidth, p.x + diff));
                        viewport.setViewPosition(p);

                        // Update the original X position so we don't continue to scroll
                        pressXOfResizing += diff;
                    }
                }
            }
        }

        else if (draggedColumn != null) {
            TableColumnModel cm = header.getColumnModel();
            // The distance is measured from the current origin, which is reset after each swap.
            int draggedDistance = mouseX - medX;
            int direction = (draggedDistance < 0) ? -1 : 1;

            int columnIndex = viewIndexForColumn(draggedColumn);
            // The candidate neighbour sits in the drag direction, mirrored for right-to-left.
            int newColumnIndex = columnIndex + (headerLeftToRight ? direction : -direction);

            // the range of view indices within which the dragged column may be moved
            int firstColumn = 0;
            int lastColumn = cm.getColumnCount() - 1;
            if (header instanceof TableHeaderBase) {
                TableHeaderBase tableHeader = (TableHeaderBase) header;
                CellSizer topValue = (CellSizer) tableHeader.findValue(draggedColumn);
                // A grouped column may move only between the lowest and highest view indices of
                // its group's leaf list.
                if (topValue != null) {
                    List<Object> leafs = topValue.getLeafColumns();
                    firstColumn = cm.getColumnCount() - 1;
                    lastColumn = 0;
                    for (Object o : leafs) {
                        int index = 0;
                        if (o instanceof TableColumn) {
                            TableColumn column = (TableColumn) o;
                            index = viewIndexForColumn(column);
                        }
                        if (index > lastColumn) {
                            lastColumn = index;
                        }
                        if (index < firstColumn) {
                            firstColumn = index;
                        }
                    }
                }
                else {
                    // the ungrouped columns around the dragged column
                    int left = columnIndex - 1;
                    for (; left >= 0; left--) {
                        if (tableHeader.findValue(cm.getColumn(left)) != null) {
                            break;
                        }
                    }
                    int right = columnIndex + 1;
                    for (; right < cm.getColumnCount(); right++) {
                        if (tableHeader.findValue(cm.getColumn(right)) != null) {
                            break;
                        }
                    }
                    firstColumn = left + 1;
                    lastColumn = right - 1;
                }
            }

            // Swaps once the pointer passes half the neighbour's width: at width 80 a drag of 45
            // swaps, moves the origin by 80 and leaves a distance of -35.
            if (firstColumn <= newColumnIndex && newColumnIndex <= lastColumn) {
                int width = cm.getColumn(newColumnIndex).getWidth();
                if (Math.abs(draggedDistance) > (width / 2)) {
                    medX = medX + direction * width;
                    header.setDraggedDistance(draggedDistance - (direction * width));

                    cm.moveColumn(columnIndex, newColumnIndex);

                    return medX;
                }
            }
            // Below the swap threshold only the visual offset changes.
            applyDragOffset(draggedDistance, columnIndex);
        }

        return pressXOfResizing;
    }

    /**
     * Collects the group's leaves and records the resizing column's width and each leaf's width;
     * resizingGroup is set last, so mouseDragged switches to group mode only once the snapshot is
     * complete. Needs the header's resizing column to be set beforehand.
     */
    private void beginGroupResize(CellSizer sizer) {
        groupColumns = new ArrayList<TableColumn>();
        groupWidths = new ArrayList<Integer>();
        collectGroupColumns(sizer);
        resizingStartWidth = header.getResizingColumn().getWidth();
        for (TableColumn column : groupColumns) {
            groupWidths.add(column.getWidth());
        }
        resizingGroup = sizer;
    }

    /**
     * Works from the start widths, not the current ones, so repeated drag events do not compound.
     * The difference from the start width is split evenly, and the remainder goes one pixel each
     * to the first columns: a 7 px growth over 3 leaves gives 3, 2 and 2.
     */
    private void distributeWidthDelta(int newWidth) {
        int totalWidthDelta = newWidth - resizingStartWidth;
        int widthDeltaPerColumn = totalWidthDelta / groupColumns.size();
        int modulo = totalWidthDelta % groupColumns.size();
        for (int i = 0; i < groupColumns.size(); i++) {
            TableColumn column = groupColumns.get(i);
            int startWidth = groupWidths.get(i);
            int width = startWidth + widthDeltaPerColumn + ((i < modulo) ? 1 : 0);
            column.setWidth(width);
            column.setPreferredWidth(width);
        }
    }

    /**
     * Leaf columns of the group being resized, in the same order as groupWidths.
     */
    private List<TableColumn> groupColumns;
    private List<Integer> groupWidths;
    /**
     * Resizing column's width when the group resize began, and -1 after release.
     */
    private int resizingStartWidth;
    /**
     * Non-null only during a group resize; mouseDragged checks it to choose between group and
     * single-column resizing.
     */
    private CellSizer resizingGroup;

    /**
     * Walks nested groups depth-first, skipping nulls and appending table columns in leaf-list
     * order.
     */
    private void collectGroupColumns(CellSizer sizer) {
        List<Object> leafs = sizer.getLeafColumns();
        for (Object o : leafs) {
            if (o == null) {
                continue;
            }
            if (o instanceof CellSizer) {
                collectGroupColumns((CellSizer) o);
            }
            else if (o instanceof TableColumn) {
                groupColumns.add((TableColumn) o);
            }
        }
    }

    private void applyDragOffset(int draggedDistance, int columnIndex) {
        header.setDraggedDistance(draggedDistance);
        if (columnIndex != -1) {
            // Moving the column onto its own index leaves the column order unchanged.
            header.getColumnModel().moveColumn(columnIndex, columnIndex);
        }
    }
}
