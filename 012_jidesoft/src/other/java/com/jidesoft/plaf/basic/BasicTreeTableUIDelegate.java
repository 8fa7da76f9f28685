/*
 * Draws tree connector lines and expand/collapse icons on top of a TreeTable after the cell-span
 * table painting of the superclass. paint lets the parent draw the cells first. It then stops if
 * the table is not a TreeTable or a client property turns the lines off; otherwise it finds the
 * clipped row range and calls paintTreeLines when the clip reaches the first column. While a
 * column is dragged, paintSpanDraggedArea draws the lines shifted by the drag distance when the
 * dragged column carries the tree. paintTreeLines goes through each row in range, drawing ancestor
 * vertical lines, the row's horizontal leg and its icon, and caches per-level results in two local
 * maps.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.MarginExpandablePanel;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeExpandablePanel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.plaf.UIDefaultsLookup;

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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class BasicTreeTableUIDelegate extends BasicCellSpanTableUIDelegate {

    /**
     * Dotted one-pixel stroke with zero-length dashes every 2 pixels at dash phase 1, used for
     * vertical lines when the UI default Tree.lineTypeDashed is true.
     */
    private static final BasicStroke treeLineStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_ROUND, 1, new float[]{0, 2, 0, 2}, 1);

    /**
     * Same dot pattern at phase 0, used for horizontal legs so their dots can be kept in step with
     * the vertical lines.
     */
    private static final BasicStroke dashedLegStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_ROUND, 1, new float[]{0, 2, 0, 2}, 0);

    public BasicTreeTableUIDelegate(JTable table, CellRendererPane rendererPump) {
        super(table, rendererPump);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Cells are painted first so the tree lines and icons land on top of them.
        super.paint(g, c);

    	if (!(table instanceof TreeTable)){
    		return; 
    	}
        TreeTable treeTable = (TreeTable) table;
        Object paintLine = treeTable.getClientProperty("TreeTable.paintTreeLineOnTreeTable");//NON-NLS
        // Only an explicit Boolean false disables the lines; a missing or non-Boolean property
        // leaves them on.
        if (paintLine instanceof Boolean && !(Boolean) paintLine) {
            return;
        }
        
        Rectangle area = g.getClipBounds();
        Rectangle tableArea = treeTable.getBounds();
        // getBounds is in parent coordinates, so x and y are zeroed to compare it with the clip,
        // which is in the table's own coordinates.
        tableArea.x = tableArea.y = 0;
        int rowCount = treeTable.getRowCount();
        if (rowCount > 0 && treeTable.getColumnCount() > 0 && tableArea.intersects(area)) {
            Point upperLeft = area.getLocation();
            // The last pixel inside the clip, hence the minus one on each axis.
            Point lowerRight = new Point(area.x + area.width - 1, area.y + area.height - 1);

            int rMin = treeTable.originalRowAtPoint(upperLeft);
            int rMax = treeTable.originalRowAtPoint(lowerRight);

            int cMin;

            // Because the right-to-left point will be the left point
            if (treeTable.getComponentOrientation().isLeftToRight()) {
                cMin = treeTable.originalColumnAtPoint(upperLeft);
            }
            else {
                cMin = treeTable.originalColumnAtPoint(lowerRight);
            }

            // A clip corner outside all rows yields -1; the range then falls back to the first or
            // last row.
            if (rMin == -1) {
                rMin = 0;
            }

            if (rMax == -1) {
                rMax = treeTable.getRowCount() - 1;
            }

            if (cMin == -1) {
                cMin = 0;
            }

            // Tree lines are only painted when the clip reaches the first view column; a repaint
            // confined to later columns skips them.
            if (cMin > 0) {
                return;
            }
            
            // Paint the tree lines.
            JTableHeader tableHeader = treeTable.getTableHeader();
            TableColumn draggedColumn = (tableHeader != null)
                    ? tableHeader.getDraggedColumn() : null;
            int tableExpandableColumn = treeTable.getExpandableColumn();
            if (draggedColumn == null) {
                paintTreeLines(g, rMin, rMax, 0);
            }
            else if (draggedColumn.getModelIndex() != tableExpandableColumn) {
                if (tableExpandableColumn != -1) {
                    paintTreeLines(g, rMin, rMax, 0);
                }
                else if (treeTable.convertColumnIndexToView(draggedColumn.getModelIndex()) != 0) {
                    paintTreeLines(g, rMin, rMax, 0);
                }
            }
            // tableHeader is non-null here, since draggedColumn is only non-null when a header
            // exists.
            if (draggedColumn != null)
                paintSpanDraggedArea(g, rMin, rMax, draggedColumn, tableHeader.getDraggedDistance());
        }
    }

    @Override
    public void paintSpanDraggedArea(Graphics g, int rMin, int rMax, TableColumn draggedColumn, int distance) {
        super.paintSpanDraggedArea(g, rMin, rMax, draggedColumn, distance);
        int tableExpandableColumn = ((TreeTable) table).getExpandableColumn();
        int draggedColumnIndex = draggedColumn.getModelIndex();
        // Mirrors the test in paint: the lines move with the drag only when the dragged column is
        // the expandable column, or when no expandable column is set and the dragged column sits
        // at view index 0.
        if (tableExpandableColumn == draggedColumnIndex || (tableExpandableColumn == -1 && table.convertColumnIndexToView(draggedColumnIndex) == 0)) {
            // need to paint tree lines
            paintTreeLines(g, rMin, rMax, distance);
        }
    }

    /**
     * distance is a horizontal pixel shift added to every x position. expandableToLastChild maps a
     * level to the last row its vertical line already reaches, so later rows skip redrawing it.
     * expandableToHorizontalLegYMap maps a level to that line's top y, used to keep the dashes in
     * phase.
     */
    private void paintTreeLines(Graphics g, int rMin, int rMax, int distance) {
        final TreeTable treeTable = (TreeTable) table;
        Map<Integer, Integer> expandableToLastChild = new HashMap<Integer, Integer>();
        Map<Integer, Integer> expandableToHorizontalLegYMap = new HashMap<Integer, Integer>();

        int tableWidth = treeTable.getWidth();
        boolean isLeftToRight = treeTable.getComponentOrientation().isLeftToRight();
        boolean expandIconVisible = treeTable.isExpandIconVisible();
        int expandableColumnViewIndex = treeTable.getExpandableColumnViewIndex();
        boolean showLeafNodeTreeLines = treeTable.isShowLeafNodeTreeLines();
        int indent = treeTable.getIndent();
        boolean isDashed = UIDefaultsLookup.getBoolean("Tree.lineTypeDashed");
        boolean showsRootHandles = treeTable.getShowsRootHandles();
        boolean showTreeLines = treeTable.isShowTreeLines();
        Color treeLineColor = treeTable.getTreeLineColor();

        TableCellRenderer cellRenderer = treeTable.getCellRenderer(rMin, expandableColumnViewIndex);
        Component rendererComponent = cellRenderer.getTableCellRendererComponent(treeTable, treeTable.getValueAt(rMin, expandableColumnViewIndex), false, false, rMin, expandableColumnViewIndex);

        // Lines are drawn only when the first row's renderer component is a TreeExpandablePanel
        // and not a MarginExpandablePanel.
        if (rendererComponent instanceof MarginExpandablePanel) return;

        if (!(rendererComponent instanceof TreeExpandablePanel)) return;

        // Adds the widths of the columns left of the expandable column. For example, widths 50 and
        // 80 with distance 0 give 130.
        for (int i = 0; i < expandableColumnViewIndex; i++) {
            distance += treeTable.getColumnModel().getColumn(i).getWidth();
        }
        int startRow = rMin;

        for (int i = startRow; i <= rMax; i++) {
            Row row = treeTable.getRowAt(i);
            if (row == null)
                continue;
            int level = row.getLevel();
            // For example, level 2 with indent 20 gives an offset of 40.
            int offset = level * indent;
            // Holds the full row height, from which the leg's y position inside the row is
            // derived.
            int heightMid = treeTable.getRowHeight(i);
            int horizontalLegYFinal = treeTable.getHorizontalLegPosition(heightMid);

            Icon icon = null;
            Rectangle cellRect = treeTable.getCellRect(i, expandableColumnViewIndex, false);
            // The far edge of the expandable cell, measured from the side the tree starts on; in
            // right-to-left mode it is mirrored against the table width. Lines and icons past it
            // are not drawn.
            int columnStart = isLeftToRight ? cellRect.x + cellRect.width : tableWidth - cellRect.x - 1;
            // An icon is chosen only for rows with children, and for root-level rows only when
            // root handles are shown. An expanded row whose children count is zero gets no icon.
            if (expandIconVisible && row instanceof Expandable && ((Expandable) row).hasChildren() && (showsRootHandles || level > 0)) {
                if (((Expandable) row).isExpanded() && ((Expandable) row).getChildrenCount() > 0) {
                    icon = treeTable.getExpandedIcon();
                }
                else if (!((Expandable) row).isExpanded()) {
                    icon = treeTable.getCollapsedIcon();
                }
            }

            if (showTreeLines && (showsRootHandles || level > 0)) {
                Graphics2D g2 = (Graphics2D) g;
                Color oldColor = g.getColor();
                final Stroke oldStroke = g2.getStroke();
                g.setColor(treeLineColor);
                if (isDashed) {
                    g2.setStroke(treeLineStroke);
                }

                Expandable parent = row.getParent();

                // draw the vertical line of each ancestor level
                for (int j = level; j >= 0 && parent != null; j--, parent = parent.getParent()) {
                    Integer lastChild = expandableToLastChild.get(j);
                    // This level's line already extends to this row or below, so it is not drawn
                    // again.
                    if (lastChild != null && lastChild >= i) {
                        continue;
                    }
                    if (!(parent instanceof Row)) {
                        continue;
                    }
                    int parentRowIndex = treeTable.getRowIndex((Row) parent);
                    // Parent index plus its visible descendant count is the last visible
                    // descendant. For example, a parent at row 3 with 4 visible descendants gives
                    // row 7.
                    int lastRowIndex = parentRowIndex + TableModelWrapperUtils.getVisibleChildrenCount(treeTable.getModel(), (Row) parent);
                    // A negative index stops the walk over the remaining ancestors.
                    if (lastRowIndex < 0) {
                        break;
                    }
                    Row lastRow = treeTable.getRowAt(lastRowIndex);
                    // The map records the deepest descendant, so every row up to it skips this
                    // level.
                    expandableToLastChild.put(j, lastRowIndex);
                    Expandable lastRowParent = lastRow.getParent();
                    // The line should end at the parent's direct child that contains the last
                    // descendant, not at a deeper row.
                    if (lastRowParent != parent) {
                        // find the ancestor of the last row that is a direct child of the parent
                        while (lastRowParent != null && lastRowParent.getParent() != parent) {
                            lastRowParent = lastRowParent.getParent();
                        }
                        if (lastRowParent instanceof Row) {
                            lastRowIndex = treeTable.getRowIndex((Row) lastRowParent);
                        }
                    }
                    {
                        int posOffset;
                        // For example, j = 1 and indent 20 put the line at 28 with root handles,
                        // so posInd is 27; without handles the line sits 16 pixels further left.
                        if (showsRootHandles) {
                            posOffset = 8 + j * indent;
                        }
                        else {
                            posOffset = (-8 + j * indent);
                        }

                        int posInd = posOffset - 1;

                        int posx = posInd + distance;

                        // Ensures the line for the row's own level reaches at least this row.
                        if (j == level && lastRowIndex < i) {
                            lastRowIndex = i;
                        }

                        int horizontalLegY;
                        // Non-root levels start at the parent row's vertical-line start; level 0
                        // and unresolved parents start at this row's leg height.
                        if (j != 0 && parentRowIndex >= 0) {
                            Rectangle parentRect = treeTable.getCellRect(parentRowIndex, expandableColumnViewIndex, true);
                            int parentVerticalLineStart = treeTable.getVerticalLineStartPosition(treeTable.getRowHeight(parentRowIndex));
                            horizontalLegY = parentRect.y + parentVerticalLineStart;
                        }
                        else {
                            horizontalLegY = horizontalLegYFinal;
                        }

                        int upperLeg_y0 = horizontalLegY;
                        Rectangle cellRect2 = treeTable.getCellRect(lastRowIndex, expandableColumnViewIndex, true);
                        // The line ends at the leg height of its last child, so it joins that
                        // child's horizontal leg.
                        int upperLeg_y1 = cellRect2.y + horizontalLegYFinal;

                        if (posx < columnStart - 1) {
                            if (isLeftToRight) {
                                g.drawLine(posx, upperLeg_y0, posx, upperLeg_y1);
                            }
                            else {
                                posx = tableWidth - posx;
                                g.drawLine(posx, upperLeg_y0, posx, upperLeg_y1);
                            }
                        }

                        // The line's start y is stored for the dash-phase check on the leg.
                        expandableToHorizontalLegYMap.put(j, upperLeg_y0);
                    }
                }

                parent = row.getParent();
                // draw the leg
                if (row instanceof Expandable) {
                    // Leaf rows get a leg only when showLeafNodeTreeLines is set or the row is the
                    // parent's last visible descendant.
                    if (!((Expandable) row).hasChildren() && !showLeafNodeTreeLines) {
                        if (parent instanceof Row) {
                            int lastChildRow = treeTable.getRowIndex((Row) parent) + TableModelWrapperUtils.getVisibleChildrenCount(treeTable.getModel(), (Row) parent);
                            if (i != lastChildRow) {
                                continue;
                            }
                        }
                    }
                }
                if (isDashed) {
                    g2.setStroke(dashedLegStroke);
                }
                int y = treeTable.getCellRect(i, expandableColumnViewIndex, true).y + horizontalLegYFinal;
                Integer horizontalLegYInt = expandableToHorizontalLegYMap.get(level);
                // keep the dash pattern in phase with the vertical line
                if (isDashed && horizontalLegYInt != null && (y - horizontalLegYInt) % 2 == 0) {
                    y--;
                }
                int legx;
                if (showsRootHandles) {
                    // The same x formula as the vertical lines, so the leg starts on its own
                    // level's line and runs indent / 2 pixels, for example 10 for an indent of 20.
                    legx = 8 + offset * 1;
                }
                else {
                    legx = (-8 + offset * 1);
                }

                int legSign = legx - 1;

                int startx = legSign + distance;
                int endx = startx + indent / 2;
                if (startx < columnStart - 1) {
                    // The leg is clipped at the column's far edge.
                    if (!(endx <= columnStart)) {
                        endx = columnStart;
                    }
                    if (isLeftToRight) {
                        g.drawLine(startx, y, endx, y);
                    }
                    else {
                        startx = tableWidth - startx;
                        endx = tableWidth - endx;
                        g.drawLine(startx, y, endx, y);
                    }
                }

                if (isDashed) {
                    g2.setStroke(oldStroke);
                }

                g.setColor(oldColor);
            }

            if (icon != null) {
                int centerOffset;
                if (showsRootHandles) {
                    // The icon is centred in a 16-pixel slot at the row offset. For example,
                    // offset 40 and icon width 9 give 40 + 3 = 43.
                    centerOffset = offset * 1 + (16 - icon.getIconWidth()) / 2;
                }
                else {
                    centerOffset = offset * 1 - (icon.getIconWidth() + 16) / 2;
                }
                int centerPos = centerOffset + distance;
                // if the icon is not visible, don't show it
                if (centerPos < columnStart) {
                    int legY = treeTable.getCellRect(i, expandableColumnViewIndex, true).y + horizontalLegYFinal;
                    int iconX;
                    if (isLeftToRight) {
                        iconX = centerPos;
                    }
                    else {
                        iconX = tableWidth - centerPos - icon.getIconWidth();
                    }
                    // Evaluates to -1 for even row heights and 0 for odd ones. For example, height
                    // 20 gives -21 % 2 = -1, moving the icon up one pixel.
                    int yOffset = -(heightMid + 1) % 2;
                    icon.paintIcon(treeTable, g, iconX, legY - (icon.getIconHeight() / 2) + yOffset);
                    // if the icon overlaps into the next column, repaint that cell.

                    if (centerPos + icon.getIconWidth() >= columnStart && expandableColumnViewIndex + 1 < treeTable.getColumnCount()) {
                        TableCellRenderer renderer1 = treeTable.getCellRenderer(i, expandableColumnViewIndex + 1);
                        Component component1 = treeTable.prepareRenderer(renderer1, i, expandableColumnViewIndex + 1);
                        g.setColor(component1.getBackground());
                        Rectangle cellRect2 = treeTable.getCellRect(i, expandableColumnViewIndex + 1, false);
                        g.fillRect(cellRect2.x, cellRect2.y, cellRect2.width, cellRect2.height);
                        super.paintCell(g, cellRect2, i, expandableColumnViewIndex + 1);
                    }
                }
            }
        }
    }
}
