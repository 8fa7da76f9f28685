/*
 * Draws tree connector lines and expand/collapse handle icons on top of a TreeTable, after the
 * superclass has painted the cells and spans. paint works out which rows can be on screen and
 * checks whether a column is being dragged in the header. It then calls paintTreeLine either at
 * the resting position or, through paintSpanDraggedArea, shifted by the header's dragged distance.
 * paintTreeLine draws only when the expandable column's renderer yields a TreeExpandablePanel that
 * is not a MarginExpandablePanel. For each row it draws one vertical line per ancestor level, then
 * a horizontal leg and the handle icon.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.MarginExpandablePanel;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeExpandablePanel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.utils.PortingUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * TreeTableUIDelegate for all Java platforms. It will paint all span column.
 */
public class BasicTreeTableUIDelegate extends BasicCellSpanTableUIDelegate {

    /**
     * Constructor.
     */
    public BasicTreeTableUIDelegate(JTable table, CellRendererPane cellRendererPane) {
        super(table, cellRendererPane);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // The superclass paints cells and spans first, so the lines and icons drawn below end up
        // on top of them.
        super.paint(g, c);

        JTable table = this.table;
        // Tree lines need TreeTable rows, levels and the expandable column, so any other JTable
        // gets only the base painting.
        if (!(table instanceof TreeTable)) {
            return;
        }
        TreeTable treeTable = (TreeTable) table;
        Object clientPropertyObject = treeTable.getClientProperty("TreeTable.paintTreeLineOnTreeTable");
        // Only an explicit Boolean false turns the lines off; a missing or non-Boolean property
        // leaves painting on.
        if (clientPropertyObject instanceof Boolean && !(Boolean) clientPropertyObject) {
            return;
        }

        Rectangle clip = g.getClipBounds();
        Rectangle bounds = treeTable.getBounds();
        // account for the fact that the graphics has already been translated
        // into the table's bounds
        bounds.y = 0;
        bounds.x = 0;

        int startingRow = 0;
        int endingRow = -1;

        if (treeTable.getRowCount() <= 0 || treeTable.getColumnCount() <= 0 || !bounds.intersects(clip)) {
            return;
        }

        Rectangle screenVisibleBounds = PortingUtils.getScreenBounds(this.table); // we need to check visible bounds because table can be partially invisible and we are not suppose to paint that part

        // we can't use the g's clip bound because it includes the decoration area as well. We only want paint content (inside inner border) area.
        Point p1 = new Point(0, 0);
        // The corners (0,0) and (width-1,height-1) of the screen bounds are mapped into table
        // coordinates, so the rows between them are the ones that can appear on screen.
        Point p2 = new Point(screenVisibleBounds.width - 1, screenVisibleBounds.height - 1);
        SwingUtilities.convertPointFromScreen(p1, table);
        SwingUtilities.convertPointFromScreen(p2, table);

        startingRow = treeTable.originalRowAtPoint(p1);
        endingRow = treeTable.originalRowAtPoint(p2);
        // A row index of zero or less for the top corner is treated as the first row.
        if (startingRow <= 0)
            startingRow = 0;
        // A row index of zero or less for the bottom corner falls back to the last row, so the
        // rest of the table is covered.
        if (endingRow <= 0)
            endingRow = treeTable.getRowCount() - 1;

        JTableHeader header = treeTable.getTableHeader();
        final TableColumn draggedColumn = header == null ? null : header.getDraggedColumn();
        int expandableColumn = ((TreeTable) this.table).getExpandableColumn();
        // When the expandable column is dragged, or when no expandable column is set and view
        // column 0 is dragged, nothing is painted here. In those cases paintSpanDraggedArea draws
        // the lines with the drag offset, so each case is drawn exactly once.
        if (draggedColumn == null) { // no column being dragged
            paintTreeLine(g, startingRow, endingRow, 0);
        }
        else if (draggedColumn.getModelIndex() != expandableColumn) {// column being dragged is not expandable column
            if (expandableColumn != -1 || treeTable.convertColumnIndexToView(draggedColumn.getModelIndex()) != 0) { // column being dragged is not the first view column
                paintTreeLine(g, startingRow, endingRow, 0);
            }
        }
        // draggedColumn can only be non-null when header is non-null, so header is used here
        // without a check.
        if (draggedColumn != null) {
            paintSpanDraggedArea(g, startingRow, endingRow, draggedColumn, header.getDraggedDistance());
        }
    }

