/*
 * Paints a CellSpanTable so that each cell span shows as one merged cell. When spans are on, paint
 * finds the rows and columns under the clip. It then draws grid lines that skip the borders inside
 * spans, paints the cells, and draws the drop lines last. Tables that are not CellSpanTable, or
 * that have spans turned off, use the superclass painting. paintCells clears and fills the shared
 * paintedCells set during one pass, so each span anchor or plain cell is painted at most once. A
 * column being dragged is left out of that pass and is drawn afterwards, shifted, by
 * paintSpanDraggedArea.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.CellSpanTable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * UI delegate that paints a {@link CellSpanTable} with its cell spans.
 */
public class BasicCellSpanTableUIDelegate extends BasicNavigableTableUIDelegate {
    /**
     * Hands the table and renderer pane to the superclass; the painting code here reaches them
     * through the inherited table and rendererPane fields.
     */
    public BasicCellSpanTableUIDelegate(JTable table, CellRendererPane rendererPane) {
        super(table, rendererPane);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // The casts to CellSpanTable in paint, paintGridLines and paintCells depend on this check
        // having passed first.
        if (!(table instanceof CellSpanTable)) {
            super.paint(g, c);
            return;
        }
        CellSpanTable cellSpanTable = (CellSpanTable) table;
        if (cellSpanTable.isCellSpanOn()) {

            Rectangle clip = g.getClipBounds();

            Rectangle bounds = table.getBounds();
            // account for the fact that the graphics has already been translated
            // into the table's bounds
            bounds.x = bounds.y = 0;

            // An empty table or a clip outside the table paints nothing, not even drop lines.
            if ((table.getRowCount() <= 0) || (table.getColumnCount() <= 0)
                    // nothing to paint when the clip region lies outside the table
                    || !(bounds.intersects(clip))) {
                return;
            }

            // br subtracts one so the point lies inside the clip; for example, a clip at x=0 with
            // width 100 gives br.x=99.
            Point ul = clip.getLocation();
            Point br = new Point(clip.x + clip.width - 1, clip.y + clip.height - 1);

            // A result of -1 means the point is outside the rows, so the range falls back to row 0
            // or to the last row; a clip reaching past the table still covers every row there.
            int firstRow = cellSpanTable.originalRowAtPoint(ul);
            int lastRow = cellSpanTable.originalRowAtPoint(br);
            if (firstRow == -1) {
                firstRow = 0;
            }
            if (lastRow == -1) {
                lastRow = cellSpanTable.getRowCount() - 1;
            }

            // In right-to-left tables the columns run from right to left on screen.
            boolean ltr = table.getComponentOrientation().isLeftToRight();

            // So the bottom-right point finds the lowest column index in that case, which keeps
            // first no greater than last in both orientations.
            int first = cellSpanTable.originalColumnAtPoint(ltr ? ul : br);
            int last = cellSpanTable.originalColumnAtPoint(ltr ? br : ul);

            if (first == -1) {
                first = 0;
            }
            if (last == -1) {
                last = cellSpanTable.getColumnCount() - 1;
            }

            // Paint the grid.
            paintGridLines(g, firstRow, lastRow, first, last);

            // Paint the cells.
            paintCells(g, firstRow, lastRow, first, last);
            // Drop lines come after the cells so they are drawn over the rendered content.
            paintDropLines(g);
        }
        else {
            super.paint(g, c);
        }
    }

