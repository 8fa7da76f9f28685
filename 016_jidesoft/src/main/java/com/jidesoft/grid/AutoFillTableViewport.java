/*
 * Paints the part of a scroll pane's viewport that the table does not cover. It extends row
 * stripes or the table background, selected-row colors, and horizontal and vertical grid lines to
 * the right of and below the table, and it leaves out the strip uncovered while a header column is
 * being dragged. The viewport listens to the table's column model, selection model, header drag
 * properties and its own table properties, and invalidates and repaints whenever one of them
 * changes what the fill area looks like. setView and propertyChange keep those listeners on the
 * current table and its current models. paintComponent draws in a fixed order: background first,
 * then horizontal lines, then vertical lines on top. The static factory builds a scroll pane
 * around this viewport, with a corner component that paints the header background above the
 * scrollbar.
 */
package com.jidesoft.grid;

import com.jidesoft.utils.SystemInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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

/**
 * The Viewport used by a striped table.
 */
class AutoFillTableViewport extends JViewport implements TableColumnModelListener,
        PropertyChangeListener, ListSelectionListener {
    /**
     * The table being decorated. It is null while the view is not a JTable, and then
     * paintComponent draws nothing beyond the plain viewport.
     */
    private JTable _table;

    /**
     * Listeners are attached at once, so the viewport reacts to the table even before setView is
     * called. A null table leaves nothing registered.
     */
    public AutoFillTableViewport(JTable table) {
        _table = table;
        installListeners();
    }

    /**
     * Does nothing without a table. The header is watched only for the two drag properties, which
     * move the unpainted strip. The table-wide property listener lets propertyChange follow
     * replaced models and headers.
     */
    private void installListeners() {
        if (_table == null) {
            return;
        }
        _table.getColumnModel().addColumnModelListener(this);
        _table.getSelectionModel().addListSelectionListener(this);
        if (_table.getTableHeader() != null) {
            _table.getTableHeader().addPropertyChangeListener("draggedColumn", this); //NON-NLS
            _table.getTableHeader().addPropertyChangeListener("draggedDistance", this); //NON-NLS
        }
        _table.addPropertyChangeListener(this);
    }

    /**
     * When the new view differs from the tracked table, listeners come off and _table is cleared
     * before super.setView, so a non-table view leaves painting off. A new JTable view is then
     * adopted and listened to. Passing the already tracked table changes nothing, so its listeners
     * are not registered twice.
     */
    @Override
    public void setView(Component view) {
        if (_table != view) {
            uninstallListeners();
            _table = null;
        }
        super.setView(view);

        if (_table != view && view instanceof JTable) {
            uninstallListeners();
            _table = (JTable) view;
            installListeners();
        }
    }

    /**
     * Detaches from the current table. Header drag listeners are removed only when the header is a
     * DraggingTableHeader, even though installListeners adds them to any non-null header.
     */
    void uninstallListeners() {
        if (_table == null) {
            return;
        }
        _table.getColumnModel().removeColumnModelListener(this);
        _table.getSelectionModel().removeListSelectionListener(this);
        if (_table.getTableHeader() instanceof DraggingTableHeader) {
            _table.getTableHeader().removePropertyChangeListener("draggedColumn", this); //NON-NLS
            _table.getTableHeader().removePropertyChangeListener("draggedDistance", this); //NON-NLS
        }
        _table.removePropertyChangeListener(this);
    }

    /**
     * A column change shifts the table's width and so the place where the fill area starts. This
     * event, and the other column events below, therefore invalidate and repaint the viewport.
     */
    @Override
    public void columnAdded(TableColumnModelEvent e) {
        invalidate();
        repaint();
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        invalidate();
        repaint();
    }

    /**
     * For a table inside a {@link TableScrollPane} which is not its main table, the preferred height is limited to
     * the preferred height of the table.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // On JDK 6 and above, a preferred size set explicitly is returned as it is.
        if (SystemInfo.isJdk6Above() && isPreferredSizeSet()) {
            return preferredSize;
        }

        if (getComponentCount() > 0 && getComponent(0) instanceof JTable) {
            Object parent = ((JTable) getComponent(0)).getClientProperty("TableScrollPane.Parent"); //NON-NLS
            // A table without the TableScrollPane.Parent client property, or the main table of
            // that pane, keeps the viewport's own preferred size.
            if (!(parent instanceof TableScrollPane) || ((TableScrollPane) parent).getMainTable() == getComponent(0)) {
                return preferredSize;
            }
            else {
                Dimension tablePreferredSize = getComponent(0).getPreferredSize();
                // Only the height shrinks. For example, if the viewport prefers 400x300 and the
                // table prefers 120 high, the result is 400x120. If the table is taller than 300,
                // the viewport's 300 stands.
                if (tablePreferredSize.height < preferredSize.height) {
                    return new Dimension(preferredSize.width, tablePreferredSize.height);
                }
            }
        }
        return preferredSize;
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
        invalidate();
        repaint();
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        invalidate();
        repaint();
    }

    /**
     * Column selection does not change anything this viewport paints.
     */
    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Selection matters only when selected rows are extended into the fill area, which is the
        // last pass of paintStripedBackground.
        if (_table instanceof CellStyleTable && ((CellStyleTable) _table).isFillsSelection()) {
            invalidate();
            repaint();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A replaced column model would otherwise keep notifying this viewport while the new one
        // stays silent.
        if ("columnModel".equals(evt.getPropertyName())) { //NON-NLS
            Object oldValue = evt.getOldValue();
            if (oldValue instanceof TableColumnModel) {
                ((TableColumnModel) oldValue).removeColumnModelListener(this);
            }
            Object newValue = evt.getNewValue();
            // The listener is removed before it is added, so a model that already holds it ends up
            // with a single registration.
            if (newValue instanceof TableColumnModel) {
                ((TableColumnModel) newValue).removeColumnModelListener(this);
                ((TableColumnModel) newValue).addColumnModelListener(this);
            }
        }
        else if ("selectionModel".equals(evt.getPropertyName())) { //NON-NLS
            Object oldValue = evt.getOldValue();
            if (oldValue instanceof ListSelectionModel) {
                ((ListSelectionModel) oldValue).removeListSelectionListener(this);
            }
            Object newValue = evt.getNewValue();
            if (newValue instanceof ListSelectionModel) {
                ((ListSelectionModel) newValue).removeListSelectionListener(this);
                ((ListSelectionModel) newValue).addListSelectionListener(this);
            }
        }
        else if ("tableHeader".equals(evt.getPropertyName())) { //NON-NLS
            Object oldValue = evt.getOldValue();
            // Only DraggingTableHeader instances get drag listeners here. Any other header set
            // later is not watched for drags.
            if (oldValue instanceof DraggingTableHeader) {
                ((DraggingTableHeader) oldValue).removePropertyChangeListener("draggedColumn", this); //NON-NLS
                ((DraggingTableHeader) oldValue).removePropertyChangeListener("draggedDistance", this); //NON-NLS
            }
            Object newValue = evt.getNewValue();
            if (newValue instanceof DraggingTableHeader) {
                ((DraggingTableHeader) newValue).addPropertyChangeListener("draggedColumn", this); //NON-NLS
                ((DraggingTableHeader) newValue).addPropertyChangeListener("draggedDistance", this); //NON-NLS
            }
        }
        else if ("draggedColumn".equals(evt.getPropertyName()) || "draggedDistance".equals(evt.getPropertyName())) { //NON-NLS
            invalidate();
            repaint();
        }

    }

    @Override
    protected void paintComponent(Graphics g) {
        // The three passes must run in this order, because grid lines are drawn over the stripes
        // or background.
        super.paintComponent(g);
        if (_table != null) {
            paintStripedBackground(g);
            paintHorizontalGridLines(g);
            paintVerticalGridLines(g);
        }
    }

    @Override
    public void setViewPosition(Point p) {
        // The fill area is computed from the view position, so even a plain scroll needs a full
        // repaint, not just a blit.
        super.setViewPosition(p);
        repaint();
    }

    /**
     * Finds the column's view index by identity in the table's column model, or returns -1 if the
     * column is not there.
     */
    private int viewIndexForColumn(TableColumn aColumn, JTable table) {
        TableColumnModel cm = table.getColumnModel();
        for (int column = 0; column < cm.getColumnCount(); column++) {
            if (cm.getColumn(column) == aColumn) {
                return column;
            }
        }
        return -1;
    }

    private void paintStripedBackground(Graphics g) {
        // The graphics color is saved here and restored at the end, so the caller's color is
        // unchanged.
        Color cc = g.getColor();
        Point p = getViewPosition();
        Rectangle clipBounds = g.getClipBounds();
        // The clip is widened to the full viewport height, so rows are always walked from the top
        // edge and stripe colors stay aligned whatever area was damaged.
        clipBounds.y = 0;
        clipBounds.height = getHeight();
        Point start = clipBounds.getLocation();
        // The row under the top-left of the clip is found in table coordinates. It is -1 when that
        // point lies below the last row.
        int index = _table.rowAtPoint(new Point(p.x + start.x, p.y + start.y));

        int h = _table.getRowHeight();

        int startY = clipBounds.y;
        int color = h;
        if (index >= 0) {
            color = _table.getRowHeight(index);
            // The variable color here holds how many pixels of that first row are still visible.
            // For example, a row starting at table y 40 with height 20 and a view y of 45 leaves
            // 20 - (0 + 45 - 40) = 15.
            color = color - (startY + p.y - _table.getCellRect(index, 0, false).y);
        }
        // leftX is where the area right of the table begins. A table with no height gives 0, so
        // the fill covers the whole width.
        int leftX = _table.getHeight() <= 0 ? 0 : _table.getX() + _table.getWidth(); // table size is 0. the table is invisible

        // Stripe mode paints each row's own color into the fill area, instead of one background
        // color.
        if (_table instanceof CellStyleTable && ((CellStyleTable) _table).isFillsViewportWithStripe()) {
            int rowIndex;

            rowIndex = index < 0 ? 0 : index;
            int nextY;
            if (((JideTable) _table).isFillsRight()) {
                // Each visible row's color is carried into the band beside the table. The loop
                // stops at the last row or at the viewport bottom.
                while (startY < clipBounds.y + clipBounds.height) {
                    if (rowIndex >= _table.getRowCount()) {
                        break;
                    }
                    nextY = startY + (h = color);
                    // Paint the current row
                    g.setColor(((CellStyleTable) _table).getRowColor(rowIndex));

                    // The next row's full height is read only after the index moves, so only the
                    // first row uses the shortened height.
                    color = _table.getRowHeight(++rowIndex);

                    int endY = startY + h;
                    // Rows of an AutoFilterRowTable are painted one pixel shorter, and the band
                    // never goes below the table's bottom.
                    endY = endY - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0);
                    if (_table.getHeight() > 0) {
                        endY = Math.min(_table.getY() + _table.getHeight(), endY);
                    }
                    if (getComponentOrientation().isLeftToRight()) {
                        g.fillRect(leftX, startY, clipBounds.x + clipBounds.width - leftX,
                                endY - startY);
                    }
                    else {
                        // Right to left, the band runs from the viewport's left edge up to the
                        // table, which starts at -p.x.
                        g.fillRect(0, startY, -p.x - 1, endY - startY);
                    }
                    startY = nextY;
                }
            }
            else {
                // Without right fill, painting below the table starts at its bottom. The row index
                // continues from the row count, so the stripes keep alternating past the last real
                // row.
                rowIndex = _table.getRowCount();
                startY = _table.getY() + _table.getHeight();
            }

            // Rows below the table use the default row height. Unless right fill is on, their
            // width stops one pixel short of the table's right edge.
            if (((JideTable) _table).isFillsBottom()) {
                h = _table.getRowHeight();
                int w = clipBounds.x + clipBounds.width;
                if (!((JideTable) _table).isFillsRight()) {
                    w = Math.min(w, _table.getX() + _table.getWidth() - 1);
                }
                while (startY < clipBounds.y + clipBounds.height) {
                    nextY = startY + h;
                    // Paint the current row
                    g.setColor(((CellStyleTable) _table).getRowColor(rowIndex++));

                    JTableHeader header = _table.getTableHeader();
                    // While a column of this table is dragged, the strip between its header
                    // position and its dragged offset is left unpainted. The distance is clamped
                    // to plus or minus the column width.
                    TableColumn draggedColumn = header == null ? null : header.getDraggedColumn();
                    boolean draggedColumnIsInTable = false;
                    if (draggedColumn != null) {
                        int columnIndexOfDragged = viewIndexForColumn(draggedColumn, _table);
                        if (columnIndexOfDragged >= 0 && columnIndexOfDragged < _table.getColumnCount()) {
                            draggedColumnIsInTable = true;
                            int draggedDistance = header.getDraggedDistance();
                            if (draggedDistance > 0) {
                                draggedDistance = Math.min(draggedDistance, draggedColumn.getWidth());
                            }
                            else if (draggedDistance < 0) {
                                draggedDistance = Math.max(draggedDistance, -draggedColumn.getWidth());
                            }
                            Rectangle headerRect = header.getHeaderRect(columnIndexOfDragged);

                            // For example, with a header rect at x 100 and width 80, a drag of +30
                            // leaves 100..130 uncovered, and a drag of -30 leaves 150..180. Both
                            // spans are then shifted into viewport coordinates by subtracting p.x.
                            int leftMostX = draggedDistance >= 0 ? headerRect.x : headerRect.x + headerRect.width + draggedDistance;
                            int rightMostX = draggedDistance >= 0 ? headerRect.x + draggedDistance : headerRect.x + headerRect.width;

                            int newLeftMostX = leftMostX - p.x;
                            int newRightMostX = rightMostX - p.x;
                            // With right fill on, the skipped strip is clamped to the table's
                            // extent: its right edge in left-to-right layouts, its left edge right
                            // to left.
                            if (((JideTable) _table).isFillsRight()) {
                                if (getComponentOrientation().isLeftToRight()) {
                                    newRightMostX = Math.min(newRightMostX, _table.getX() + _table.getWidth() - 1);
                                }
                                else {
                                    newLeftMostX = Math.max(newLeftMostX, -p.x);
                                }
                            }
                            if (newLeftMostX > clipBounds.x) {
                                g.fillRect(clipBounds.x, startY, newLeftMostX - clipBounds.x, nextY - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                            }
                            if (newRightMostX < clipBounds.x + w) {
                                g.fillRect(newRightMostX, startY, clipBounds.x + w - newRightMostX, nextY - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                            }
                        }
                    }
                    // With no drag in this table, the whole row band is filled from the clip's
                    // left edge.
                    if (!draggedColumnIsInTable) {
                        g.fillRect(clipBounds.x, startY, w, nextY - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                    }

                    startY = nextY;
                }
            }
        }
        else {
            // Background mode uses the table background. A plain JTable fills both below and to
            // the right; a JideTable only where its fill flags allow.
            g.setColor(_table.getBackground());
            boolean fillVertical = (!(_table instanceof JideTable) || ((JideTable) _table).isFillsBottom());
            boolean fillHorizontal = (!(_table instanceof JideTable) || ((JideTable) _table).isFillsRight());

            if (fillVertical) {
                if (fillHorizontal) {
                    g.fillRect(clipBounds.x, startY, clipBounds.x + clipBounds.width,
                            clipBounds.y + clipBounds.height);
                }
                else if (clipBounds.x < _table.getX() + _table.getWidth()) {
                    g.fillRect(clipBounds.x, startY, Math.min(_table.getX() + _table.getWidth(), clipBounds.x
                            + clipBounds.width),
                            clipBounds.y + clipBounds.height);
                }
            }
            else {
                if (fillHorizontal) {
                    // With right fill only, nothing is drawn once startY is already below the
                    // table, and the fill stops at the table bottom.
                    if (startY < _table.getY() + _table.getHeight()) {
                        g.fillRect(clipBounds.x, startY, clipBounds.x
                                + clipBounds.width,
                                Math.min(_table.getY() + _table.getHeight(), clipBounds.y + clipBounds.height));
                    }
                }
            }
            // Selected rows are extended into the right-hand area with their row color, one scan
            // line at a time. Right to left, this happens only when the table is offset so that
            // p.x is below zero.
            if (_table instanceof CellStyleTable && ((JideTable) _table).isFillsRight() && ((CellStyleTable) _table).isFillsSelection()) {
                int rowIndex;
                rowIndex = index < 0 ? 0 : index;
                while (startY < clipBounds.y + clipBounds.height) {
                    if (rowIndex >= _table.getRowCount()) {
                        break;
                    }
                    int nextY = startY + (h = color);

                    if (_table.getSelectionModel().isSelectedIndex(rowIndex)) {
                        int endY = startY + h;
                        endY = endY - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0);
                        if (_table.getHeight() > 0) {
                            endY = Math.min(_table.getY() + _table.getHeight(), endY);
                        }
                        // Paint the current row
                        g.setColor(((CellStyleTable) _table).getRowColor(rowIndex));
                        for (int i = startY; i < endY; i++) {
                            if (getComponentOrientation().isLeftToRight()) {
                                g.drawLine(leftX, i, clipBounds.x
                                        + clipBounds.width, i);
                            }
                            else if (p.x < 0) {
                                g.drawLine(0, i, -p.x - 1, i);
                            }
                        }
                    }
                    // Unselected rows just advance. The next height is read after the index moves,
                    // as in the stripe loop.
                    rowIndex++;
                    startY = nextY;

                    color = _table.getRowHeight(rowIndex);
                }
            }
        }

        g.setColor(cc);
    }

    /**
     * Uses the same row walk as paintStripedBackground, starting from the partly visible first
     * row, but draws one line per row instead of a filled band.
     */
    private void paintHorizontalGridLines(Graphics g) {
        if (_table == null) {
            return;
        }
        if (!_table.getShowHorizontalLines()) {
            return;
        }

        Color cc = g.getColor();
        Point p = getViewPosition();
        Rectangle clipBounds = g.getClipBounds();
        clipBounds.y = 0;
        clipBounds.height = getHeight();
        Point start = clipBounds.getLocation();
        int index = _table.rowAtPoint(new Point(p.x + start.x, p.y + start.y));

        int h = _table.getRowHeight();

        int startY = clipBounds.y;
        int color = h;
        if (index >= 0) {
            color = _table.getRowHeight(index);
            color = color - (startY + p.y - _table.getCellRect(index, 0, false).y);
        }

        Color gridColor = _table.getGridColor();
        // Row separators extend across the full clip width for a plain JTable, or for a JideTable
        // that fills grids to the right.
        if (!(_table instanceof JideTable) || ((JideTable) _table).isFillsGridsRight()) {
            int rowIndex;
            rowIndex = (index < 0) ? 0 : index;
            while (startY < clipBounds.y + clipBounds.height) {
                if (rowIndex >= _table.getRowCount()) {
                    break;
                }
                int nextY = startY + (h = color);

                // A per-row grid color from a JideTable wins over the table's grid color.
                if (_table instanceof JideTable && ((JideTable) _table).getGridColor(rowIndex) != null) {
                    g.setColor(((JideTable) _table).getGridColor(rowIndex));
                }
                else {
                    g.setColor(gridColor);
                }
                // A row's line sits on its last pixel row, or one pixel higher for an
                // AutoFilterRowTable, matching the shorter stripes.
                int y = nextY - 1;
                y = y - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0);
                g.drawLine(clipBounds.x, y, clipBounds.x + clipBounds.width, y);

                color = _table.getRowHeight(++rowIndex);

                startY = nextY;
            }
        }

        // Below the table, lines are drawn at every default row height down to the viewport
        // bottom. Their width stops at the table's edge unless the table is a JideTable that fills
        // right.
        if (!(_table instanceof JideTable) || ((JideTable) _table).isFillsGridsBottom()) {
            int rowIndex = _table.getRowCount();
            startY = _table.getY() + _table.getHeight();
            h = _table.getRowHeight();
            int w = clipBounds.x + clipBounds.width;
            if (!(_table instanceof JideTable) || !((JideTable) _table).isFillsRight()) {
                w = Math.min(w, _table.getX() + _table.getWidth() - 1);
            }
            while (startY < clipBounds.y + clipBounds.height) {
                int nextY = startY + h;

                if (_table instanceof JideTable && ((JideTable) _table).getGridColor(rowIndex) != null) {
                    g.setColor(((JideTable) _table).getGridColor(rowIndex));
                }
                else {
                    g.setColor(gridColor);
                }
                int y = nextY - 1;
                y = y - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0);

                JTableHeader header = _table.getTableHeader();
                TableColumn draggedColumn = header == null ? null : header.getDraggedColumn();
                boolean draggedColumnIsInTable = false;
                // As with the stripes, a dragged column's uncovered strip is left out of each
                // line, with the distance clamped to the column width.
                if (draggedColumn != null) {
                    int columnIndexOfDragged = viewIndexForColumn(draggedColumn, _table);
                    if (columnIndexOfDragged >= 0 && columnIndexOfDragged < _table.getColumnCount()) {
                        draggedColumnIsInTable = true;
                        int draggedDistance = header.getDraggedDistance();
                        if (draggedDistance > 0) {
                            draggedDistance = Math.min(draggedDistance, draggedColumn.getWidth());
                        }
                        else if (draggedDistance < 0) {
                            draggedDistance = Math.max(draggedDistance, -draggedColumn.getWidth());
                        }
                        Rectangle headerRect = header.getHeaderRect(columnIndexOfDragged);

                        int leftMostX = draggedDistance >= 0 ? headerRect.x : headerRect.x + headerRect.width + draggedDistance;
                        int rightMostX = draggedDistance >= 0 ? headerRect.x + draggedDistance : headerRect.x + headerRect.width;

                        int newLeftMostX = leftMostX - p.x;
                        int newRightMostX = rightMostX - p.x;
                        if (_table instanceof JideTable && ((JideTable) _table).isFillsRight()) {
                            if (getComponentOrientation().isLeftToRight()) {
                                newRightMostX = Math.min(newRightMostX, _table.getX() + _table.getWidth() - 1);
                            }
                            else {
                                newLeftMostX = Math.max(newLeftMostX, -p.x);
                            }
                        }
                        if (newLeftMostX > clipBounds.x) {
                            g.drawLine(clipBounds.x, y, newLeftMostX - 1, y);
                        }
                        if (newRightMostX < clipBounds.x + w) {
                            g.drawLine(newRightMostX, y, clipBounds.x + w, y);
                        }
                    }
                }
                // Without a drag in this table, the line runs from the clip's left edge to w.
                if (!draggedColumnIsInTable) {
                    g.drawLine(clipBounds.x, y, w, y);
                }
                startY = nextY;

                rowIndex++;
            }
        }
        g.setColor(cc);
    }

    private void paintVerticalGridLines(Graphics g) {
        if (_table == null) {
            return;
        }
        if (!_table.getShowVerticalLines()) {
            return;
        }
        // A plain JTable always gets its column lines extended. A JideTable gets them only when it
        // fills grids at the bottom.
        if (_table instanceof JideTable && !((JideTable) _table).isFillsGridsBottom()) {
            return;
        }
        Color cc = g.getColor();

        // Starting at minus the view x puts the accumulated column edges into viewport
        // coordinates.
        int startX = -getViewPosition().x;
        Color gridColor = _table.getGridColor();
        JTableHeader header = _table.getTableHeader();
        TableColumn draggedColumn = header == null ? null : header.getDraggedColumn();
        int draggedColumnIndexInView = draggedColumn == null ? -1 : viewIndexForColumn(draggedColumn, _table);
        int draggedDistance = header == null ? -1 : header.getDraggedDistance();
        int draggedStartX = -1;
        int draggedEndX = -1;
        // draggedStartX and draggedEndX mark where the dragged column is currently drawn in the
        // viewport. Column lines inside that span are skipped, and -1 means no drag.
        if (draggedColumn != null && draggedColumnIndexInView >= 0 && draggedColumnIndexInView < _table.getColumnCount()) {
            Rectangle headerRect = header.getHeaderRect(draggedColumnIndexInView);
            draggedStartX = headerRect.x + draggedDistance - getViewPosition().x;
            draggedEndX = draggedStartX + headerRect.width;

        }

        // Left to right, each column's right edge is its accumulated width minus one. Lines are
        // drawn only left of tableWidth.
        if (getComponentOrientation().isLeftToRight()) {
            for (int i = 0; i < _table.getColumnCount(); i++) {
                TableColumn tableColumn = _table.getColumnModel().getColumn(i);
                startX += tableColumn.getWidth();

                if (_table instanceof JideTable && ((JideTable) _table).getVerticalGridColor(i) != null) {
                    g.setColor(((JideTable) _table).getVerticalGridColor(i));
                }
                else {
                    g.setColor(gridColor);
                }
                int distance = 0;
                int tableWidth = _table.getX() + _table.getWidth() + getViewPosition().x;
                // Both edges of the dragged column are drawn at its dragged position. For example,
                // a right edge at 200 with width 80, dragged +30, gives lines at 229 and 149, and
                // a drag of -30 gives 89 and 169.
                if (draggedColumn != null && tableColumn == draggedColumn) {
                    if (draggedDistance > 0) {
                        distance = draggedDistance;
                    }
                    else {
                        distance = -draggedColumn.getWidth() + draggedDistance;
                    }
                    if (draggedDistance > 0) {
                        if (startX - 1 + distance - tableColumn.getWidth() < tableWidth) {
                            g.drawLine(startX - 1 + distance - tableColumn.getWidth(), g.getClipBounds().y, startX - 1 + distance - tableColumn.getWidth(), getHeight());
                        }
                    }
                    else {
                        if (startX - 1 + distance + tableColumn.getWidth() < tableWidth) {
                            g.drawLine(startX - 1 + distance + tableColumn.getWidth(), g.getClipBounds().y, startX - 1 + distance + tableColumn.getWidth(), getHeight());
                        }
                    }
                }

                int x = startX - 1 + distance;
                // A line is drawn when it lies outside the dragged span and within the table. The
                // dragged column's own line is always drawn.
                if ((draggedStartX < 0 || x <= draggedStartX || x >= draggedEndX) && x < tableWidth || draggedColumn == tableColumn) {
                    g.drawLine(x, g.getClipBounds().y, x, getHeight());
                }
            }
        }
        else {
            // Right to left, columns are walked from last to first, because the last column is
            // leftmost on screen and widths accumulate from the left.
            for (int i = _table.getColumnCount() - 1; i >= 0; i--) {
                TableColumn tableColumn = _table.getColumnModel().getColumn(i);

                startX += tableColumn.getWidth();
                if (_table instanceof JideTable && ((JideTable) _table).getVerticalGridColor(i) != null) {
                    g.setColor(((JideTable) _table).getVerticalGridColor(i));
                }
                else {
                    g.setColor(gridColor);
                }
                int distance = 0;
                if (draggedColumn != null && tableColumn == draggedColumn) {
                    if (draggedDistance > 0) {
                        distance = draggedDistance;
                    }
                    else {
                        distance = -draggedColumn.getWidth() + draggedDistance;
                    }
                    if (draggedDistance > 0) {
                        // The matching edge of the dragged column is drawn only when it falls at
                        // or right of the table's left edge, which is minus the view x.
                        if (startX - 1 + distance - tableColumn.getWidth() >= -getViewPosition().x) {
                            g.drawLine(startX - 1 + distance - tableColumn.getWidth(), g.getClipBounds().y, startX - 1 + distance - tableColumn.getWidth(), getHeight());
                        }
                    }
                    else {
                        if (startX - 1 + distance + tableColumn.getWidth() >= -getViewPosition().x) {
                            g.drawLine(startX - 1 + distance + tableColumn.getWidth(), g.getClipBounds().y, startX - 1 + distance + tableColumn.getWidth(), getHeight());
                        }
                    }
                }
                int x = startX - 1 + distance;
                if ((draggedStartX < 0 || x <= draggedStartX || x >= draggedEndX) && x >= -getViewPosition().x || draggedColumn == tableColumn) {
                    g.drawLine(x, g.getClipBounds().y, x, getHeight());
                }

                // The leftmost column also gets a line on its own left edge, since no earlier
                // column supplies one.
                if (i == _table.getColumnCount() - 1) { // paint on the left edge of the first painted column
                    x = x - (tableColumn.getWidth() - 1);
                    if ((draggedStartX < 0 || x < draggedStartX || x > draggedEndX) && x >= -getViewPosition().x) {
                        g.drawLine(x, g.getClipBounds().y, x, getHeight());
                    }
                }
            }
        }

        g.setColor(cc);
    }

    /**
     * Creates a JScrollPane that has AutoFillTableViewport inside of it.
     *
     * @param table the table component
     * @return the scroll pane
     */
    public static JScrollPane createStripedJScrollPane(JTable table) {
        // The table's viewport is replaced. setView is then called with the same table that the
        // new viewport already tracks, so its listeners stay as installed.
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setViewport(new AutoFillTableViewport(table));
        scrollPane.getViewport().setView(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // The upper trailing corner gets a component that paints the header background, so the
        // area above the vertical scrollbar matches the header.
        scrollPane.setCorner(JScrollPane.UPPER_TRAILING_CORNER, createCornerComponent(table));
        return scrollPane;
    }

    /**
     * Creates the corner component that paints the table header background over the area above the scrollbar.
     *
     * @param table the table
     * @return the component in the upper trailing corner.
     */
    static JComponent createCornerComponent(JTable table) {
        return new CornerFiller(table);
    }

    /**
     * Paints the background of the table header's default renderer.
     */
    static class CornerFiller extends JComponent {
        /**
         * The table whose header look is copied into the corner.
         */
        JTable _table;

        public CornerFiller(JTable table) {
            _table = table;
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Nothing is painted for a table with no columns or no header.
            JTableHeader header = _table.getTableHeader();

            if (_table == null || _table.getColumnCount() == 0 || header == null) {
                return;
            }

            int height = header.getHeight();
            int y = 0;
            // For a GroupTableHeader, only its actual header row is copied, using that row's y and
            // height rather than the whole header.
            if (header instanceof GroupTableHeader) {
                y = ((GroupTableHeader) header).getActualHeaderY();
                height = ((GroupTableHeader) header).getActualHeaderHeight();
            }

            // The default header renderer is asked for an unselected, unfocused component with an
            // empty value. That component is made non-opaque before painting.
            Component component = header.getDefaultRenderer().
                    getTableCellRendererComponent(_table, /* value */"",/* isSelected */false,/* hasFocus */false,
                            0, -2);
            // remove all components inside it so that only the background is painted
            if (component instanceof AutoFilterTableHeaderRenderer) {
                ((AutoFilterTableHeaderRenderer) component).removeAll();
            }
            ((JComponent) component).setOpaque(false);
            component.setBounds(0, y, getWidth() + 1, height); // use width + 1 to make sure it can paint the right edge.
            // A temporary renderer pane is added to the header only while painting, and removed
            // right after, so the header keeps no extra child.
            CellRendererPane rendererPane = new CellRendererPane();
            header.add(rendererPane);
            rendererPane.paintComponent(g, component, null, 0, y, getWidth() + 1, height, true);
            header.remove(rendererPane);
        }
    }
}
