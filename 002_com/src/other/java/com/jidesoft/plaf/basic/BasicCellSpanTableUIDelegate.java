/*
 * Paints a table whose cells can merge into spans, drawing each merged region once and grid lines
 * only at the outer edges of spans. When the table is a CellSpanTable with a span model, paint
 * works out the row and column range the clip covers, then draws grid lines, then cells over them,
 * then navigation. Cell painting records every painted cell or span origin as a CellSpanKey in the
 * shared paintedKeys set, which is cleared at the start of each pass. A column being dragged in
 * the header is skipped in place and painted last at its offset. Every other case goes to the
 * inherited painting.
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

public class BasicCellSpanTableUIDelegate extends BasicNavigableTableUIDelegate {
    public BasicCellSpanTableUIDelegate(JTable table, CellRendererPane rendererPane) {
        super(table, rendererPane);
    }

    /**
     * Only the span-model path is handled here; other tables, and span tables without a span
     * model, keep the inherited painting unchanged.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        if (!(table instanceof CellSpanTable)) {
            super.paint(g, c);
        }
        else {
            CellSpanTable cellSpanTable = (CellSpanTable) table;
            if (cellSpanTable.hasSpanModel()) {
                Rectangle clip = g.getClipBounds();
                Rectangle bounds = table.getBounds();
                // The clip is in the table's own coordinates, so the bounds are moved to the
                // origin before the intersection test.
                bounds.x = bounds.y = 0;

                if ((table.getRowCount() <= 0) || (table.getColumnCount() <= 0) ||
                        // this check prevents us from painting the entire table
                        // when the clip region lies outside of the table bounds
                        !bounds.intersects(clip)) {

                    return;
                }

                Point upperLeft = clip.getLocation();
                // The last pixel inside the clip, not one past it: a clip at (0, 0) of size 100 by
                // 40 gives (99, 39).
                Point lowerRight = new Point(
                        clip.x + clip.width - 1,
                        clip.y + clip.height - 1);

                int rMin = cellSpanTable.getRawRowAt(upperLeft);
                int rMax = cellSpanTable.getRawRowAt(lowerRight);
                // This should never happen (as long as our bounds
                // intersect the clip, which is why we bail above if
                // that is the case).
                if (rMin == -1) {
                    // A point past the last row yields -1; then the range is clamped, e.g. a clip
                    // below the data makes rMax the last row.
                    rMin = 0;
                }
                if (rMax == -1) {
                    rMax = cellSpanTable.getRowCount() - 1;
                }

                boolean ltr = cellSpanTable.getComponentOrientation().isLeftToRight();

                // In right-to-left layout column 0 sits at the right, so the lower-right point
                // gives the smaller index and the corners are swapped to keep cMin no greater than
                // cMax.
                int cMin = cellSpanTable.getRawColumnAt(ltr ? upperLeft : lowerRight);
                int cMax = cellSpanTable.getRawColumnAt(ltr ? lowerRight : upperLeft);
                // This should never happen.
                if (cMin == -1) {
                    cMin = 0;
                }
                if (cMax == -1) {
                    cMax = cellSpanTable.getColumnCount() - 1;
                }

                // Paint the grid
                drawGridLines(g, rMin, rMax, cMin, cMax);

                // And then the cells
                paintSpanCells(g, rMin, rMax, cMin, cMax);

                // Runs after the cells so the navigation drawing is on top of them.
                paintNavigation(g);
            }
            else {
                super.paint(g, c);
            }
        }
    }

    /**
     * Rows and columns are view indices and both ranges are inclusive; each line is drawn one
     * pixel inside the right or bottom edge of the cell it closes.
     */
    private void drawGridLines(Graphics graphics, int startRow, int endRow, int startColumn, int endColumn) {
        int x;
        int y;

        CellSpanTable table = (CellSpanTable) this.table;

        // The union of the span rectangles at the two corners gives the origin from which the line
        // positions are accumulated.
        Rectangle tableBounds = table.getSpanRect(startRow, startColumn, true).union(table.getSpanRect(endRow, endColumn, true));

        boolean ltr = table.getComponentOrientation().isLeftToRight();

        graphics.setColor(table.getGridColor());

        if (table.getShowVerticalLines()) {
            TableColumnModel colModel = table.getColumnModel();

            if (ltr) {
                // x steps column by column from the left edge, so after adding a column's width, x
                // - 1 is that column's right border.
                x = tableBounds.x;

                for (int c = startColumn; c <= endColumn; c++) {
                    y = tableBounds.y;

                    TableColumn tc = colModel.getColumn(c);

                    x += tc.getWidth();

                    for (int r = startRow; r <= endRow; r++) {
                        boolean drawLine;

                        CellSpan cellSpan = table.getCellSpanAt(r, c);
                        if (cellSpan == null) {
                            drawLine = true;
                        }
                        else {
                            // The span's last column is clamped to the model's column count so the
                            // lookahead below cannot index past the model.
                            int lastColumn = Math.min(cellSpan.getColumn() + cellSpan.getColumnSpan() - 1, colModel.getColumnCount() - 1);
                            // Draw the line only after the last visible column of the merged cell.
                            int next = c + 1;
                            // Zero-width columns inside the span are skipped: for a span over
                            // columns 2 to 4 with column 4 at width 0, column 2 draws no line
                            // because column 3 is visible, while column 3 draws one because next
                            // runs to 5.
                            while (next <= lastColumn && colModel.getColumn(next).getWidth() == 0) {
                                next++;
                            }
                            drawLine = next > lastColumn;
                        }
                        int height = table.getRowHeight(r);
                        if (drawLine) {
                            graphics.drawLine(x - 1, y, x - 1, y + height - 1);
                        }

                        y += height;
                    }
                }
            }
            else { // RTL
                // Right to left, x starts at the right edge and each column's width is subtracted,
                // so x - 1 lies on that column's left border.
                x = tableBounds.x + tableBounds.width;

                for (int c = startColumn; c < endColumn; c++) {
                    y = tableBounds.y;
                    TableColumn tc = colModel.getColumn(c);

                    x -= tc.getWidth();

                    for (int r = startRow; r <= endRow; r++) {
                        CellSpan cellSpan = table.getCellSpanAt(r, c);

                        // Draw only one grid line for merged cells, at their last column.
                        boolean drawLine = cellSpan == null || c == cellSpan.getColumn() + cellSpan.getColumnSpan() - 1;
                        // y advances by each row's own height even when no line is drawn, keeping
                        // later rows aligned with variable row heights.
                        int height = table.getRowHeight(r);
                        if (drawLine) {
                            graphics.drawLine(x - 1, y, x - 1, y + height - 1);
                        }

                        y += height;
                    }
                }
            }
        }

        graphics.setColor(table.getGridColor());

        if (table.getShowHorizontalLines()) {
            y = tableBounds.y;
            for (int r = startRow; r <= endRow; r++) {
                // The horizontal sweep starts again from the left edge, or from the right edge in
                // right-to-left layout, for every row.
                int startGridX = ltr ? tableBounds.x : tableBounds.x + tableBounds.width;

                // y now holds the bottom of row r, and the line is drawn at y - 1.
                y += table.getRowHeight(r);
                // A row with its own background colour gets its horizontal line in that colour;
                // otherwise the grid colour is used.
                Color rowColor = table.getRowBackground(r);
                if (rowColor == null) {
                    graphics.setColor(table.getGridColor());
                }
                else {
                    graphics.setColor(rowColor);
                }

                for (int c = startColumn; c <= endColumn; c++) {
                    CellSpan cellSpan = table.getCellSpanAt(r, c);
                    // Draw only one grid line for merged cells, at their last row.
                    boolean drawLine = cellSpan == null || r == cellSpan.getRow() + cellSpan.getRowSpan() - 1;
                    // The pen advances by the full column width whether or not a line was drawn,
                    // so the segments for later columns stay aligned.
                    int width = table.getColumnModel().getColumn(c).getWidth();
                    if (drawLine) {
                        if (ltr) {
                            graphics.drawLine(startGridX, y - 1, startGridX + width - 1, y - 1);
                        }
                        else {
                            graphics.drawLine(startGridX, y - 1, startGridX - width - 1, y - 1);
                        }
                    }
                    if (ltr) {
                        startGridX += width;
                    }
                    else {
                        startGridX -= width;
                    }
                }
            }
        }
    }

    /**
     * Holds CellSpanKey entries equal by row and column, so a span is found again from any of its
     * cells through its origin key.
     */
    private Set paintedKeys = new HashSet();

    private void addKey(CellSpanKey key) {
        paintedKeys.add(key);
    }

    private boolean containsKey(CellSpanKey key) {
        return paintedKeys.contains(key);
    }

    /**
     * Plain cells are keyed by their own position and merged cells by their span's origin, so each
     * span gets one paintCell call, made with the origin's row and column.
     */
    private void paintSpanCells(Graphics g, int startRow, int endRow, int startColumn, int endColumn) {
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = header == null ? null : header.getDraggedColumn();

        TableColumnModel cm = table.getColumnModel();
        CellSpanTable table = (CellSpanTable) this.table;

        // Clearing first keeps keys from an earlier paint pass from suppressing cells in this one.
        paintedKeys.clear();

        boolean ltr = table.getComponentOrientation().isLeftToRight();

        if (ltr) { // paint from left to right
            for (int row = startRow; row <= endRow; row++) {
                for (int column = startColumn; column <= endColumn; column++) {
                    CellSpan cellSpan = table.getCellSpanAt(row, column);
                    if (cellSpan == null) {
                        Rectangle cellRect = table.getCellRect(row, column, false);
                        TableColumn aColumn = cm.getColumn(column);
                        if (aColumn != draggedColumn) {
                            // The key is added only after painting, so a cell in the dragged
                            // column leaves no key behind.
                            CellSpanKey key = new CellSpanKey(this, row, column);
                            if (!containsKey(key)) {
                                paintCell(g, cellRect, row, column); // or single cell
                                addKey(key);
                            }
                        }
                    }
                    else {
                        int rawRow = cellSpan.getRow();
                        int rawColumn = cellSpan.getColumn();
                        CellSpanKey key = new CellSpanKey(this, rawRow, rawColumn);
                        // A span is skipped once its origin key has been painted, so it is
                        // painted from the first visible cell that reaches it, even when its
                        // origin lies above and to the left of the clip.
                        if (containsKey(key)) {
                            continue;
                        }
                        Rectangle cellRect = table.getCellRect(row, column, false);
                        TableColumn aColumn = cm.getColumn(column);
                        if (aColumn != draggedColumn) {
                            // The span is painted into the rectangle of the first reached cell in
                            // a non-dragged column; when that cell lies in the dragged column no
                            // key is added and a later cell of the same span paints it.
                            paintCell(g, cellRect, rawRow, rawColumn);
                            addKey(key);
                        }
                    }
                }
            }
        }
        else { // paint from right to left
            for (int row = startRow; row <= endRow; row++) {
                // This branch visits columns in the same ascending order as the left-to-right one;
                // screen placement comes from getCellRect.
                for (int column = startColumn; column <= endColumn; column++) {
                    CellSpan cellSpan = table.getCellSpanAt(row, column);
                    if (cellSpan == null) {
                        Rectangle cellRect = table.getCellRect(row, column, false);
                        TableColumn aColumn = cm.getColumn(column);
                        if (aColumn != draggedColumn) {
                            CellSpanKey key = new CellSpanKey(this, row, column);
                            if (!containsKey(key)) {
                                paintCell(g, cellRect, row, column); // or single cell
                                addKey(key);
                            }
                        }
                    }
                    else {
                        int rawRow = cellSpan.getRow();
                        int rawColumn = cellSpan.getColumn();
                        CellSpanKey key = new CellSpanKey(this, rawRow, rawColumn);
                        if (containsKey(key)) {
                            continue;
                        }
                        Rectangle cellRect = table.getCellRect(row, column, false);
                        TableColumn aColumn = cm.getColumn(column);
                        if (aColumn != draggedColumn) {
                            paintCell(g, cellRect, rawRow, rawColumn);
                            addKey(key);
                        }
                    }
                }
            }
        }

        // The dragged column is painted after all other cells so its moved image lies on top of
        // them.
        if (draggedColumn != null) {
            paintSpanDraggedArea(g, startRow, endRow, draggedColumn, header.getDraggedDistance());
        }

        // Remove any renderers that may be left in the rendererPane.
        rendererPane.removeAll();
    }

    /**
     * Paints the dragged column's rows rMin to rMax at their origin, then again shifted sideways
     * by distance pixels, the header's drag offset.
     */
    protected void paintSpanDraggedArea(Graphics g, int rMin, int rMax, TableColumn draggedColumn, int distance) {
        int draggedColumnIndex = viewIndexForColumn(draggedColumn);
        CellSpanTable table = (CellSpanTable) this.table;
        Rectangle topLeft = table.getSpanRect(rMin, draggedColumnIndex, true);

        // The union of the span rectangles in the dragged column at the top and bottom rows covers
        // the whole vertical strip being moved.
        Rectangle minCell = topLeft.union(table.getSpanRect(rMax, draggedColumnIndex, true));

        // Paint the parent's background in place of the moving column.
        g.setColor(this.table.getParent().getBackground());
        // The strip left at the column's resting place is filled with the parent's background,
        // which shows as a gap while dragging.
        g.fillRect(minCell.x, minCell.y, minCell.width, minCell.height);

        // Move to the where the cell has been migrated.
        minCell.x += distance;

        // Fill the background.
        g.setColor(table.getBackground());
        // With a distance of 30, a column at x 100 and 80 wide is repainted from 130 to 209, and
        // the vertical edges go at 129 and 209.
        g.fillRect(minCell.x, minCell.y, minCell.width, minCell.height);

        if (table.getShowVerticalLines()) {
            g.setColor(table.getGridColor());
            int x1 = minCell.x;
            int y1 = minCell.y;
            int x2 = x1 + minCell.width - 1;
            int y2 = y1 + minCell.height - 1;
            // Left (or right for rtl) Edge
            g.drawLine(x1 - 1, y1, x1 - 1, y2);
            // Right (or left for rtl) Edge
            g.drawLine(x2, y1, x2, y2);
        }

        // Each row uses its own cell rectangle, shifted by the same distance as the strip.
        for (int row = rMin; row <= rMax; row++) {
            CellSpan cellSpan = table.getCellSpanAt(row, draggedColumnIndex);
            if (cellSpan == null) {
                // Paint the (lower) dragged cell.
                Rectangle r = table.getCellRect(row, draggedColumnIndex, false);
                r.x += distance;
                paintCell(g, r, row, draggedColumnIndex);
            }
            else if (cellSpan.getColumn() == draggedColumnIndex) { // paint the merged cell only from its first column
                Rectangle r = table.getCellRect(row, draggedColumnIndex, false);
                r.x += distance;
                paintCell(g, r, row, draggedColumnIndex);
            }
            boolean showHorizontalLinesFlag = this.table.getShowHorizontalLines();
            if (showHorizontalLinesFlag) {
                g.setColor(table.getGridColor());
                // The rectangle including spacing is used so the bottom line sits on the row's
                // full lower edge.
                Rectangle r = table.getCellRect(row, draggedColumnIndex, true);
                r.x += distance;
                int x1 = r.x;
                int y1 = r.y;
                int x2 = x1 + r.width - 1;
                int y2 = y1 + r.height - 1;
                // Draw the bottom of the cell.
                g.drawLine(x1, y2, x2, y2);
            }
        }
    }
}