    // Paints the grid lines, leaving out the lines inside cell spans.
    private void paintGridLines(Graphics g, int firstRow, int lastRow, int first, int last) {
        // Horizontal lines run over the same columns as the cells, up to this index.
        int columnSpanEnd = last; // span to the last column

        CellSpanTable cellSpanTable = (CellSpanTable) table;

        // The union of the first and last visible cell rectangles, spacing included, gives the
        // origin from which line positions add up.
        Rectangle start = cellSpanTable.originalGetCellRect(firstRow, first, true);
        Rectangle end = cellSpanTable.originalGetCellRect(lastRow, last, true);
        Rectangle bounds = start.union(end);

        boolean ltr = table.getComponentOrientation().isLeftToRight();

        g.setColor(cellSpanTable.getGridColor());

        // Each vertical line is drawn row by row, so it can be skipped in rows where the column is
        // inside a span but is not the span's last column.
        if (cellSpanTable.getShowVerticalLines()) {
            TableColumnModel cm = cellSpanTable.getColumnModel();

            if (ltr) {
                int x = bounds.x;
                for (int column = first; column <= last; column++) {
                    // A per-column color overrides the table grid color; when it is null the table
                    // color is restored, so one column's color does not carry over to the next.
                    Color gridColor = cellSpanTable.getVerticalGridColor(column);
                    if (gridColor != null) {
                        g.setColor(gridColor);
                    }
                    else {
                        g.setColor(cellSpanTable.getGridColor());
                    }

                    int y = bounds.y;
                    // Indexes outside the column model count as width 0. After the add, x is the
                    // column's right edge, and the line goes at x-1.
                    int h = column < 0 ? 0 : (column < cm.getColumnCount() ? cm.getColumn(column).getWidth() : 0);
                    x += h;
                    for (int row = firstRow; row <= lastRow; row++) {
                        CellSpan cellSpan = cellSpanTable.getCellSpanAt(row, column);
                        // The span end is clamped to the last model column so that the
                        // hidden-column scan below stays in range. For example, a span at column 2
                        // with span 3 ends at 4, or at 3 if the model has only 4 columns.
                        int spanEnd = cellSpan == null ? -1 : Math.min(cellSpan.getColumn() + cellSpan.getColumnSpan() - 1, cm.getColumnCount() - 1);
                        boolean isLastColumn = cellSpan == null || column == spanEnd;
                        if (!isLastColumn) {
                            // the line is also drawn when all remaining columns of the span are hidden
                            int nextColumn = column + 1;
                            // For example, column 2 in a span 2..4 where columns 3 and 4 have
                            // width 0: nextColumn moves through 3, 4, 5. Since 5 is greater than
                            // 4, the border is drawn after column 2.
                            while (nextColumn <= spanEnd && cm.getColumn(nextColumn).getWidth() == 0) {
                                nextColumn++;
                            }
                            isLastColumn = nextColumn > spanEnd;
                        }
                        // y adds up row heights, so each segment covers exactly one row's height,
                        // starting from the top of the clip's first row.
                        int rowHeight = cellSpanTable.getRowHeight(row);
                        if (isLastColumn)
                            g.drawLine(x - 1, y, x - 1, y + rowHeight - 1);
                        y += rowHeight;
                    }
                }
            }
            else {
                // x starts at the right edge of the painted area and moves left by each column's
                // width. Span ends here come straight from the span, with no hidden-column scan.
                int x = bounds.x + bounds.width;
                for (int column = first; column < last; column++) {
                    Color gridColor = cellSpanTable.getVerticalGridColor(column);
                    if (gridColor != null) {
                        g.setColor(gridColor);
                    }
                    else {
                        g.setColor(cellSpanTable.getGridColor());
                    }

                    int y = bounds.y;
                    int h = column < 0 ? 0 : (column < cm.getColumnCount() ? cm.getColumn(column).getWidth() : 0);
                    x -= h;
                    for (int row = firstRow; row <= lastRow; row++) {
                        CellSpan cellSpan = cellSpanTable.getCellSpanAt(row, column);
                        boolean isLastColumn = cellSpan == null || column == cellSpan.getColumn() + cellSpan.getColumnSpan() - 1;
                        int rowHeight = cellSpanTable.getRowHeight(row);
                        if (isLastColumn) {
                            g.drawLine(x - 1, y, x - 1, y + rowHeight - 1);
                        }
                        y += rowHeight;
                    }
                }
            }
        }
        // Resets the color, because the vertical loop may have left a per-column color set.
        g.setColor(cellSpanTable.getGridColor());

        // For each row, y becomes that row's bottom edge. A segment is drawn under each column
        // only where this row is the last row of that cell's span, so no line crosses a span's
        // interior.
        if (cellSpanTable.getShowHorizontalLines()) {
            // Draw the horizontal lines
            int y = bounds.y;
            for (int row = firstRow; row <= lastRow; row++) {
                int x = ltr ? bounds.x : (bounds.x + bounds.width);

                int rowHeight = cellSpanTable.getRowHeight(row);
                y += rowHeight;

                // A per-row color, when present, overrides the table grid color for the whole row
                // of segments.
                Color gridColor = cellSpanTable.getGridColor(row);
                if (gridColor != null) {
                    g.setColor(gridColor);
                }
                else {
                    g.setColor(cellSpanTable.getGridColor());
                }

                for (int column = first; column <= columnSpanEnd; column++) {
                    CellSpan cellSpan = cellSpanTable.getCellSpanAt(row, column);
                    boolean isLastRow = cellSpan == null || row == cellSpan.getRow() + cellSpan.getRowSpan() - 1;
                    // Widths come from the column model, so hidden columns have width 0 and x does
                    // not move for them.
                    int tableColumnWidth = column < 0 ? 0 : (column < table.getColumnModel().getColumnCount() ? table.getColumnModel().getColumn(column).getWidth() : 0);
                    if (isLastRow) {
                        if (ltr) {
                            g.drawLine(x, y - 1, x + tableColumnWidth - 1, y - 1);
                        }
                        else {
                            // In right-to-left order the segment runs leftward from x across the
                            // column's width.
                            g.drawLine(x, y - 1, x - tableColumnWidth - 1, y - 1);
                        }
                    }
                    if (ltr) {
                        x += tableColumnWidth;
                    }
                    else {
                        x -= tableColumnWidth;
                    }
                }
            }
        }
    }

