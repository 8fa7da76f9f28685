/*
 * Paints grid lines, dragged-column decorations and cells for a hierarchical table on top of the
 * cell-span delegate. paintGrid walks the painted rows and draws each row's bottom line. Where
 * HierarchicalRowHeights reports an actual height that differs from the row height, it draws an
 * extra line there too. It overpaints a 16-pixel stretch at the hierarchical column's leading edge
 * with the margin background, then draws one vertical line per column. paintDraggedArea repeats
 * the margin overpaint shifted by the drag distance, and paintCell shrinks the cell rectangle to
 * the actual row height before delegating.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.HierarchicalRowHeights;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableCellRenderer;
import com.jidesoft.grid.JideTable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BasicHierarchicalTableUIDelegate extends BasicCellSpanTableUIDelegate {
    public BasicHierarchicalTableUIDelegate(JTable table, CellRendererPane cellRendererPane) {
        super(table, cellRendererPane);
    }

    @Override
    public void paintGrid(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        Rectangle minCell = table.getCellRect(rMin, cMin, true);
        // The union of the first and last cell rectangles spans the whole painted block; its x and
        // width bound every horizontal line, and its height bounds the vertical ones.
        Rectangle maxCell = minCell.union(table.getCellRect(rMax, cMax, true));

        // Null unless the table is a JideTable whose row heights are hierarchical; with null, the
        // per-row actual-height line is skipped.
        HierarchicalRowHeights rowHeights = table instanceof JideTable && ((JideTable) table).getRowHeights() instanceof HierarchicalRowHeights ?
                (HierarchicalRowHeights) ((JideTable) table).getRowHeights() :
                null;

        if (table.getShowHorizontalLines()) {
            // These -1 values stay when the margin conditions fail, so the checks maxCell.x <
            // cellQuarterMaxX below are false for any non-negative x and no margin stretch is
            // painted.
            int cellQuarterWidth = -1;
            int cellQuarterMaxX = -1;
            int hierarchicalColumn = ((HierarchicalTable) table).getHierarchicalColumnViewIndex();
            // 16 pixel wide margin at the leading edge of the hierarchical column
            if (table instanceof HierarchicalTable && table.getRowCount() > 0
                    && ((HierarchicalTable) table).isPaintMarginGridMarginBackground()
                    && hierarchicalColumn >= 0
                    && table.getCellRenderer(0, hierarchicalColumn) instanceof HierarchicalTableCellRenderer) {
                Rectangle rect = table.getCellRect(0, hierarchicalColumn, true);
                // Example: left-to-right with the column at x 40 gives 40 to 56; right-to-left
                // with x 40 and width 100 gives 124 to 140, the column's right edge.
                if (table.getComponentOrientation().isLeftToRight()) {
                    cellQuarterWidth = rect.x;
                    cellQuarterMaxX = cellQuarterWidth + 16;
                } else {
                    cellQuarterMaxX = rect.x + rect.width;
                    cellQuarterWidth = cellQuarterMaxX - 16;
                }
            }

            int tableWidth = maxCell.x + maxCell.width;

            // maxCell.y is the top of row rMin, because the union starts at the first painted
            // cell.
            int rowY = maxCell.y;
            for (int row = rMin; row <= rMax; ++row) {
                Color color = table instanceof JideTable ? ((JideTable) table).getGridColor(row) : null;
                if (color != null) {
                    g.setColor(color);
                } else {
                    g.setColor(table.getGridColor());
                }
                if (rowHeights != null) {
                    int actualHeight = rowHeights.getActualRowHeight(row);
                    // Example: a row height of 60 with an actual height of 20 draws a line at rowY
                    // + 19, the last pixel of the actual band, as well as the usual line at the
                    // row's bottom.
                    if (actualHeight != rowHeights.getRowHeight(row)) {
                        g.drawLine(maxCell.x, rowY + actualHeight - 1, tableWidth - 1, rowY + actualHeight - 1);
                        if (maxCell.x < cellQuarterMaxX) {
                            g.setColor(((HierarchicalTable) table).getMarginBackground());
                            g.drawLine(cellQuarterWidth, rowY + actualHeight - 1, cellQuarterMaxX, rowY + actualHeight - 1);
                        }
                    }
                }
                // After advancing by the full row height, rowY - 1 is the last pixel row of this
                // row.
                rowY += table.getRowHeight(row);

                g.drawLine(maxCell.x, rowY - 1, tableWidth - 1, rowY - 1);
                if (maxCell.x < cellQuarterMaxX) {
                    g.setColor(((HierarchicalTable) table).getMarginBackground());
                    g.drawLine(cellQuarterWidth, rowY - 1, cellQuarterMaxX, rowY - 1);
                }
            }
        }

        // Resets the colour, which the horizontal pass may have left as a row colour or the margin
        // background.
        g.setColor(table.getGridColor());
        if (table.getShowVerticalLines()) {
            TableColumnModel cm = table.getColumnModel();
            int tableHeight = maxCell.y + maxCell.height;
            int cellMinX;
            int cellMaxX;
            if (table.getComponentOrientation().isLeftToRight()) {
                cellMinX = maxCell.x;

                for (int column = cMin; column <= cMax; ++column) {
                    // Indexes outside the column model add zero width, so their line falls on the
                    // previous column's edge.
                    cellMaxX = cellMinX + (column < 0 ? 0 : (column < cm.getColumnCount() ? cm.getColumn(column).getWidth() : 0));
                    Color color = table instanceof JideTable ? ((JideTable) table).getVerticalGridColor(column) : null;
                    if (color != null) {
                        g.setColor(color);
                    } else {
                        g.setColor(table.getGridColor());
                    }
                    // Vertical lines run from y 0 rather than from the painted block's top, ending
                    // at its bottom.
                    g.drawLine(cellMaxX - 1, 0, cellMaxX - 1, tableHeight - 1);
                    cellMinX = cellMaxX;
                }
            } else {
                cellMinX = maxCell.x;

                // Right-to-left places higher view indexes further left, so the walk starts at
                // cMax from the block's left x and moves right.
                for (int column = cMax; column >= cMin; --column) {
                    cellMaxX = cellMinX + (column < 0 ? 0 : (column < cm.getColumnCount() ? cm.getColumn(column).getWidth() : 0));
                    Color color = table instanceof JideTable ? ((JideTable) table).getVerticalGridColor(column) : null;
                    if (color != null) {
                        g.setColor(color);
                    } else {
                        g.setColor(table.getGridColor());
                    }
                    g.drawLine(cellMaxX - 1, 0, cellMaxX - 1, tableHeight - 1);
                    cellMinX = cellMaxX;
                }
            }
        }
    }

    @Override
    public void paintDraggedArea(Graphics g, int rMin, int rMax, TableColumn draggedColumn, int distance) {
        // The superclass paints the dragged area first; the margin marks below are drawn over it.
        super.paintDraggedArea(g, rMin, rMax, draggedColumn, distance);

        int col = getColumnViewIndex(draggedColumn);

        // Margin marks apply only when the dragged column is the hierarchical column and the table
        // has rows.
        if (table instanceof HierarchicalTable && ((HierarchicalTable) table).isPaintMarginGridMarginBackground() && table.getRowCount() > 0 && ((HierarchicalTable) table).getHierarchicalColumnViewIndex() == col) {
            if (table.getShowHorizontalLines()) {
                int cellQuarterWidth = -1;
                int cellQuarterMaxX = -1;

                if (table.getCellRenderer(0, col) instanceof HierarchicalTableCellRenderer) {
                    // Without intercell spacing; the drag distance shifts the stretch with the
                    // column, e.g. x 40 and distance 25 give 65 to 81 left-to-right.
                    Rectangle rect = table.getCellRect(0, col, false);
                    if (table.getComponentOrientation().isLeftToRight()) {
                        cellQuarterWidth = rect.x + distance;
                        cellQuarterMaxX = cellQuarterWidth + 16;
                    } else {
                        cellQuarterMaxX = rect.x + rect.width + distance;
                        cellQuarterWidth = cellQuarterMaxX - 16;
                    }
                }

                g.setColor(((HierarchicalTable) table).getMarginBackground());

                for (int row = rMin; row <= rMax; ++row) {
                    Rectangle r = table.getCellRect(row, col, true);
                    g.drawLine(cellQuarterWidth, r.y + r.height - 1, cellQuarterMaxX, r.y + r.height - 1);
                }
            }

            if (table.getShowVerticalLines()) {
                g.setColor(((HierarchicalTable) table).getMarginBackground());
                Rectangle minCell = table.getCellRect(rMin, col, true);
                Rectangle maxCell = table.getCellRect(rMax, col, true);
                Rectangle aRect = minCell.union(maxCell);

                // Moves the column's painted block by the drag distance so the edge line follows
                // the dragged column.
                aRect.x += distance;
                int cellMinX = aRect.x;
                int cellMinY = aRect.y;
                int cellMaxX = aRect.x + aRect.width - 1;
                int cellMaxY = aRect.y + aRect.height - 1;

                // Leading edge
                if (table.getComponentOrientation().isLeftToRight()) {
                    // Left-to-right the leading edge is the pixel just left of the column;
                    // right-to-left it is the column's last pixel.
                    g.drawLine(cellMinX - 1, cellMinY, cellMinX - 1, cellMaxY);
                } else {
                    g.drawLine(cellMaxX, cellMinY, cellMaxX, cellMaxY);
                }
            }
        }
    }

    @Override
    public void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        if (table instanceof JideTable && ((JideTable) table).getRowHeights() instanceof HierarchicalRowHeights) {
            HierarchicalRowHeights rowHeights = (HierarchicalRowHeights) ((JideTable) table).getRowHeights();
            int rowHeight = rowHeights.getActualRowHeight(row);
            if (rowHeight != rowHeights.getRowHeight(row)) {
                // Example: an actual height of 20 with an intercell spacing height of 1 gives a
                // height of 19, so the renderer fills only the actual band. This changes the
                // caller's rectangle in place.
                cellRect.height = rowHeight - table.getIntercellSpacing().height;
            }
        }
        super.paintCell(g, cellRect, row, column);
    }
}
