/*
 * Extends a Swing table's look into the empty part of its scroll pane viewport, painting row
 * bands, selection extensions and grid lines beside and below the table's own area. The viewport
 * listens to the table's column model, selection model and property changes, and each relevant
 * event invalidates and repaints it. Painting always runs in the same order: background or row
 * bands first, then horizontal lines, then vertical lines, so that lines land on top of the fill.
 * While a header column is being dragged, the fill and the lines are split around the dragged
 * column's gap so they follow it. A static factory builds a scroll pane with this viewport and a
 * corner component that paints an empty header cell.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

// Viewport that paints stripes and grid lines in the area not covered by the table.
class m extends JViewport implements TableColumnModelListener, PropertyChangeListener, ListSelectionListener {

    /**
     * The table whose rows and columns are mirrored into the empty viewport area. It is fixed at
     * construction, but its column and selection models can be swapped later, and propertyChange
     * follows those swaps.
     */
    private final JTable table;

    /**
     * Registers listeners as soon as the viewport is built. A caller that discards the viewport
     * while keeping the table should call removeListeners, or the table's models keep referring to
     * this viewport.
     */
    public m(JTable table) {
        this.table = table;
        addListeners();
    }

    /**
     * Covers three sources of change: column layout, row selection, and model replacement on the
     * table itself, which is reported through property changes.
     */
    private void addListeners() {
        table.getColumnModel().addColumnModelListener(this);
        table.getSelectionModel().addListSelectionListener(this);
        table.addPropertyChangeListener(this);
    }

    /**
     * Detaches from the models the table holds at the time of the call. That matches the
     * registrations only because propertyChange moves the listeners whenever a model is replaced.
     */
    void removeListeners() {
        table.getColumnModel().removeColumnModelListener(this);
        table.getSelectionModel().removeListSelectionListener(this);
        table.removePropertyChangeListener(this);
    }

    /**
     * The painted extension depends on column positions and widths, so each column-model change
     * invalidates and repaints the viewport.
     */
    public void columnAdded(TableColumnModelEvent e) {
        invalidate();
        repaint();
    }

    public void columnRemoved(TableColumnModelEvent e) {
        invalidate();
        repaint();
    }

    public void columnMoved(TableColumnModelEvent e) {
        invalidate();
        repaint();
    }

    /**
     * A margin change shifts column edges, which moves the vertical lines painted past the table.
     */
    public void columnMarginChanged(ChangeEvent e) {
        invalidate();
        repaint();
    }

    /**
     * Column selection has no effect on what this viewport paints, so the event is ignored.
     */
    public void columnSelectionChanged(ListSelectionEvent e) {
    }

    /**
     * Row selection changes the painting only when the table fills selected rows past its right
     * edge. Otherwise repainting on every selection change would be wasted work.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (table instanceof CellStyleTable && ((CellStyleTable) table).isFillsSelection()) {
            invalidate();
            repaint();
        }
    }

    /**
     * Keeps the listener registrations on whichever models the table currently holds. Without
     * this, a replaced column or selection model would stop reaching the viewport, and the old
     * model would keep a reference to it.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("columnModel".equals(evt.getPropertyName())) {
            if (evt.getOldValue() instanceof TableColumnModel) {
                ((TableColumnModel) evt.getOldValue()).removeColumnModelListener(this);
            }
            // Removing before adding leaves at most one registration of this viewport on the new
            // column model, even if it was already registered there.
            if (evt.getNewValue() instanceof TableColumnModel) {
                ((TableColumnModel) evt.getNewValue()).removeColumnModelListener(this);
                ((TableColumnModel) evt.getNewValue()).addColumnModelListener(this);
            }
        } else if ("selectionModel".equals(evt.getPropertyName())){
            if (evt.getOldValue() instanceof ListSelectionModel) {
                ((ListSelectionModel) evt.getOldValue()).removeListSelectionListener(this);
            }
            // Same remove-then-add step for the selection model, so a model set twice does not
            // notify this viewport twice.
            if (evt.getNewValue() instanceof ListSelectionModel) {
                ((ListSelectionModel) evt.getNewValue()).removeListSelectionListener(this);
                ((ListSelectionModel) evt.getNewValue()).addListSelectionListener(this);
            }
        }
    }

    /**
     * The order matters. The stripes fill first, and the horizontal and then the vertical grid
     * lines are drawn over that fill. Reversing it would paint the stripes over the lines.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        paintStripes(g);
        paintHorizontalGridLines(g);
        paintVerticalGridLines(g);
    }

    /**
     * What is painted depends on the view position p, through topRow and the x offsets, so any
     * scroll must repaint the whole viewport and not just blit the visible region.
     */
    @Override
    public void setViewPosition(Point p) {
        super.setViewPosition(p);
        repaint();
    }

    /**
     * Linear search by identity, not equals, through the table's current column model. It returns
     * -1 when the column is not in the model, and both callers treat that as no drag in progress.
     */
    private int getColumnIndex(TableColumn tableColumn, JTable table) {
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            if (columnModel.getColumn(i) == tableColumn) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks the viewport from top to bottom one row band at a time, using each table row's height,
     * and fills the part outside the table. The clip is widened vertically to the whole viewport
     * height so that band positions always start from the first visible row. That keeps the
     * stripes aligned even when only a small strip is being repainted.
     */
    private void paintStripes(Graphics g) {
        Color oldColor = g.getColor();
        Point p = getViewPosition();
        Rectangle clip = g.getClipBounds();
        clip.y = 0;
        clip.height = getHeight();
        Point topleft = clip.getLocation();
        // Converts the top-left of the clip into table coordinates by adding the view position.
        // The result is -1 when that point is past the last row or the table has no rows.
        int topRow = table.rowAtPoint(new Point(p.x + topleft.x, p.y + topleft.y));

        int y = clip.y;
        int rowHeight = table.getRowHeight();
        if (topRow >= 0) {
            // The first band covers only the visible remainder of the top row. For example, with a
            // row height of 20, the row's cell starting at y=30 and p.y=45, rowHeight becomes
            // 20-(45-30)=5, so the first band spans viewport y 0 to 5.
            rowHeight = table.getRowHeight(topRow) - (((y + p.y) - table.getCellRect(topRow, 0, false).y));
        }

        // Stripe mode: each band uses the color the table's h method returns for that row index,
        // instead of one background fill.
        if (table instanceof CellStyleTable && ((CellStyleTable) table).isFillsViewportWithStripe()) {
            int row = topRow < 0 ? 0 : topRow;
            // In left-to-right orientation, each band is drawn from the table's right edge to the
            // clip's right edge. In right-to-left orientation, it is drawn only when p.x is
            // negative, which leaves a gap from 0 to -p.x-1 at the left.
            if (((JideTable) table).isFillRight()) {
                while (y < clip.y + clip.height && row < table.getRowCount()) {
                    int next_row_y = y + rowHeight;
                    g.setColor(((CellStyleTable) table).h(row));
                    // The band never goes below the table's bottom edge. An AutoFilterRowTable
                    // stops one pixel short of the next row.
                    int y_end = Math.min(table.getY() + table.getHeight(), next_row_y - (table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                    for (int i = y; i < y_end; i++) {
                        if (getComponentOrientation().isLeftToRight()) {
                            g.drawLine(table.getX() + table.getWidth(), i, clip.x + clip.width, i);
                        }
                        else if (p.x < 0) {
                            g.drawLine(0, i, -p.x - 1, i);
                        }
                    }
                    y = next_row_y;
                    row++;
                    // After the first, partial band, each row contributes its full height. For an
                    // index past the last row, getRowHeight(row) is what the table returns for
                    // that index.
                    rowHeight = table.getRowHeight(row);
                }
            }
            else {
                // Without right fill, the row walk is skipped and the bottom fill starts at the
                // table's bottom edge, with the row index continuing from the row count.
                row = table.getRowCount();
                y = table.getY() + table.getHeight();
            }

            // also fill to bottom
            if (((JideTable) table).isFillBottom()) {
                // Below the table there are no real rows, so every band uses the table's default
                // row height. The row index keeps counting past getRowCount, so h(row) keeps
                // getting a new index for each band.
                rowHeight = table.getRowHeight();
                int x_to = clip.x + clip.width;
                // Without right fill, the bottom bands stop at the table's right edge and do not
                // span the whole clip.
                if (!((JideTable) table).isFillRight()) {
                    // TODO: should ignore the hidden columns in the JTable
                    x_to = Math.min(x_to, table.getX() + table.getWidth() - 1);
                }
                while (y < clip.y + clip.height) {
                    int next_row_y = y + rowHeight;
                    g.setColor(((CellStyleTable) table).h(row));

                    JTableHeader header = table.getTableHeader();
                    // A header drag is tracked so that the fill below the table leaves the dragged
                    // column's vacated span unpainted, matching the table above it.
                    TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();

                    boolean drawn = false;
                    if (draggedColumn != null) {
                        int draggedColumnIndex = getColumnIndex(draggedColumn, table);
                        if (draggedColumnIndex >= 0 && draggedColumnIndex < table.getColumnCount()) {
                            drawn = true;
                            int draggedDistance = header.getDraggedDistance();
                            if (draggedDistance > 0) {
                                // The drag distance is clamped to the column's width in both
                                // directions, so the gap is never wider than the column.
                                draggedDistance = Math.min(draggedDistance, draggedColumn.getWidth());
                            } else if (draggedDistance < 0) {
                                draggedDistance = Math.max(draggedDistance, -draggedColumn.getWidth());
                            }

                            Rectangle r = header.getHeaderRect(draggedColumnIndex);
                            // The gap is the part of the original header rectangle the column has
                            // moved out of. For example, with r.x=100, width 50 and a drag of +30
                            // the gap is 100..130, and with a drag of -20 it is 130..150.
                            int r_left = (draggedDistance >= 0) ? r.x : (r.x + r.width) + draggedDistance;
                            int r_right = (draggedDistance >= 0) ? r.x + draggedDistance : r.x + r.width;

                            // The header rectangle is in table coordinates, so subtracting p.x
                            // moves it into viewport coordinates.
                            r_left -= p.x;
                            r_right -= p.x;

                            // With right fill on, the gap is kept from reaching past the table's
                            // right edge in left-to-right orientation, or past -p.x in
                            // right-to-left orientation.
                            if (((JideTable) table).isFillRight()) {
                                if (getComponentOrientation().isLeftToRight()) {
                                    r_right = Math.min(r_right, table.getX() + table.getWidth() - 1);
                                }
                                else {
                                    r_left = Math.max(r_left, -p.x);
                                }
                            }

                            // The band is filled in two pieces, left and right of the gap. Either
                            // piece is skipped when the gap touches that side.
                            if (r_left > clip.x) {
                                g.fillRect(clip.x, y, r_left - clip.x, next_row_y - (table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                            }
                            if (r_right < clip.x + x_to) {
                                g.fillRect(r_right, y, clip.x + x_to - r_right, next_row_y - (table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                            }
                        }
                    }

                    // When no drag is in progress, or the dragged column is not in the model, the
                    // band is filled in a single rectangle.
                    if (!drawn) {
                        g.fillRect(clip.x, y, x_to, next_row_y - (table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                    }
                    y = next_row_y;
                    row++;
                }
            }
            // Stripe mode has painted everything it needs, so the method returns early and skips
            // the plain background and selection fill below.
            g.setColor(oldColor);
            return;
        }

        // Non-stripe mode fills with the table background. A plain JTable is treated as if both
        // bottom fill and right fill were on.
        g.setColor(table.getBackground());
        boolean fillBottom = !(table instanceof JideTable) || ((JideTable) table).isFillBottom();
        boolean fillRight = !(table instanceof JideTable) || ((JideTable) table).isFillRight();
        if (fillBottom) {
            if (fillRight) {
                g.fillRect(clip.x, y, clip.x + clip.width, clip.y + clip.height);
            }
            else if (clip.x < table.getX() + table.getWidth()) {
                g.fillRect(clip.x, y, Math.min(table.getX() + table.getWidth(), clip.x + clip.width), clip.y + clip.height);
            }
        }
        else if (fillRight) {
            if (y < table.getY() + table.getHeight()) {
                g.fillRect(clip.x, y, clip.x + clip.width, Math.min(table.getY() + table.getHeight(), clip.y + clip.height));
            }
        }

        // Selected rows get their color carried past the table's right edge, row by row, when the
        // table fills selection. Here y is still the clip top, so the walk again starts at the
        // first visible row with its partial height.
        if (table instanceof CellStyleTable && ((JideTable) table).isFillRight() && ((CellStyleTable) table).isFillsSelection()) {
            int row = topRow < 0 ? 0 : topRow;
            while (y < clip.y + clip.height && row < table.getRowCount()) {
                final int extended_y = y + rowHeight;
                // Only selected rows are painted. Unselected bands still advance y, so later
                // selected rows stay aligned with their table rows.
                boolean bSelected = table.getSelectionModel().isSelectedIndex(row);
                if (bSelected) {
                    g.setColor(((CellStyleTable) table).h(row));
                    int y_end = Math.min(table.getY() + table.getHeight(), extended_y - (table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                    for (int i = y; i < y_end; i++) {
                        if (getComponentOrientation().isLeftToRight()) {
                            g.drawLine(table.getX() + table.getWidth(), i, clip.x + clip.width, i);
                        }
                        else if (p.x < 0) {
                            g.drawLine(0, i, -p.x - 1, i);
                        }
                    }
                }
                y = extended_y;
                row++;
                rowHeight = table.getRowHeight(row);
            }
        }
        g.setColor(oldColor);
    }

    /**
     * Draws a horizontal line along the last pixel of each row band across the full clip width,
     * then optionally continues the lines below the table. The row walk and the first-band height
     * work the same way as in paintStripes.
     */
    private void paintHorizontalGridLines(Graphics g) {
        if (table == null) {
            return;
        }

        if (!table.getShowHorizontalLines()) {
            return;
        }

        Color oldColor = g.getColor();
        Point p = getViewPosition();
        Rectangle clip = g.getClipBounds();
        clip.y = 0;
        clip.height = getHeight();
        Point topleft = clip.getLocation();
        int topRow = table.rowAtPoint(new Point(p.x + topleft.x, p.y + topleft.y));

        int y = clip.y;
        int rowHeight = table.getRowHeight();
        if (topRow >= 0) {
            rowHeight = table.getRowHeight(topRow) - (((y + p.y) - table.getCellRect(topRow, 0, false).y));
        }

        Color _gridColor = table.getGridColor();
        int row;
        // Lines beside the table rows are drawn for every plain JTable, and for a JideTable only
        // when right fill is on.
        if (!(table instanceof JideTable) || ((JideTable) table).isFillRight()) {
            row = topRow < 0 ? 0 : topRow;
            while (y < clip.y + clip.height && row < table.getRowCount()) {
                int next_row_y = y + rowHeight;
                if (!(table instanceof JideTable)) {
                    g.setColor(_gridColor);
                }
                else {
                    // A JideTable can give a per-row grid color. When it returns null, the
                    // table-wide grid color is used.
                    if (((JideTable) table).getGridColor(row) != null) {
                        g.setColor(((JideTable) table).getGridColor(row));
                    }
                    else {
                        g.setColor(_gridColor);
                    }
                }
                // The line sits on the band's last pixel row, or one pixel higher for an
                // AutoFilterRowTable, which matches the shorter bands in paintStripes.
                int actual_y = next_row_y - 1 - (table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0);
                g.drawLine(clip.x, actual_y, clip.x + clip.width, actual_y);
                y = next_row_y;
                row++;
                rowHeight = table.getRowHeight(row);
            }
        }

        // A JideTable continues the lines below its last row only when both bottom fill and grid
        // fill are on. A plain JTable always continues them.
        if (table instanceof JideTable && (!((JideTable) table).isFillBottom() || !((JideTable) table).isFillGrids())) {
            g.setColor(oldColor);
            return;
        }

        // continue the lines below the last row
        row = table.getRowCount();
        // Below the table the bands start at the table's bottom edge and use the default row
        // height, as the bottom stripe fill does.
        y = table.getY() + table.getHeight();
        rowHeight = table.getRowHeight();
        int x_to = clip.x + clip.width;
        // Without right fill, the continued lines stop at the table's right edge.
        if (!(table instanceof JideTable) || !((JideTable) table).isFillRight()) {
            // TODO: should ignore the hidden columns in the JTable
            x_to = Math.min(x_to, table.getX() + table.getWidth() - 1);
        }

        while (y < clip.y + clip.height) {
            int next_row_y = y + rowHeight;
            if (!(table instanceof JideTable)) {
                g.setColor(_gridColor);
            }
            else {
                if (((JideTable) table).getGridColor(row) != null) {
                    g.setColor(((JideTable) table).getGridColor(row));
                }
                else {
                    g.setColor(_gridColor);
                }
            }

            int actual_y = next_row_y - 1 - (table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0);

            JTableHeader header = table.getTableHeader();
            // While a column is being dragged, each continued line is broken around the dragged
            // column's gap, using the same clamping and coordinate steps as the stripe fill.
            TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();

            boolean drawn = false;
            if (draggedColumn != null) {
                int draggedColumnIndex = getColumnIndex(draggedColumn, table);
                if (draggedColumnIndex >= 0 && draggedColumnIndex < table.getColumnCount()) {
                    drawn = true;
                    int draggedDistance = header.getDraggedDistance();
                    if (draggedDistance > 0) {
                        draggedDistance = Math.min(draggedDistance, draggedColumn.getWidth());
                    } else if (draggedDistance < 0) {
                        draggedDistance = Math.max(draggedDistance, -draggedColumn.getWidth());
                    }

                    Rectangle r = header.getHeaderRect(draggedColumnIndex);
                    int r_left = (draggedDistance >= 0) ? r.x : (r.x + r.width) + draggedDistance;
                    int r_right = (draggedDistance >= 0) ? r.x + draggedDistance : r.x + r.width;

                    r_left -= p.x;
                    r_right -= p.x;

                    if (!(table instanceof JideTable) || ((JideTable) table).isFillRight()) {
                        if (getComponentOrientation().isLeftToRight()) {
                            r_right = Math.min(r_right, table.getX()+ table.getWidth() - 1);
                        }
                        else {
                            r_left = Math.max(r_left, -p.x);
                        }
                    }

                    if (r_left > clip.x) {
                        // The left piece ends one pixel before the gap, so the gap's first column
                        // of pixels stays clear.
                        g.drawLine(clip.x, actual_y, r_left - 1, actual_y);
                    }
                    if (r_right < clip.x + x_to) {
                        g.drawLine(r_right, actual_y, clip.x + x_to, actual_y);
                    }
                }
            }

            // When no drag gap applies, the whole line is drawn from the clip's left edge to x_to.
            if (!drawn) {
                g.drawLine(clip.x, actual_y, x_to, actual_y);
            }
            y = next_row_y;
            row++;
        }

        g.setColor(oldColor);
    }

    /**
     * Draws column separators down the whole viewport height, so the table's vertical lines appear
     * to continue below the last row. For a JideTable it runs only when both bottom fill and grid
     * fill are on.
     */
    private void paintVerticalGridLines(Graphics g) {
        if (table == null) {
            return;
        }

        if (!table.getShowVerticalLines()) {
            return;
        }

        if (table instanceof JideTable && (!((JideTable) table).isFillBottom() || !((JideTable) table).isFillGrids())) {
            return;
        }

        Color oldColor = g.getColor();
        Point p = getViewPosition();
        // Column edges are accumulated from -p.x, so each line lands at the column's right edge
        // minus one pixel in viewport coordinates. For example, with p.x=0 and widths 80 and 60,
        // the lines are at x=79 and x=139.
        int start_x = -p.x;
        Color _gridColor = table.getGridColor();

        // get the index of current dragging column, so that we can move the line to the right location;
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = header == null ? null : header.getDraggedColumn();
        int draggedColumnIndex = draggedColumn == null ? -1 : getColumnIndex(draggedColumn, table);
        // With no header there is also no dragged column, so the -1 default is never used in the
        // drag branches.
        int draggedDistance = header == null ? -1 : header.getDraggedDistance();
        int start_draggedColumn = -1;
        int end_draggedColumn = -1;
        // The dragged column's span at its current, shifted position, in viewport coordinates.
        // Lines of other columns that fall strictly inside this span are not drawn.
        if (draggedColumn != null && draggedColumnIndex >= 0 && draggedColumnIndex < table.getColumnCount()) {
            Rectangle r = header.getHeaderRect(draggedColumnIndex);
            start_draggedColumn = r.x + draggedDistance - getViewPosition().x;
            end_draggedColumn = start_draggedColumn + r.width;
        }

        int actual_x;
        if (getComponentOrientation().isLeftToRight()) {
            for (int idx = 0; idx < table.getColumnCount(); idx++) {
                TableColumn column = table.getColumnModel().getColumn(idx);
                start_x += column.getWidth();

                if (!(table instanceof JideTable)) {
                    g.setColor(_gridColor);
                }
                else {
                    // A JideTable can give a per-column vertical grid color. When it returns null,
                    // the table-wide grid color is used.
                    if (((JideTable) table).getVerticalGridColor(idx) != null) {
                        g.setColor(((JideTable) table).getVerticalGridColor(idx));
                    }
                    else {
                        g.setColor(_gridColor);
                    }
                }

                int dx = 0;
                actual_x = start_x - 1;
                // For the dragged column, both of its edges are drawn at the dragged position: one
                // edge directly here, and the other through actual_line_x using dx. With a drag to
                // the left, dx is rewritten so that the two edges swap roles.
                if (column == draggedColumn) {
                    dx = draggedDistance;
                    if (dx > 0) {
                        // Each line is drawn only while it stays left of the right-edge bound used
                        // for every column line in this loop.
                        if (actual_x + dx - column.getWidth() < table.getX() + table.getWidth() + getViewPosition().x) {
                            g.drawLine(actual_x + dx - column.getWidth(), g.getClipBounds().y, actual_x + dx - column.getWidth(), getHeight());
                        }
                    } else {
                        dx = -column.getWidth() + draggedDistance;
                        if (actual_x + dx + column.getWidth() < table.getX() + table.getWidth() + getViewPosition().x) {
                            g.drawLine(actual_x + dx + column.getWidth(), g.getClipBounds().y, actual_x + dx + column.getWidth(), getHeight());
                        }
                    }
                }
                int actual_line_x = actual_x + dx;
                // skip the column that is at dragging position
                if ((start_draggedColumn < 0 || actual_line_x <= start_draggedColumn || actual_line_x >= end_draggedColumn) && actual_line_x < table.getX() + table.getWidth() + getViewPosition().x) {
                    g.drawLine(actual_line_x, g.getClipBounds().y, actual_line_x, getHeight());
                }
                else if (draggedColumn == column) {
                    g.drawLine(actual_line_x, g.getClipBounds().y, actual_line_x, getHeight());
                }
            }
            g.setColor(oldColor);
        }
        else { // RTL mode

            // In right-to-left orientation, columns are visited from the last index to the first,
            // still accumulating widths from -p.x, so the highest index sits leftmost.
            for (int i = table.getColumnCount() - 1; i >= 0; i--) {
                TableColumn column = table.getColumnModel().getColumn(i);
                start_x += column.getWidth();

                if (!(table instanceof JideTable)) {
                    g.setColor(_gridColor);
                }
                else {
                    if (((JideTable) table).getVerticalGridColor(i) != null) {
                        g.setColor(((JideTable) table).getVerticalGridColor(i));
                    }
                    else {
                        g.setColor(_gridColor);
                    }
                }

                int dx = 0;
                actual_x = start_x - 1;
                if (column == draggedColumn) {
                    dx = draggedDistance;
                    if (dx > 0) {
                        // In right-to-left orientation, the bound is on the left side: a line is
                        // drawn only at or right of -p.x.
                        if (actual_x + dx - column.getWidth() >= -getViewPosition().x) {
                            g.drawLine(actual_x + dx - column.getWidth(), g.getClipBounds().y, actual_x + dx - column.getWidth(), getHeight());
                        }
                    } else {
                        dx = -column.getWidth() + draggedDistance;
                        if (actual_x + dx + column.getWidth() >= -getViewPosition().x) {
                            g.drawLine(actual_x + dx + column.getWidth(), g.getClipBounds().y, actual_x + dx + column.getWidth(), getHeight());
                        }
                    }
                }
                int actual_line_x = actual_x + dx;
                // skip the column that is at dragging position
                if ((start_draggedColumn < 0 || actual_line_x <= start_draggedColumn || actual_line_x >= end_draggedColumn) && actual_line_x >= -getViewPosition().x) {
                    g.drawLine(actual_line_x, g.getClipBounds().y, actual_line_x, getHeight());
                }
                else if (draggedColumn == column) {
                    g.drawLine(actual_line_x, g.getClipBounds().y, actual_line_x, getHeight());
                }

                // On the first iteration, for the highest-index column, the line at that column's
                // starting edge is drawn as well, because no earlier column supplied it. With no
                // drag it lies at x=-p.x.
                if (i == table.getColumnCount()-1) {
                    int rightExtendedLine = actual_line_x - (column.getWidth() - 1);
                    if ((start_draggedColumn < 0 || rightExtendedLine < start_draggedColumn || rightExtendedLine > end_draggedColumn) && rightExtendedLine >= -getViewPosition().x) {
                        g.drawLine(rightExtendedLine, g.getClipBounds().y, rightExtendedLine, getHeight());
                    }
                }
            }
            g.setColor(oldColor);

        }
    }

    /**
     * Creates a striped JScrollPane with a JTable as the view in it.
     *
     * @param table the view in striped JScrollPane.
     * @return the striped JScrollPane object.
     */
    public static JScrollPane createStripedJScrollPane(JTable table) {
        // Replacing the viewport drops the view set by the constructor, so the table is set again
        // on the new viewport.
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setViewport(new m(table));
        scrollPane.getViewport().setView(table);
        // The empty border and the header-like corner make the painted extension meet the scroll
        // pane edge and header row without a visible seam.
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setCorner(JScrollPane.UPPER_TRAILING_CORNER, createCorner(table));
        return scrollPane;

    }

    /**
     * Builds the component placed in the upper trailing corner, so the space above the vertical
     * scroll bar looks like a blank header cell.
     */
    static JComponent createCorner(JTable table) {
        return new CornerComponent(table);
    }

    /**
     * Paints the table header's default renderer with an empty value across the whole corner, so
     * the corner matches the header cells beside it.
     */
    static class CornerComponent extends JComponent {

        JTable table;

        public CornerComponent(JTable table) {
            this.table = table;
        }

        @Override
        protected void paintComponent(Graphics g) {
            JTableHeader tableHeader = table.getTableHeader();
            if (table == null) {
                return;
            }
            // Nothing is painted when the table has no columns or no header.
            if (table.getColumnCount() > 0) {
                if (tableHeader == null) {
                    return;
                }
                int height = tableHeader.getHeight();
                int headerY = 0;
                // A GroupTableHeader can supply its own header y and height. The corner uses those
                // instead of the full header height, so it lines up with that header's cells.
                if (tableHeader instanceof GroupTableHeader) {
                    headerY = ((GroupTableHeader) tableHeader).getActualHeaderY();
                    height = ((GroupTableHeader) tableHeader).getActualHeaderHeight();
                }
                Component component = tableHeader.getDefaultRenderer().getTableCellRendererComponent(table, "", false, false, 0, -2);
                boolean fiOrgValue = false;
                // For an AutoFilterTableHeaderRenderer, the filter name and icon are turned off,
                // and the visibility reached through b() is saved and set to false. After
                // painting, only that visibility is restored.
                if (component instanceof AutoFilterTableHeaderRenderer) {
                    ((AutoFilterTableHeaderRenderer) component).setShowFilterName(false);
                    ((AutoFilterTableHeaderRenderer) component).setShowFilterIcon(false);
                    fiOrgValue = ((AutoFilterTableHeaderRenderer) component).b().isVisible();
                    ((AutoFilterTableHeaderRenderer) component).b().setVisible(false);
                }
                // The renderer is painted through a temporary CellRendererPane added to the header
                // and removed straight after painting, so the component has a parent during
                // painting and nothing is left attached.
                final CellRendererPane cellRendererPane = new CellRendererPane();
                tableHeader.add(cellRendererPane);
                component.setBounds(0, headerY, getWidth(), height);
                cellRendererPane.paintComponent(g, component, null, 0, headerY, getWidth(), height, true);
                tableHeader.remove(cellRendererPane);
                if (component instanceof AutoFilterTableHeaderRenderer) {
                    ((AutoFilterTableHeaderRenderer) component).b().setVisible(fiOrgValue);
                }
            }
        }
    }
}
