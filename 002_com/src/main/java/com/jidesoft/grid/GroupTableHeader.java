/*
 * Draws and measures a table header that, when the group header is visible, stacks a band of
 * group-column cells above the ordinary column header. paintComponent draws each grouped column as
 * a cell that steps along the leading edge and down by the row pitch, stores each cell's width
 * plus margins in sizes, and shows a drag hint when nothing is grouped. Hit testing and cell
 * geometry read that stored sequence, so they reflect the most recent paint. getTotalHeight and
 * getPreferredSize share one height formula, and getHeaderRect moves the ordinary column cells
 * down below the band.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SizeSequence;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Extends SortableTableHeader to show group column. This class
 * must be associated with a GroupTable.
 *
 */
public class GroupTableHeader extends SortableTableHeader {
    private static final Insets margins = new Insets(3, 1, 3, 1);
    /**
     * Width of each painted group cell including its left and right margins, one entry per group
     * column; rewritten on every paint and read by getColumnIndexAt and
     * getHeaderRendererComponent.
     */
    private SizeSequence sizes;
    private CellRendererPane rendererPane;
    private Insets insets;
    private DragRenderer dragRenderer;
    /**
     * Group cell drawn as selected and focused, or -1 for none; setDragColumn repaints both the
     * old and the new cell.
     */
    private int dragColumn;
    /**
     * Vertical step between stacked group cells; a negative value makes getRowPitch use half the
     * header height instead.
     */
    private int rowGap;
    /**
     * Line height of the drag hint when no column is grouped, or -1 without a hint font; values of
     * 0 or less make the height formulas reserve one header height.
     */
    private int extraHeight;
    private Font font;
    private boolean linesVisible;
    private boolean groupHeaderVisible;

    /**
     * {@inheritDoc}
     */
    public String getToolTipText(MouseEvent me) {
        // The host table answers first; only a null result falls through to the inherited tooltip.
        String ret = ((GridHost) getTable()).getHeaderToolTipText(me);
        if (ret != null) {
            return ret;
        }
        return super.getToolTipText(me);
    }

    /**
     * {@inheritDoc}
     */
    public void setTable(JTable table) {
        // Null is accepted so the header can be detached; any other table must be a GroupedTable.
        if (table != null && !(table instanceof GroupedTable)) {
            throw new UnsupportedOperationException("GroupTableHeader can only be used for a GroupTable!");
        }
        super.setTable(table);
    }

    /**
     * {@inheritDoc}
     */
    public boolean getReorderingAllowed() {
        // Column reordering is turned off while the group band is shown, whatever the inherited
        // setting says.
        return !isGroupHeaderVisible() && super.getReorderingAllowed();
    }

    public void setComponentOrientation(ComponentOrientation o) {
        super.setComponentOrientation(o);
        TableCellRenderer renderer = getDefaultRenderer();
        // The shared default renderer component is fetched only so that it takes the new
        // orientation before the repaint.
        Component c = renderer.getTableCellRendererComponent(getTable(), "", false, false, -1, -1);
        c.applyComponentOrientation(o);
        repaint();
    }

    private Color getLineColor() {
        Color c = UIManager.getColor("GroupTableHeader.lineColor");
        if (c == null) {
            c = Color.GRAY;
        }
        return c;
    }