    @Override
    public void paintSpanDraggedArea(Graphics g, int startingRow, int endingRow, TableColumn draggedColumn, int draggedDistance) {
        super.paintSpanDraggedArea(g, startingRow, endingRow, draggedColumn, draggedDistance);
        int expandableColumn = ((TreeTable) table).getExpandableColumn();
        int modelIndex = draggedColumn.getModelIndex();
        // The dragged column carries the tree, so its lines move with it by draggedDistance.
        if (expandableColumn == modelIndex) {
            paintTreeLine(g, startingRow, endingRow, draggedDistance);
            return;
        }
        // This mirrors the test in paint. With no expandable column set, the tree sits in view
        // column 0, so dragging that column also shifts the lines.
        if (expandableColumn != -1 || table.convertColumnIndexToView(modelIndex) != 0) { // column being dragged is not the first view column
            return;
        }
        paintTreeLine(g, startingRow, endingRow, draggedDistance);
    }

    /**
     * The pattern {0,2,0,2} with square caps gives one-pixel dots every two pixels. Phase 1
     * offsets these dots by one pixel from dashedStrokeNoPhase, which is used for the horizontal
     * legs.
     */
    private static final BasicStroke dashedStroke =
            new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1, new float[]{0, 2, 0, 2}, 1);

    private static final BasicStroke dashedStrokeNoPhase =
            new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1, new float[]{0, 2, 0, 2}, 0);

    /**
     * All x values are computed left to right and shifted by extraXAxis, then mirrored as
     * totalWidth - x only when drawing right to left. lastRowAtLevel keeps, for each level, the
     * row where that level's vertical line was last ended, so later rows under the same parent
     * skip it. xPosAtLevel holds the y where each level's vertical line starts.
     */
    private void paintTreeLine(Graphics g, int startingRow, int endingRow, int extraXAxis) {
        TreeTable table = ((TreeTable) this.table);
        Map<Integer, Integer> lastRowAtLevel = new HashMap<Integer, Integer>();
        Map<Integer, Integer> xPosAtLevel = new HashMap<Integer, Integer>();

        int totalWidth = table.getWidth();
        boolean leftToRight = table.getComponentOrientation().isLeftToRight();

        // showRootHandles (isExpandIconVisible) decides whether handle icons are drawn at all.
        // showsRootHandles (getShowsRootHandles) decides whether level-0 rows get lines and
        // handles, and picks the +8 or -8 x offset.
        boolean showRootHandles = table.isExpandIconVisible();
        int column = table.getExpandableColumnViewIndex();

        boolean showLeafNodeTreeLines = table.isShowLeafNodeTreeLines();

        int indent = table.getIndent();
        boolean isDashed = UIDefaultsLookup.getBoolean("Tree.lineTypeDashed");
        boolean showsRootHandles = table.getShowsRootHandles();
        boolean showLines = table.isShowTreeLines();

        boolean isVariableHeightRow = table.isRespectRenderPreferredHeight();

        Color lineColor = table.getTreeLineColor();

        // tree lines are only painted here for TreeExpandablePanel renderers
        Object value = table.getValueAt(startingRow, column);
        // Only the first painted row's renderer is checked; the decision holds for the whole
        // range.
        TableCellRenderer renderer = table.getCellRenderer(startingRow, column);
        Component c = renderer.getTableCellRendererComponent(table, value, false, false,
                startingRow, column);

        // Margin panels are rejected before the TreeExpandablePanel test below.
        if (c instanceof MarginExpandablePanel) {
            return;
        }

        if (c instanceof TreeExpandablePanel) {
        }
        else {
            return;
        }

        // x position of the expandable column, shifted by the dragged distance
        int xBaseWhenColumnStopShifting = extraXAxis;
        // For example, if the expandable column is view column 2, columns 0 and 1 are 100 and 80
        // wide, and extraXAxis is 15, the base is 195.
        for (int i = 0; i < column; i++) {
            xBaseWhenColumnStopShifting += table.getColumnModel().getColumn(i).getWidth();
        }

        int row;
        for (row = startingRow; row <= endingRow; row++) {
            Row rowData = table.getRowAt(row);

            if (rowData == null) {
                continue;
            }

            int level = rowData.getLevel();
            // For example, level 2 with indent 20 gives x = 40, measured from the column's left
            // edge.
            int x = level * indent;
            int rowHeight = table.getRowHeight(row);

            int horizontalLegPosition = table.getHorizontalLegPosition(rowHeight);

            int valueX;
            int rectX;
            Rectangle visibleRect = table.getCellRect(row, column, false);
            // rectX is the right edge of the expandable cell in drawing space. Lines and icons
            // that start past it are not drawn.
            if (leftToRight) {
                valueX = visibleRect.x + visibleRect.width;
                rectX = valueX;
            }
            else {
                valueX = totalWidth - visibleRect.x;
                rectX = valueX - 1;
            }

            Icon icon = null;

            // clip or not the + - icon if the node has children or not
            if (showRootHandles && rowData instanceof Expandable && ((Expandable) rowData).hasChildren()
                    && (showsRootHandles || (level > 0))) {
                // An expanded row whose children count is zero gets no icon; a collapsed row
                // always gets the collapsed icon.
                icon = ((Expandable) rowData).isExpanded() ? (((Expandable) rowData).getChildrenCount() > 0 ? table.getExpandedIcon() : null) : table.getCollapsedIcon();
            }

            // paint the tree lines
            if (showLines && (showsRootHandles || level > 0)) {
                Color tempColor = g.getColor();
                Stroke stroke = ((Graphics2D) g).getStroke();

                g.setColor(lineColor);
                if (isDashed)
                    ((Graphics2D) g).setStroke(dashedStroke);

                Expandable parent = rowData.getParent();
                int i = level;
                // Walks up one ancestor per level, starting from the row's own level, and stops
                // when there is no parent left or the level goes below 0.
                for (; (i >= 0) && parent != null; i--, parent = parent.getParent()) {
                    Integer end = lastRowAtLevel.get(i);
                    // This level's vertical line already reaches this row or beyond, so it is not
                    // drawn again.
                    if (end != null && end >= row) {
                        continue;
                    }

                    if (!(parent instanceof Row)) {
                        continue;
                    }

                    int parentRow = table.getRowIndex((Row) parent);
                    // end is the index of the parent's last visible descendant; for example, a
                    // parent at row 4 with 3 visible descendants gives end 7.
                    end = parentRow + TableModelWrapperUtils.getVisibleChildrenCount(table.getModel(), (Row) parent);
                    // A negative end stops the walk, so no higher-level lines are drawn for this
                    // row.
                    if (end < 0)
                        break;
                    Row lastRowData = table.getRowAt(end);
                    lastRowAtLevel.put(i, end);

                    // if the last visible row is nested deeper, end the line at its ancestor that is a direct child of this parent
                    Expandable uiParent = lastRowData.getParent();
                    Expandable rootParent = parent;
                    if (uiParent != rootParent) {
                        while (uiParent != null) {
                            if (uiParent.getParent() == rootParent) {
                                if (uiParent instanceof Row) {
                                    end = table.getRowIndex((Row) uiParent);
                                }
                                break;
                            }
                            uiParent = uiParent.getParent();
                        }
                    }

                    int xPos;
                    if (showsRootHandles) {
                        // With indent 20 and i 1, the line sits at x 27 with root handles or x 11
                        // without, before the base is added.
                        xPos = i * indent + 8 - 1;
                    }
                    else {
                        xPos = i * indent - 8 - 1;
                    }
                    xPos = xPos + xBaseWhenColumnStopShifting;

                    int start;
                    // At the row's own level, the line reaches at least down to this row.
                    if (i == level && end < row) {
                        end = row;
                    }
                    if (i != 0) { // this is the line from the last row to the row above it.
                        // When the parent has no table row, the line starts at the leg offset
                        // measured from the top of the table.
                        if (parentRow < 0)
                            start = horizontalLegPosition;
                        else {
                            start = table.getCellRect(parentRow, column, true).y + table.getVerticalLineStartPosition
                                    (table.getRowHeight(parentRow));
                        }
                    }
                    else {
                        start = horizontalLegPosition;
                    }

                    if (isVariableHeightRow) {
                        if (parentRow >= 0) {
                            // The start is raised by half the gap between the cell height and the
                            // renderer's preferred height; for example, a 30-pixel cell with a
                            // 20-pixel preferred height moves the start up 5.
                            start = start - (table.getCellRect(parentRow, column, false).height - table.getCellRenderer(parentRow, column).getTableCellRendererComponent(table, table.getValueAt(parentRow, column), false, false, parentRow, column).getPreferredSize().height) / 2;
                        }
                        end = table.getCellRect(end, column, true).y
                                + horizontalLegPosition;
                    }
                    else {
                        end = table.getCellRect(end, column, true).y
                                + horizontalLegPosition;
                    }

                    // if there are table background in the x, we will draw the line. Otherwise, the line will be overlapped by table background and we have no reason to paint the line.
                    // otherwise, line will be painted really far way.
                    if (xPos < rectX - 1 && xPos > xBaseWhenColumnStopShifting/* make sure the line is beyond the expanded column*/) {
                        // Mirroring is applied only after the range test, which works in
                        // left-to-right space.
                        if (!leftToRight) {
                            xPos = totalWidth - xPos;
                        }
                        g.drawLine(xPos, start, xPos, end);
                    }
                    // The start y is stored so the horizontal leg at this level can line up its
                    // dots.
                    xPosAtLevel.put(i, start);
                }

                Expandable rowParent = rowData.getParent();

                // without leaf node tree lines, a leaf row only gets a horizontal leg if it is the last visible child of its parent
                if (rowData instanceof Expandable && !((Expandable) rowData).hasChildren()
                        && !showLeafNodeTreeLines && rowParent instanceof Row
                        && (table.getRowIndex((Row) rowParent) + TableModelWrapperUtils.getVisibleChildrenCount(table.getModel(), (Row) rowParent) != row)) {
                    continue;
                }
                if (isDashed) {
                    ((Graphics2D) g).setStroke(dashedStrokeNoPhase);
                }
                // The leg's y is the row's top plus the same leg offset that is used to end the
                // vertical lines.
                int xNeededPositionY = table.getCellRect(row, column, true).y
                        + horizontalLegPosition;
                Integer xPos = xPosAtLevel.get(level);
                // If the vertical line starts at 10 and the leg would be at 30, the even gap moves
                // the leg to 29, so the one-pixel phase difference between the two strokes keeps
                // the dots aligned.
                if (isDashed && xPos != null) {
                    // make sure the dash line is right.
                    if ((xNeededPositionY - xPos) % 2 == 0) {
                        xNeededPositionY--;
                    }
                }

                int xNeededPositionX1;
                int xNeededPositionX2;
                if (showsRootHandles) {
                    xNeededPositionX1 = x + 8 - 1;
                }
                else {
                    xNeededPositionX1 = x - 8 - 1;
                }
                // The leg is half an indent long and is cut off at rectX.
                xNeededPositionX2 = xNeededPositionX1 + indent / 2;

                xNeededPositionX1 = xNeededPositionX1 + xBaseWhenColumnStopShifting;
                xNeededPositionX2 = xNeededPositionX2 + xBaseWhenColumnStopShifting;
                if (xNeededPositionX1 < rectX - 1) {
                    if (xNeededPositionX2 > rectX) {
                        xNeededPositionX2 = rectX;
                    }
                    if (!leftToRight) {
                        xNeededPositionX1 = totalWidth - xNeededPositionX1;
                        xNeededPositionX2 = totalWidth - xNeededPositionX2;
                    }
                    g.drawLine(xNeededPositionX1, xNeededPositionY, xNeededPositionX2, xNeededPositionY);
                }

                if (isDashed)
                    ((Graphics2D) g).setStroke(stroke);

                g.setColor(tempColor);
            }

            // now paint the tree handle
            if (icon != null) {
                int xNeededPosition1;
                if (showsRootHandles) {
                    // The icon is centred in a 16-pixel slot. For example, a 9-pixel icon lands at
                    // x + 3 with root handles, or at x - 12 without them.
                    xNeededPosition1 = x + (16 - icon.getIconWidth()) / 2;
                }
                else {
                    xNeededPosition1 = x - (16 + icon.getIconWidth()) / 2;
                }

                xNeededPosition1 = xNeededPosition1 + xBaseWhenColumnStopShifting;

                if (xNeededPosition1 < rectX) {
                    // Unary minus binds before %, so an even row height gives -1 and raises the
                    // icon one pixel, while an odd height gives 0.
                    int offset = -(rowHeight + 1) % 2;
                    int yPos = table.getCellRect(row, column, true).y
                            + horizontalLegPosition - icon.getIconHeight() / 2 + offset;
                    if (leftToRight) {
                        icon.paintIcon(table, g, xNeededPosition1, yPos);
                    }
                    else {
                        icon.paintIcon(table, g, totalWidth - xNeededPosition1 - icon.getIconWidth(), yPos);
                    }

                    // if there are table background to the right of the icon, paint the background surrounding the icon.
                    // Otherwise, the icon will be overlapped by table background
                    if (xNeededPosition1 + icon.getIconWidth() >= rectX && (column + 1 < table.getColumnCount())) {
                        // The next cell is refilled with its renderer's background and painted
                        // again after the icon.
                        Component comp = table.prepareRenderer(table.getCellRenderer(row, column + 1), row, column + 1);
                        g.setColor(comp.getBackground());
                        visibleRect = table.getCellRect(row, column + 1, false);
                        g.fillRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
                        super.paintCell(g, visibleRect, row, column + 1);
                    }
                }
            }
        }
    }
}