    /**
     * Key type for paintedCells, equal when row and column match. The hash is 29*r+column, so
     * (1,2) hashes to 31; pairs such as (0,29) and (1,0) share a hash but equals still tells them
     * apart.
     */
    private class CellCoordinate {
        int r;
        int column;

        public CellCoordinate(int row, int column) {
            r = row;
            this.column = column;
        }

        @Override
        public int hashCode() {
            return 29 * r + column;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CellCoordinate) {
                int r1 = r;
                int r2 = ((CellCoordinate) obj).r;

                if (r1 != r2) {
                    return false;
                }

                r1 = column;
                r2 = ((CellCoordinate) obj).column;

                return (r1 == r2);
            }
            else {
                // Any other type goes to Object identity, which cannot match a CellCoordinate
                // instance here.
                return super.equals(obj);
            }
        }
    }

    /**
     * A row and column pair with the same equality rule and hash formula as CellCoordinate.
     */
    private class Cell {
        int row;
        int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public int hashCode() {
            return 29 * row + column;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Cell) {
                return row == ((Cell) obj).row && column == ((Cell) obj).column;
            }
            else {
                return super.equals(obj);
            }
        }
    }

    /**
     * Holds the span anchors and plain cells already painted in the current paintCells pass;
     * paintCells clears it at its start.
     */
    private Set<CellCoordinate> paintedCells = new HashSet<CellCoordinate>();

    private void markPainted(CellCoordinate cc) {
        paintedCells.add(cc);
    }

    private boolean isPainted(CellCoordinate cc) {
        boolean painted = paintedCells.contains(cc);
        return painted;
    }

    // Paints the cells, each cell span only once.
    private void paintCells(Graphics g, int firstRow, int lastRow, int first, int last) {
        // draggedColumn is null when there is no header or no drag in progress. Cells of the
        // dragged column are skipped below and drawn later by paintSpanDraggedArea.
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();

        TableColumnModel cm = table.getColumnModel();
        CellSpanTable cellSpanTable = (CellSpanTable) table;

        // Without clearing, marks left from the previous repaint would stop cells from being
        // painted at all.
        paintedCells.clear();

        boolean ltr = table.getComponentOrientation().isLeftToRight();

        if (ltr) {
            for (int r = firstRow; r <= lastRow; r++) {
                for (int column = first; column <= last; column++) {
                    CellSpan cellSpan = cellSpanTable.getCellSpanAt(r, column);
                    if (cellSpan != null) {
                        int rowIndex = cellSpan.getRow();
                        int columnIndex = cellSpan.getColumn();
                        CellCoordinate cc = new CellCoordinate(rowIndex, columnIndex);
                        // A span is painted once, from the first visited cell it covers, even
                        // with its anchor outside the clip; the painted set keyed by the anchor stops
                        // later cells of the same span from painting it again. The rectangle
                        // passed is that of the visited cell, and paintCell is given the anchor
                        // coordinates.
                        if (!isPainted(cc)) { // use original row and span instead of visible ones
                            Rectangle cellRect = table.getCellRect(r, column, false);
                            TableColumn aColumn = cm.getColumn(column);
                            // When the visited cell lies in the dragged column, the span is not
                            // marked, so a later cell of the same span in another column can still
                            // paint it.
                            if (aColumn != draggedColumn) {
                                paintCell(g, cellRect, rowIndex, columnIndex);
                                markPainted(cc);
                            }
                        }
                    }
                    else {
                        Rectangle cellRect = table.getCellRect(r, column, false);
                        TableColumn aColumn = cm.getColumn(column);
                        if (aColumn != draggedColumn) {
                            // Plain cells are keyed by their own coordinates; each is visited once
                            // per pass anyway, since the loops cover each row and column pair
                            // once.
                            CellCoordinate cc = new CellCoordinate(r, column);
                            if (!isPainted(cc)) {
                                paintCell(g, cellRect, r, column);
                                markPainted(cc);
                            }
                        }
                    }
                }
            }
        }
        else {
            // Same pass as the left-to-right branch. getCellRect already places cells for the
            // orientation, so the visiting order does not change the result.
            for (int r = firstRow; r <= lastRow; r++) {
                for (int c = first; c <= last; c++) {
                    CellSpan cellSpan = cellSpanTable.getCellSpanAt(r, c);
                    if (cellSpan != null) {
                        int row = cellSpan.getRow();
                        int column = cellSpan.getColumn();
                        CellCoordinate cc = new CellCoordinate(row, column);
                        if (!isPainted(cc)) { // use original row and span instead of visible ones
                            Rectangle cellRect = table.getCellRect(r, c, false);
                            TableColumn aColumn = cm.getColumn(c);
                            if (aColumn != draggedColumn) {
                                paintCell(g, cellRect, row, column);
                                markPainted(cc);
                            }
                        }
                    }
                    else {
                        Rectangle cellRect = table.getCellRect(r, c, false);
                        TableColumn aColumn = cm.getColumn(c);
                        if (aColumn != draggedColumn) {
                            CellCoordinate cc = new CellCoordinate(r, c);
                            if (!isPainted(cc)) {
                                paintCell(g, cellRect, r, c);
                                markPainted(cc);
                            }
                        }
                    }
                }
            }
        }
        // Paint the dragged column if we are dragging.
        if (draggedColumn != null) {
            // header is non-null here, because draggedColumn can only be set when a header exists.
            paintSpanDraggedArea(g, firstRow, lastRow, draggedColumn, header.getDraggedDistance());
        }

        // Remove any renderers that may be left in the rendererPane.
        rendererPane.removeAll();
    }

    // Paints the column being dragged, shifted by the drag distance.
    protected void paintSpanDraggedArea(Graphics g, int firstRow, int lastRow, TableColumn draggedColumn, int distance) {
        // Fills the column's original place with the parent's background to leave a gap. It then
        // fills the same area shifted by distance with the table background and paints the cells
        // on top. For example, a column at x=100 with width 80 and distance -30 is drawn over
        // 70..149.
        CellSpanTable cellSpanTable = (CellSpanTable) table;
        int draggedColumnIndex = viewIndexForColumn(draggedColumn);

        Rectangle start = cellSpanTable.originalGetCellRect(firstRow, draggedColumnIndex, true);
        Rectangle end = cellSpanTable.originalGetCellRect(lastRow, draggedColumnIndex, true);
        Rectangle bounds = start.union(end);
        // Fill the place of the moving column with the parent's background.
        g.setColor(table.getParent().getBackground());
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        bounds.x = bounds.x + distance;

        // Draw the cells inside this area in the background color.
        g.setColor(table.getBackground());
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        // The left border is drawn one pixel outside the shifted area and the right border on its
        // last pixel column.
        if (table.getShowVerticalLines()) {
            g.setColor(cellSpanTable.getGridColor());
            int x1 = bounds.x;
            int y1 = bounds.y;
            int x2 = x1 + bounds.width - 1;
            int y2 = y1 + bounds.height - 1;
            // Left
            g.drawLine(x1 - 1, y1, x1 - 1, y2);
            // Right
            g.drawLine(x2, y1, x2, y2);
        }

        // Plain cells are painted at their shifted rectangle. A spanned cell is painted only when
        // its span starts in the dragged column, and then as that single cell with its own row,
        // not the span's anchor row.
        int r = firstRow;
        for (; r <= lastRow; r++) {
            CellSpan cellSpan = cellSpanTable.getCellSpanAt(r, draggedColumnIndex);
            boolean drawBottom = false;
            if (cellSpan == null) {
                Rectangle cellRect = cellSpanTable.getCellRect(r, draggedColumnIndex, false);
                cellRect.x += distance;
                paintCell(g, cellRect, r, draggedColumnIndex);
                drawBottom = table.getShowHorizontalLines();
            }
            else {
                if (cellSpan.getColumn() == draggedColumnIndex) {
                    Rectangle cellRect = cellSpanTable.getCellRect(r, draggedColumnIndex, false);
                    cellRect.x += distance;
                    paintCell(g, cellRect, r, draggedColumnIndex);
                }
                drawBottom = table.getShowHorizontalLines();
            }
            // When horizontal lines are shown, a bottom line is drawn under every row, including
            // rows inside a span.
            if (drawBottom) {
                g.setColor(cellSpanTable.getGridColor());
                // This rectangle includes spacing, so the bottom line lands on the cell's last
                // pixel row, y+height-1.
                Rectangle cellRect = cellSpanTable.getCellRect(r, draggedColumnIndex, true);
                cellRect.x += distance;
                int x1 = cellRect.x;
                int y1 = cellRect.y;
                int x2 = x1 + cellRect.width - 1;
                int y2 = y1 + cellRect.height - 1;
                // Bottom
                g.drawLine(x1, y2, x2, y2);
            }
        }
    }
}