    /**
     * {@inheritDoc}
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // The host's paint hook runs even when the group band is hidden.
        if (getTable() instanceof GridHost) {
            GridHost host = (GridHost) getTable();
            host.paintHeader(g);
        }

        if (!isGroupHeaderVisible()) {
            return;
        }

        boolean leftToRight = getComponentOrientation().isLeftToRight();

        GroupingTableModel model = getGroupModel();
        TableCellRenderer renderer = getDefaultRenderer();
        Rectangle r;
        // x is the distance from the leading edge; in right-to-left it is mirrored to cellX =
        // width - x, the right edge of the cell, e.g. width 400 and x 3 give 399.
        int x = getLeadingInset();
        int y = getMargin().top;
        int cnt = model.getGroupColumnCount();
        int[] seq = new int[cnt];
        for (int ci = 0; ci < cnt; ci++) {
            int mi = model.getGroupColumnModelIndex(ci);
            boolean dragged = dragColumn == ci;
            int cellX = x;
            if (!leftToRight) {
                cellX = getWidth() - x;
            }
            // A width of -1 makes paintHeaderCell size the cell from the renderer's preferred
            // width plus the sort icon width; the last argument reaches the renderer as its column
            // index.
            r = paintHeaderCell(g, renderer, model.getModel().getColumnName(mi),
                    cellX, y, -1, getMaxHeaderHeight(), dragged, dragged, -2);

            int total;
            // Only a cell followed by another group cell gets a divider; the width step is the
            // same in both branches.
            if (ci < cnt - 1) {
                if (isLinesVisible()) {
                    drawDivider(g, r);
                }
                total = r.width + getMargin().left + getMargin().right;
            }
            else {
                total = r.width + getMargin().left + getMargin().right;
            }
            // Each next cell starts one cell plus margins further along and one row pitch lower,
            // e.g. cells 80 and 60 wide with side margins of 1 store {82, 62}.
            x += total;
            y += getRowPitch();
            seq[ci] = total;

            // Sort order 1 paints the ascending icon, any other nonzero value the descending one,
            // and 0 paints none.
            int order = model.getGroupColumnSortOrder(ci);
            if (order != 0) {
                boolean ascending = order == 1;
                paintSortIcon(this, (SortableTable) table, g, r, -1, ascending);
            }
        }

        // Hit testing uses these sizes, so after the grouping changes they are current only once
        // the next paint has run.
        this.sizes.setSizes(seq);

        // no group columns: show the drag hint instead
        if (cnt == 0) {
            Color color = g.getColor();
            Font oldFont = g.getFont();

            if (getHintFont() != null) {
                g.setFont(getHintFont());
            }
            g.setColor(Color.GRAY);

            // The hint's baseline sits 5 pixels above the bottom margin, with x 5 pixels in from
            // the left edge, or from the right edge in right-to-left.
            g.drawString(getLocalizedString("GroupTable.dragColumns"),
                    leftToRight ? 5 : getWidth() - 5,
                    getTotalHeight() - 5 - getMargin().bottom);

            // The recorded line height feeds getTotalHeight and getPreferredSize; setExtraHeight
            // acts only when the value changes, so repeated paints do not keep relaying out.
            if (getHintFont() != null) {
                setExtraHeight(g.getFontMetrics().getHeight());
            }
            else {
                setExtraHeight(-1);
            }

            g.setColor(color);
            g.setFont(oldFont);
        }

        // The drag image is painted after all cells so it appears above them.
        if (dragRenderer.isDragging()) {
            dragRenderer.paint(g);
        }

        // Clears the renderer components that painting left in the renderer pane.
        updateSortState();
    }

    protected void drawDivider(Graphics g, Rectangle r) {
        // Dividers are skipped when the row pitch is 2 pixels or less.
        if (getRowPitch() <= 2) {
            return;
        }
        Color lineColor = getLineColor();
        Color oldColor = g.getColor();
        if (lineColor != null) {
            g.setColor(lineColor);
        }

        // The connector is a 2-pixel tick 6 pixels inside the cell's trailing edge below its
        // bottom, then a line running toward the trailing side past the cell edge by the left
        // margin.
        if (getComponentOrientation().isLeftToRight()) {
            g.drawLine(r.x + r.width - 6, r.y + r.height, r.x + r.width - 6, r.y + r.height + 2);
            g.drawLine(r.x + r.width - 6, r.y + r.height + 2, r.x + r.width + getMargin().left, r.y + r.height + 2);
        }
        else {
            g.drawLine(r.x + 6, r.y + r.height, r.x + 6, r.y + r.height + 2);
            g.drawLine(r.x + 6, r.y + r.height + 2, r.x - getMargin().left, r.y + r.height + 2);
        }
        g.setColor(oldColor);
    }

    Rectangle paintHeaderCell(Graphics g, TableCellRenderer renderer,
                              Object label, int x, int y, int w, int h,
                              boolean isSelected, boolean hasFocus, int sortIndex
    ) {
        Component c = renderer.getTableCellRendererComponent(
                table, label, isSelected, hasFocus, -1, sortIndex);
        c.applyComponentOrientation(getComponentOrientation());
        // A width of 0 or less means size to content; in right-to-left the given x is the cell's
        // right edge and is moved left by that width.
        if (w <= 0) {
            w = c.getPreferredSize().width + getSortIconWidth();
            if (!getComponentOrientation().isLeftToRight()) {
                x -= w;
            }
        }

        rendererPane.paintComponent(g, c, this, x, y, w, h, true);
        return new Rectangle(x, y, w, h);
    }

    void updateSortState() {
        rendererPane.removeAll();
    }

    private int getSortIconWidth() {
        // The ascending icon's width is reserved for every cell, or 0 when there is no icon.
        Icon sortIcon = getSortIcon((SortableTable) table, true);
        return sortIcon == null ? 0 : sortIcon.getIconWidth();
    }

    private int getLeadingInset() {
        boolean leftToRight = getComponentOrientation().isLeftToRight();
        return leftToRight ? getMargin().left : getMargin().right;
    }

    public int getMaxHeaderHeight() {
        // Calls the inherited preferred size, bypassing this class's override, so the result is
        // the height of one plain header row.
        final Dimension d = super.getPreferredSize();
        return d.height;
    }

    /**
     * Total height of Header. It included the group table header, and also part of table header beyond the normal
     * table header.
     *
     * @return the total height of Header.
     */
    public int getTotalHeight() {
        if (!isGroupHeaderVisible()) {
            return 0;
        }
        int maxHeaderHeight = getMaxHeaderHeight();

        // With 3 group columns, header height 20 and a negative row gap (pitch 10), the band is
        // the margins plus 20 + 2 * 10 = 40.
        int total = getMargin().top + getMargin().bottom;

        GroupingTableModel model = getGroupModel();
        // Without a grouping model only the margins are reserved.
        if (model == null) {
            return total;
        }
        int cnt = model.getGroupColumnCount();

        if (cnt >= 1) {
            total += maxHeaderHeight + (cnt - 1) * getRowPitch();
        }
        else {
            // With nothing grouped, the hint line height is reserved if one has been recorded,
            // otherwise one header height.
            total += getExtraHeight() > 0 ? getExtraHeight() : maxHeaderHeight;
        }
        return total;
    }

    GroupingTableModel getGroupModel() {
        // Walks the table's wrapped models through ModelUtils to find the grouping model.
        TableModel model = getTable().getModel();
        return (GroupingTableModel) ModelUtils.findWrappedModel(model, GroupingTableModel.class);
    }

    public Rectangle getHeaderRect(int column) {
        Rectangle r = super.getHeaderRect(column);

        // Ordinary column cells sit below the whole group band and are one header row tall.
        if (isGroupHeaderVisible()) {
            r.y = getTotalHeight();
            r.height = getMaxHeaderHeight();
        }
        return r;
    }

    public int columnAtPoint(Point point) {
        if (isGroupHeaderVisible()) {
            // Points inside the group band give -1 here, so they never map to an ordinary column.
            int threshold = getTotalHeight();
            if (point.y < threshold) {
                return -1;
            }
        }
        return super.columnAtPoint(point);
    }

    /**
     * Returns the index of the group column that point lies in, or -1 if the
     * point is not on a group column.
     *
     * @param point the point to search for
     * @return the index of the group column that point lies in, or -1 if the point is not on a group column
     */
    public int getColumnIndexAt(Point point) {
        // Returns -1 when the band is hidden or the point is in the bottom margin or below it;
        // only x decides which cell is hit.
        if (!isGroupHeaderVisible() ||
                point.y >= getTotalHeight() - getMargin().bottom) {
            return -1;
        }
        boolean leftToRight = getComponentOrientation().isLeftToRight();
        int x = point.x;
        // In right-to-left x is mirrored so it is measured from the leading edge, like the stored
        // sizes.
        if (!leftToRight) {
            x = getWidth() - x;
        }
        int count = sizes.getSizes().length;

        // Points past the end of the last stored cell give -1.
        if (x > sizes.getPosition(count) + sizes.getSize(count)) {
            return -1;
        }
        // The leading inset is removed before the lookup, e.g. sizes {82, 62}, inset 1 and x 90
        // give getIndex(89) = 1.
        return sizes.getIndex(x - getLeadingInset());
    }

    /**
     * Returns the bounds of the header cell at the
     * given row.
     *
     * @param row the row of the header cell
     * @return the bounds of the header cell
     */
    public Rectangle getHeaderRendererComponent(int row) {
        if (!isGroupHeaderVisible()) {
            return new Rectangle(0, 0, 0, 0);
        }

        Rectangle r = new Rectangle();
        r.height = getMaxHeaderHeight();
        // Uses the same top margin and row pitch stepping as paintComponent.
        r.y = getMargin().top + row * getRowPitch();

        GroupingTableModel model = getGroupModel();
        int cnt = model.getGroupColumnCount();


        // A row past the last group column yields a zero-width rectangle just after the last cell;
        // e.g. with 2 groups, row 5 takes cell 1's position moved past its width, while y still
        // uses row 5.
        final boolean placeholder = row >= cnt;

        // A negative row gives a zero-width rectangle at the leading inset.
        if (row < 0) {
            r.x = getLeadingInset();
        }
        else {
            if (placeholder) {
                row = cnt - 1;
            }
            r.x = sizes.getPosition(row) + getLeadingInset();
            r.width = sizes.getSize(row) - getMargin().left - getMargin().right;
            if (placeholder) {
                r.x += r.width + getMargin().left + getMargin().right;
                r.width = 0;
            }
        }
        // Mirrors the rectangle back so it is measured from the right edge in right-to-left.
        if (!getComponentOrientation().isLeftToRight()) {
            r.x = getWidth() - r.x - r.width;
        }
        return r;
    }

    /**
     * {@inheritDoc}
     */
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        if (!isGroupHeaderVisible()) {
            return size;
        }

        // Uses the same band formula as getTotalHeight, so the preferred height is the total
        // height plus one ordinary header row; a hidden band or a height of 0 or less leaves the
        // inherited size.
        int maxHeaderHeight = size.height;
        if (maxHeaderHeight <= 0) {
            return size;
        }
        size.height = maxHeaderHeight;
        size.height += getMargin().top + getMargin().bottom;

        GroupingTableModel model = getGroupModel();
        if (model == null) {
            return size;
        }
        int cnt = model.getGroupColumnCount();
        if (cnt >= 1) {
            size.height += maxHeaderHeight + (cnt - 1) * getRowPitch();
        }
        else {
            size.height += getExtraHeight() > 0 ? getExtraHeight() : maxHeaderHeight;
        }
        return size;
    }

    public Insets getMargin() {
        return insets;
    }

    void setDragColumn(int dragColumn) {
        // An unchanged index does nothing; otherwise both the old and the new cell areas are
        // repainted so the highlight moves.
        if (dragColumn == this.dragColumn) {
            return;
        }
        int oldDragColumn = this.dragColumn;
        this.dragColumn = dragColumn;
        if (oldDragColumn != -1) {
            repaint(getHeaderRendererComponent(oldDragColumn));
        }
        if (dragColumn != -1) {
            repaint(getHeaderRendererComponent(dragColumn));
        }
    }

    protected int getNextSortOrder(int sortOrder) {
        // Cycles 0 to 1, 1 to -1 and anything else to 1, so after the first click the order
        // alternates ascending and descending and never returns to 0.
        if (sortOrder == 0) {
            sortOrder = 1;
        }
        else if (sortOrder == 1) {
            sortOrder = -1;
        }
        else {
            sortOrder = 1;
        }
        return sortOrder;
    }

    protected String getLocalizedString(String key) {
        return FilterResources.getBundle(getLocale()).getString(key);
    }

    /*
    GroupTableHeader also has two attributes (or rather behaviors). One is rowGap which is only used
    when there are multiple level of group. In that case, any additional header will be shown on
        different y position. The rowGap defined how many gap between two header should there be.
        The other is linesVisible which is defaulted to be false. If set to true, there will be a line
        between two headers and shows the relationship of two headers.
    */
    private int getRowPitch() {
        // A negative gap means the pitch is half the header height, e.g. 20 gives 10.
        if (getRowGap() < 0) {
            return getMaxHeaderHeight() / 2;
        }
        else {
            return getRowGap();
        }
    }

    public int getRowGap() {
        return rowGap;
    }

    public boolean isLinesVisible() {
        return linesVisible;
    }

    public boolean isGroupHeaderVisible() {
        return groupHeaderVisible;
    }

    private int getExtraHeight() {
        return extraHeight;
    }

    private void setExtraHeight(int extraHeight) {
        // Equal values return early; otherwise it invalidates and repaints, and when there is a
        // parent it invalidates it and lays it out again so the changed preferred height takes
        // effect.
        if (this.extraHeight == extraHeight) {
            return;
        }
        this.extraHeight = extraHeight;
        invalidate();
        repaint();
        if (getParent() == null) {
            return;
        }
        getParent().invalidate();
        getParent().doLayout();
    }

    public Font getHintFont() {
        return font;
    }
}
