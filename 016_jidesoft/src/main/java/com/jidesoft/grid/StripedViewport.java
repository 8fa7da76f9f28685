/*
 * Paints the area a JTable does not cover inside its viewport: row background stripes, fill to the
 * right of and below the rows, and horizontal and vertical grid lines, with gaps and shifted lines
 * while a header column is being dragged. The viewport follows one table in _table.
 * installListeners and uninstallListeners attach and detach it from that table, and propertyChange
 * moves listeners when the table swaps its models or header. Every listener callback only
 * invalidates and repaints. The real work happens in paintComponent, which fills backgrounds first
 * and then draws horizontal and then vertical lines over them. createStripedJScrollPane builds a
 * scroll pane around this viewport plus a corner component that paints a blank header cell, and
 * every listener and client-property key comes from decodeString, which decodes static table
 * entries on demand and caches them.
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
 * A viewport which supports painting the scrolling striped stripes.
 */
class StripedViewport extends JViewport implements TableColumnModelListener, PropertyChangeListener,
        ListSelectionListener {
    /**
     * The viewed table whose models and header this viewport listens to. It is null when the view
     * is not a JTable, and the paint methods return early in that case.
     */
    private JTable _table;
    /**
     * Entries produced by the static initializer, indexed by decodeString; the array holds nine
     * slots.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazy cache parallel to encryptedStrings; a slot stays null until decodeString first asks for
     * that index, and the result is then reused on every later call.
     */
    private static final String[] decodedStrings;

    // unpacks the encoded strings used by decodeString
    static {
        // Fills the nine-slot array by walking a packed source in length-prefixed segments,
        // XOR-ing each char, then repeating once with a second source, its own first segment
        // length and its own seed.
        String[] strings = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 13;
        // index starts at -1 because it is incremented before each substring; after a segment it
        // points at the char that gives the next segment's length, which the next increment skips.
        int index = -1;
        int seed = 30;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                // Each char is XORed with seed ^ mask, where mask cycles through seven fixed
                // values by position within the segment.
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            // Interning lets later equals checks against these values also match identical string
            // constants.
            strings[count++] = new String(chars).intern();
            index += segmentLength;
            // While the source has chars left, the char at index is read as the next segment's
            // length and the loop continues.
            if (index < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            // The first time a source runs out, the loop switches to the second source with a new
            // length and seed; the second time, it stops.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 11;
            index = -1;
            seed = 80;
        }
        encryptedStrings = strings;
        // Same size as encryptedStrings so every index has a cache slot, all null at first.
        decodedStrings = new String[9];
    }

    /**
     * Attaches to the table at once; with a null table installListeners does nothing, and a later
     * setView can still supply one.
     */
    public StripedViewport(JTable table) {
        _table = table;
        installListeners();
    }

    /**
     * Registers this viewport as column-model listener, selection listener, listener for two named
     * header properties and general property listener on the table. Call uninstallListeners before
     * _table changes, or the old table keeps notifying this viewport.
     */
    private void installListeners() {
        if (_table == null) {
            return;
        }
        _table.getColumnModel().addColumnModelListener(this);
        _table.getSelectionModel().addListSelectionListener(this);
        // The header can be null, and then only the two header-property registrations are skipped.
        if (_table.getTableHeader() != null) {
            _table.getTableHeader().addPropertyChangeListener(decodeString(27618, 15905), this);
            _table.getTableHeader().addPropertyChangeListener(decodeString(27624, 31067), this);
        }
        // The table-wide listener is what lets propertyChange see replacements of the column
        // model, selection model and header.
        _table.addPropertyChangeListener(this);
    }

    /**
     * Changes the table view.
     *
     * @param view the new table view.
     */
    public void setView(Component view) {
        // Detaches from the previous table and clears _table before the superclass installs the
        // new view, so no listeners remain on a table that is no longer shown.
        if (_table != view) {
            uninstallListeners();
            _table = null;
        }
        super.setView(view);
        // Setting the same table again keeps its existing listeners. createStripedJScrollPane
        // relies on this: the constructor already registered them, so its setView(table) adds
        // nothing twice.
        if (_table == view) {
            return;
        }
        // Only a JTable view is tracked. Any other view leaves _table null, so paintComponent
        // paints just the plain viewport.
        if (view instanceof JTable) {
            uninstallListeners();
            _table = (JTable) view;
            installListeners();
        }
    }

    /**
     * Undoes installListeners for the current table. It is a no-op when no table is tracked.
     */
    void uninstallListeners() {
        if (_table == null) {
            return;
        }
        _table.getColumnModel().removeColumnModelListener(this);
        _table.getSelectionModel().removeListSelectionListener(this);
        if (_table.getTableHeader() instanceof DraggingTableHeader) {
            _table.getTableHeader().removePropertyChangeListener(decodeString(27616, -25347), this);
            _table.getTableHeader().removePropertyChangeListener(decodeString(27617, -24967), this);
        }
        _table.removePropertyChangeListener(this);
    }


    /*
    * implements TableColumnModelListener
    */
    public void columnAdded(TableColumnModelEvent e) {
        // Stripe fills and vertical grid lines depend on column count and widths, so any change to
        // the column model invalidates and repaints the whole viewport.
        invalidate();
        repaint();
    }

    public void columnRemoved(TableColumnModelEvent e) {
        invalidate();
        repaint();
    }

    /**
     * Returns the normal viewport size, but may lower its height for a secondary table of a
     * TableScrollPane.
     */
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // On JDK 6 and later, a preferred size set explicitly is returned unchanged.
        if (SystemInfo.isJdk6Above() && isPreferredSizeSet()) {
            return size;
        }
        // limits the height when the viewed table is not the main table of its TableScrollPane
        if (getComponentCount() > 0 && getComponent(0) instanceof JTable) {
            JTable table = (JTable) getComponent(0);
            Object original = table.getClientProperty(decodeString(27621, -7483));
            if (original instanceof TableScrollPane) {
                Component component = ((TableScrollPane) original).getMainTable();
                if (component != getComponent(0)) {
                    // From here on, the size comparison uses the viewed table, not the main table.
                    component = getComponent(0);
                    Dimension componentSize = component.getPreferredSize();
                    if (componentSize.height < size.height) {
                        size = new Dimension(size.width, componentSize.height);
                    }
                }
            }
        }
        return size;
    }

    public void columnMoved(TableColumnModelEvent e) {
        invalidate();
        repaint();
    }

    public void columnMarginChanged(ChangeEvent e) {
        invalidate();
        repaint();
    }

    /**
     * Nothing painted here depends on column selection, so this event is ignored.
     */
    public void columnSelectionChanged(ListSelectionEvent e) {
    }

    /*
     * implements ListSelectionListener
     */
    public void valueChanged(ListSelectionEvent e) {
        // A row selection change matters only when a CellStyleTable fills selection, because
        // paintBackground then extends selected rows' colour past the table's right edge.
        if (_table instanceof CellStyleTable && ((CellStyleTable) _table).isFillsSelection()) {
            invalidate();
            repaint();
        }
    }

    /*
     * implements PropertyChangeListener
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // When a property whose values are TableColumnModels changes, the column listener moves
        // from the old model to the new one. Removing before adding keeps at most one registration
        // on the new model, even if installListeners already added it.
        if (decodeString(27620, 613).equals(evt.getPropertyName())) {
            Object oldModel = evt.getOldValue();
            if (oldModel instanceof TableColumnModel) {
                ((TableColumnModel) oldModel).removeColumnModelListener(this);
            }
            Object newModel = evt.getNewValue();
            if (newModel instanceof TableColumnModel) {
                ((TableColumnModel) newModel).removeColumnModelListener(this);
                ((TableColumnModel) newModel).addColumnModelListener(this);
            }
        }
        else if (decodeString(27619, -26420).equals(evt.getPropertyName())) {
            Object oldModel = evt.getOldValue();
            if (oldModel instanceof ListSelectionModel) {
                ((ListSelectionModel) oldModel).removeListSelectionListener(this);
            }
            Object newModel = evt.getNewValue();
            if (newModel instanceof ListSelectionModel) {
                ((ListSelectionModel) newModel).removeListSelectionListener(this);
                ((ListSelectionModel) newModel).addListSelectionListener(this);
            }
        }
        else if (decodeString(27623, -26308).equals(evt.getPropertyName())) {
            Object oldModel = evt.getOldValue();
            if (oldModel instanceof DraggingTableHeader) {
                ((DraggingTableHeader) oldModel).removePropertyChangeListener(decodeString(27618, 15905), this);
                ((DraggingTableHeader) oldModel).removePropertyChangeListener(decodeString(27624, 31067), this);
            }
            Object newModel = evt.getNewValue();
            if (newModel instanceof DraggingTableHeader) {
                ((DraggingTableHeader) newModel).addPropertyChangeListener(decodeString(27618, 15905), this);
                ((DraggingTableHeader) newModel).addPropertyChangeListener(decodeString(27624, 31067), this);
            }
        }
        else if (decodeString(27618, 15905).equals(evt.getPropertyName()) ||
                decodeString(27624, 31067).equals(evt.getPropertyName())) {
            invalidate();
            repaint();
        }
    }

    protected void paintComponent(Graphics g) {
        // The superclass paints first, so the stripes and lines drawn next end up on top of its
        // background.
        super.paintComponent(g);
        if (_table == null) {
            return;
        }
        // Order matters: fills come first so the grid lines drawn afterwards are not covered.
        paintBackground(g);
        paintHorizontalGridLines(g);
        paintVerticalGridLines(g);
    }

    /**
     * Changes JViewport' viewport position and repaints the viewport.
     *
     * @param p the new view position.
     */
    public void setViewPosition(Point p) {
        // Stripes and grid lines are computed from the current view position, so the whole
        // viewport is repainted after every scroll.
        super.setViewPosition(p);
        repaint();
    }

    /**
     * Finds a column by identity in the table's column model, scanning from index 0. It returns -1
     * when the column is absent, and callers treat that as "no drag in progress".
     */
    private int getColumnIndex(TableColumn column, JTable table) {
        TableColumnModel tcm = table.getColumnModel();
        for (int k = 0; k < tcm.getColumnCount(); k++) {
            TableColumn col = tcm.getColumn(k);
            if (col == column) {
                return k;
            }
        }

        return -1;
    }

    /**
     * Fills the viewport background. In stripe mode each row, or virtual row below the table, gets
     * its own row colour; otherwise a single table-background fill is used, optionally followed by
     * extending selected rows to the right.
     */
    private void paintBackground(Graphics g) {
        Color oldColor = g.getColor();

        // The clip is stretched to the viewport's full height with its top at 0, so row bands are
        // always computed from the top edge whatever the dirty region was.
        Point vp = getViewPosition();
        Rectangle clip = g.getClipBounds();
        clip.y = 0;
        clip.height = getHeight();

        // Turns the clip's top-left into table coordinates to find the first row visible at the
        // top; rowAtPoint gives -1 when that point is past the last row or the table is empty.
        Point viewPosition = clip.getLocation();
        viewPosition.x += vp.x;
        viewPosition.y += vp.y;
        int row = _table.rowAtPoint(viewPosition);
        int y = clip.y;
        int rowHeight = _table.getRowHeight();

        // The first row may be partly scrolled off, so its band is shortened by the hidden part.
        // Example: row height 20, row top at table y 100 and vp.y 110 give initialOffset = 0 + 110
        // - 100 = 10, so the first band is 10 px and the next starts at y 10.
        if (row >= 0) {
            rowHeight = _table.getRowHeight(row);
            int initialOffset = y + vp.y - _table.getCellRect(row, 0, false).y;
            rowHeight -= initialOffset;
        }

        // Holds the table's right edge (x plus width), not a height; it is 0 while the table has
        // no height. Right-hand fills start at this x.
        int tableMaxHeight = _table.getHeight() > 0 ? _table.getX() + _table.getWidth() : 0;

        // Stripe mode: rows are filled with getRowBackground of their index, and an index below 0
        // is moved to row 0.
        if (_table instanceof CellStyleTable && ((CellStyleTable) _table).isFillsViewportWithStripe()) {
            if (row < 0) {
                row = 0;
            }
            int nextRow = row;

            // Fills right: for each visible row, the strip to the right of the table (left to
            // right) or to its left (right to left) is painted in that row's colour.
            if (((JideTable) _table).isFillsRight()) {
                while (y < clip.y + clip.height && nextRow < _table.getRowCount()) {
                    int h = y + rowHeight;
                    g.setColor(((CellStyleTable) _table).getRowBackground(nextRow));
                    // An AutoFilterRowTable gets bands one pixel shorter.
                    int rowHeightWithoutFox = h - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0);
                    // Bands are clipped at the table's bottom; while the table has no height the
                    // band's own bottom is used, so no clipping happens.
                    int tmpTableMaxHeight = _table.getHeight() > 0 ? _table.getY() + _table.getHeight() : rowHeightWithoutFox;

                    int paintHeight = Math.min(tmpTableMaxHeight, rowHeightWithoutFox);
                    if (getComponentOrientation().isLeftToRight()) {
                        g.fillRect(tableMaxHeight, y, clip.x + clip.width - tableMaxHeight, paintHeight - y);
                    }
                    else {
                        // Right to left, the table's left edge sits at -vp.x in viewport
                        // coordinates, so the strip from x 0 up to one pixel before it is filled.
                        g.fillRect(0, y, -vp.x - 1, paintHeight - y);
                    }

                    y = h;
                    nextRow++;
                    rowHeight = _table.getRowHeight(nextRow);
                }
            }
            else {
                // Without the right fill, no per-row painting is done: y jumps to the table's
                // bottom and nextRow to the row count, so bottom stripes continue the row
                // sequence.
                nextRow = _table.getRowCount();
                y = _table.getY() + _table.getHeight();
            }

            // Fills bottom: bands of the default row height continue below the table until the
            // viewport's bottom. Their colours come from getRowBackground with indices past the
            // last row, so the alternation goes on. Example: 10 rows of 20 px with the table
            // bottom at 200 and viewport height 260 give bands for indices 10, 11 and 12 at y 200,
            // 220 and 240.
            if (((JideTable) _table).isFillsBottom()) {
                rowHeight = _table.getRowHeight();
                int viewMaxWidth = clip.x + clip.width;
                // Without the right fill, bottom bands stop one pixel before the table's right
                // edge.
                if (!((JideTable) _table).isFillsRight()) {
                    viewMaxWidth = Math.min(viewMaxWidth, _table.getX() + _table.getWidth() - 1);
                }

                // special handling for when column is in drag
                while (y < clip.y + clip.height) {
                    int h = y + rowHeight;
                    g.setColor(((CellStyleTable) _table).getRowBackground(nextRow));

                    JTableHeader tableHeader = _table.getTableHeader();
                    TableColumn draggingColumn = tableHeader == null ? null : tableHeader.getDraggedColumn();
                    boolean hasDraggingColumn = false;
                    // While a header column is dragged, each bottom band leaves out the horizontal
                    // span the column has slid across. The drag distance is clamped to plus or
                    // minus the column width.
                    if (draggingColumn != null) {
                        int draggingFrom = getColumnIndex(draggingColumn, _table);
                        if (draggingFrom >= 0 && draggingFrom < _table.getColumnCount()) {
                            hasDraggingColumn = true;
                            int draggingDistance = tableHeader.getDraggedDistance();
                            if (draggingDistance > 0) {
                                draggingDistance = Math.min(draggingDistance, draggingColumn.getWidth()); // clamp to the column width
                            }
                            else if (draggingDistance < 0) {
                                draggingDistance = Math.max(draggingDistance, -draggingColumn.getWidth()); // clamp to the column width
                            }
                            Rectangle currentHeaderRect = tableHeader.getHeaderRect(draggingFrom);
                            // A positive distance d leaves the span from the header's x to x+d
                            // unfilled; a negative one leaves the span from right+d to right.
                            // Example: header x 100, width 80 and d 30 give 100..130, and d -200
                            // is clamped to -80, giving 100..180. Both ends are then shifted by
                            // -vp.x into viewport coordinates.
                            int x1 = draggingDistance < 0 ? (currentHeaderRect.x + currentHeaderRect.width + draggingDistance) : currentHeaderRect.x;
                            int x2 = draggingDistance < 0 ? (currentHeaderRect.x + currentHeaderRect.width) : (currentHeaderRect.x + draggingDistance);
                            x1 -= vp.x;
                            x2 -= vp.x;

                            // With the right fill, the span is kept inside the table: its right
                            // end is capped at the table's right edge (left to right), or its left
                            // end raised to the table's left edge at -vp.x (right to left).
                            if (((JideTable) _table).isFillsRight()) {
                                if (getComponentOrientation().isLeftToRight()) {
                                    x2 = Math.min(x2, _table.getX() + _table.getWidth() - 1);
                                }
                                else {
                                    x1 = Math.max(x1, -vp.x);
                                }
                            }

                            // The band is painted on either side of the span, and only where each
                            // side is non-empty within the clip.
                            if (x1 > clip.x) {
                                g.fillRect(clip.x, y, x1 - clip.x, h - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                            }
                            if (x2 < clip.x + viewMaxWidth) {
                                g.fillRect(x2, y, clip.x + viewMaxWidth - x2, h - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                            }
                        }
                    }
                    // With no drag in progress, each band is a single fill starting at the clip's
                    // left edge.
                    if (!hasDraggingColumn) {
                        g.fillRect(clip.x, y, viewMaxWidth, h - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                    }

                    y = h;
                    nextRow++;
                }
            }
            // Stripe mode ends here; the colour is restored and the plain-background fills below
            // are skipped.
            g.setColor(oldColor);
            return;
        }
        else {
            g.setColor(_table.getBackground());
        }

        // A table that is not a JideTable always fills both below and to the right; a JideTable
        // uses its own flags.
        boolean fillBottom = !(_table instanceof JideTable) || ((JideTable) _table).isFillsBottom();
        boolean fillRight = !(_table instanceof JideTable) || ((JideTable) _table).isFillsRight();

        // y is still at the top here, so the fill starts at the top of the viewport. With only the
        // bottom fill, the width is capped at the table's right edge; with only the right fill,
        // the height is capped at the table's bottom; with neither, nothing is filled.
        if (fillBottom && fillRight) {
            g.fillRect(clip.x, y, clip.x + clip.width, clip.y + clip.height);
        }
        else if (fillBottom) {
            if (clip.x < _table.getX() + _table.getWidth()) {
                g.fillRect(clip.x, y, Math.min(_table.getX() + _table.getWidth(), clip.x + clip.width), clip.y + clip.height);
            }
        }
        else if (fillRight) {
            if (y < _table.getY() + _table.getHeight()) {
                g.fillRect(clip.x, y, clip.x + clip.width, Math.min(_table.getY() + _table.getHeight(), clip.y + clip.height));
            }
        }

        // Selected rows are extended to the right only for a CellStyleTable that fills both right
        // and selection; in every other case painting ends here.
        if (!(_table instanceof CellStyleTable) || !((JideTable) _table).isFillsRight()
                || !((CellStyleTable) _table).isFillsSelection()) {
            g.setColor(oldColor);
            return;
        }
        // Walks the visible rows from the first band, whose height still lacks the scrolled-off
        // part. Each selected row is painted one horizontal line per pixel, in its row colour,
        // from the table's right edge to the clip's right edge (left to right), or across the
        // strip left of the table when vp.x is negative (right to left).
        int nextRow = row < 0 ? 0 : row;
        while (y < clip.y + clip.height && nextRow < _table.getRowCount()) {
            int h = y + rowHeight;
            boolean isRowSelected = _table.getSelectionModel().isSelectedIndex(nextRow);
            if (isRowSelected) {
                g.setColor(((CellStyleTable) _table).getRowBackground(nextRow));
                int rowHeightWithoutFox = h - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0);
                int tmpTableMaxHeight = _table.getHeight() > 0 ? _table.getY() + _table.getHeight() : rowHeightWithoutFox;
                int paintHeight = Math.min(tmpTableMaxHeight, rowHeightWithoutFox);
                for (int j = y; j < paintHeight; j++) {
                    if (getComponentOrientation().isLeftToRight()) {
                        g.drawLine(tableMaxHeight, j, clip.x + clip.width, j);
                    }
                    else if (vp.x < 0) {
                        g.drawLine(0, j, -vp.x - 1, j);
                    }
                }
            }
            y = h;
            nextRow++;
            rowHeight = _table.getRowHeight(nextRow);
        }
        g.setColor(oldColor);
    }

    /**
     * Draws horizontal grid lines. First come lines under each real row across the whole clip
     * width; then, if grids are filled, lines under virtual rows of default height below the
     * table, with a gap where a dragged column has moved.
     */
    private void paintHorizontalGridLines(Graphics g) {
        if (_table == null) {
            return;
        }

        if (!_table.getShowHorizontalLines()) {
            return;
        }

        Color oldColor = g.getColor();

        // Same band setup as paintBackground: full-height clip from the top, with the first band
        // shortened by the scrolled-off part of its row.
        Point vp = getViewPosition();
        Rectangle clip = g.getClipBounds();
        clip.y = 0;
        clip.height = getHeight();

        Point viewPosition = clip.getLocation();
        viewPosition.x += vp.x;
        viewPosition.y += vp.y;
        int row = _table.rowAtPoint(viewPosition);
        int y = clip.y;
        int rowHeight = _table.getRowHeight();
        if (row >= 0) {
            rowHeight = _table.getRowHeight(row);
            int initialOffset = y + vp.y - _table.getCellRect(row, 0, false).y;
            rowHeight -= initialOffset;
        }

        Color gridColor = _table.getGridColor();
        // Lines under real rows are drawn for any plain JTable, or for a JideTable that extends
        // row grid lines.
        if (!(_table instanceof JideTable) || ((JideTable) _table).isExtendsRowGridLines()) {
            if (row < 0) {
                row = 0;
            }
            while (y < clip.y + clip.height && row < _table.getRowCount()) {
                int h = y + rowHeight;
                if (_table instanceof JideTable) {
                    // A JideTable can give a row its own grid colour; null falls back to the
                    // table's grid colour.
                    if (((JideTable) _table).getGridColor(row) != null) {
                        g.setColor(((JideTable) _table).getGridColor(row));
                    }
                    else {
                        g.setColor(gridColor);
                    }
                }
                else {
                    g.setColor(gridColor);
                }
                // The line sits on the last pixel row of the band (h - 1), one pixel higher for an
                // AutoFilterRowTable, and spans the full clip width, including the part under the
                // table.
                g.drawLine(clip.x, h - 1 - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0), clip.x + clip.width, h - 1 - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0));
                y = h;
                row++;
                rowHeight = _table.getRowHeight(row);
            }
        }

        // Lines below the table are drawn unless a JideTable turns off grid filling; a plain
        // JTable always gets them.
        if (_table instanceof JideTable && !((JideTable) _table).isFillsGrids()) {
            g.setColor(oldColor);
            return;
        }
        // Virtual rows start at the table's bottom with the default row height. Their indices
        // continue from the row count, so per-row grid colours are asked for indices past the last
        // row.
        int nextRow = _table.getRowCount();
        y = _table.getY() + _table.getHeight();
        rowHeight = _table.getRowHeight();
        int tableMaxWidth = clip.x + clip.width;

        // special handling for column drag
        if (!(_table instanceof JideTable) || !((JideTable) _table).isFillsRight()) {
            tableMaxWidth = Math.min(tableMaxWidth, _table.getX() + _table.getWidth() - 1);
        }
        while (y < clip.y + clip.height) {
            int h = y + rowHeight;
            if (_table instanceof JideTable) {
                if (((JideTable) _table).getGridColor(nextRow) != null) {
                    g.setColor(((JideTable) _table).getGridColor(nextRow));
                }
                else {
                    g.setColor(gridColor);
                }
            }
            else {
                g.setColor(gridColor);
            }
            int lineY = h - 1 - (_table instanceof AutoFilterUtils.AutoFilterRowTable ? 1 : 0);

            JTableHeader tableHeader = _table.getTableHeader();
            TableColumn draggingColumn = tableHeader == null ? null : tableHeader.getDraggedColumn();

            // process dragging column
            boolean hasDraggingColumn = false;
            // During a column drag, the same clamped span as in paintBackground is left out of
            // each line. The left segment ends at x1 - 1, so no pixel of the gap is drawn.
            if (draggingColumn != null) {
                int draggingFrom = getColumnIndex(draggingColumn, _table);
                if (draggingFrom >= 0 && draggingFrom < _table.getColumnCount()) {
                    hasDraggingColumn = true;
                    int draggingDistance = tableHeader.getDraggedDistance();
                    if (draggingDistance > 0) {
                        draggingDistance = Math.min(draggingDistance, draggingColumn.getWidth()); // clamp to the column width
                    }
                    else if (draggingDistance < 0) {
                        draggingDistance = Math.max(draggingDistance, -draggingColumn.getWidth()); // clamp to the column width
                    }
                    Rectangle currentHeaderRect = tableHeader.getHeaderRect(draggingFrom);
                    int x1 = draggingDistance < 0 ? (currentHeaderRect.x + currentHeaderRect.width + draggingDistance) : currentHeaderRect.x;
                    int x2 = draggingDistance < 0 ? (currentHeaderRect.x + currentHeaderRect.width) : (currentHeaderRect.x + draggingDistance);
                    x1 -= vp.x;
                    x2 -= vp.x;

                    // The span is kept inside the table only for a JideTable that fills right,
                    // mirroring the background gap.
                    if (_table instanceof JideTable && ((JideTable) _table).isFillsRight()) {
                        if (getComponentOrientation().isLeftToRight()) {
                            x2 = Math.min(x2, _table.getX() + _table.getWidth() - 1);
                        }
                        else {
                            x1 = Math.max(x1, -vp.x);
                        }
                    }
                    if (x1 > clip.x) {
                        g.drawLine(clip.x, lineY, x1 - 1, lineY);
                    }
                    if (x2 < clip.x + tableMaxWidth) {
                        g.drawLine(x2, lineY, clip.x + tableMaxWidth, lineY);
                    }
                }
            }

            // With no drag in progress, each line is drawn in one piece from the clip's left edge.
            if (!hasDraggingColumn) {
                g.drawLine(clip.x, lineY, tableMaxWidth, lineY);
            }

            y = h;
            nextRow++;
        }

        g.setColor(oldColor);
    }

    /**
     * Draws a vertical line at the right edge of each column across the viewport's height.
     * Positions build up from the table's left edge at -viewX. During a drag, the dragged column's
     * edges move by the drag distance, and other columns' lines inside its moved span are left
     * out.
     */
    private void paintVerticalGridLines(Graphics g) {
        if (_table == null) {
            return;
        }

        if (!_table.getShowVerticalLines())
            return;

        // Vertical lines are skipped entirely when a JideTable does not fill grids.
        if (_table instanceof JideTable && !((JideTable) _table).isFillsGrids())
            return;

        Color oldColor = g.getColor();
        // x starts where the table's left edge sits in viewport coordinates; adding each width
        // gives that column's right edge.
        int x = -getViewPosition().x;

        Color gridColor = _table.getGridColor();

        JTableHeader tableHeader = _table.getTableHeader();
        TableColumn draggingColumn = tableHeader == null ? null : tableHeader.getDraggedColumn();
        int draggingFrom = draggingColumn == null ? -1 : getColumnIndex(draggingColumn, _table);
        // With no header the distance is -1, but it is only used for the dragged column, which
        // needs a header.
        int draggingDistance = tableHeader == null ? -1 : tableHeader.getDraggedDistance();
        int draggingStart = -1;
        int draggingEnd = -1;

        // draggingStart and draggingEnd are the dragged column's span moved by the drag distance,
        // in viewport coordinates. Example: header x 100, width 80, d 30 and view x 0 give
        // 130..210. They stay -1 without a drag, which turns the in-area test off. The same
        // happens when the start is negative.
        if (draggingColumn != null && draggingFrom >= 0 && draggingFrom < _table.getColumnCount()) {
            Rectangle currentHeaderRect = tableHeader.getHeaderRect(draggingFrom);
            draggingStart = currentHeaderRect.x + draggingDistance - getViewPosition().x;
            draggingEnd = draggingStart + currentHeaderRect.width;
        }
        boolean leftToRight = getComponentOrientation().isLeftToRight();

        // Left to right, columns are visited in model order and each line goes on the pixel before
        // the column's right edge (x - 1).
        if (leftToRight) {
            for (int i = 0; i < _table.getColumnCount(); i++) {
                TableColumn column = _table.getColumnModel().getColumn(i);
                x += column.getWidth();

                if (_table instanceof JideTable) {
                    if (((JideTable) _table).getVerticalGridColor(i) != null) {
                        g.setColor(((JideTable) _table).getVerticalGridColor(i));
                    }
                    else {
                        g.setColor(gridColor);
                    }
                }
                else {
                    g.setColor(gridColor);
                }
                int offset = 0;
                // Lines at or beyond compareX, the table's right edge plus view x, are not drawn.
                int compareX = _table.getX() + _table.getWidth() + getViewPosition().x;
                // For the dragged column, both branches end up drawing the pair x-1+d-width and
                // x-1+d, one line from the extra draw and one from newX. Example: right edge 180,
                // width 80 and d 30 give lines at 129 and 209; d -20 gives 79 and 159.
                if (column == draggingColumn) {
                    if (draggingDistance > 0) {
                        offset = draggingDistance;
                    }
                    else {
                        offset = draggingDistance - column.getWidth();
                    }
                    if (draggingDistance > 0) {
                        if (x - 1 + offset - column.getWidth() < compareX) {
                            g.drawLine(x - 1 + offset - column.getWidth(), g.getClipBounds().y, x - 1 + offset - column.getWidth(), getHeight());
                        }
                    }
                    else {
                        if (x - 1 + offset + column.getWidth() < compareX) {
                            g.drawLine(x - 1 + offset + column.getWidth(), g.getClipBounds().y, x - 1 + offset + column.getWidth(), getHeight());
                        }
                    }
                }

                int newX = x - 1 + offset;
                boolean inDraggingArea = draggingStart >= 0 && newX > draggingStart && newX < draggingEnd;
                // Ordinary lines strictly inside the dragged span, or past compareX, are skipped;
                // the dragged column's own line is always drawn through the else branch.
                if (!inDraggingArea && newX < compareX) {
                    g.drawLine(newX, g.getClipBounds().y, newX, getHeight());
                }
                else if (draggingColumn == column) {
                    g.drawLine(newX, g.getClipBounds().y, newX, getHeight());
                }
            }
        }
        else {
            // Right to left, columns are visited from last to first, so the last column is
            // leftmost. Lines are kept when they are at or right of the table's left edge at
            // -vp.x, instead of being capped at the right.
            for (int i = _table.getColumnCount() - 1; i >= 0; i--) {
                TableColumn column = _table.getColumnModel().getColumn(i);
                x += column.getWidth();

                if (_table instanceof JideTable) {
                    if (((JideTable) _table).getVerticalGridColor(i) != null) {
                        g.setColor(((JideTable) _table).getVerticalGridColor(i));
                    }
                    else {
                        g.setColor(gridColor);
                    }
                }
                else {
                    g.setColor(gridColor);
                }
                int offset = 0;
                Point vp = getViewPosition();
                if (column == draggingColumn) {
                    if (draggingDistance > 0) {
                        offset = draggingDistance;
                    }
                    else {
                        offset = draggingDistance - column.getWidth();
                    }
                    if (draggingDistance > 0) {
                        if (x - 1 + offset - column.getWidth() >= -vp.x) {
                            g.drawLine(x - 1 + offset - column.getWidth(), g.getClipBounds().y, x - 1 + offset - column.getWidth(), getHeight());
                        }
                    }
                    else {
                        if (x - 1 + offset + column.getWidth() >= -vp.x) {
                            g.drawLine(x - 1 + offset + column.getWidth(), g.getClipBounds().y, x - 1 + offset + column.getWidth(), getHeight());
                        }
                    }
                }

                int newX = x - 1 + offset;
                boolean inDraggingArea = draggingStart >= 0 && newX > draggingStart && newX < draggingEnd;
                if (!inDraggingArea && newX >= -vp.x) {
                    g.drawLine(newX, g.getClipBounds().y, newX, getHeight());
                }
                else if (draggingColumn == column) {
                    g.drawLine(newX, g.getClipBounds().y, newX, getHeight());
                }

                // the leading edge of the last column
                if (i == _table.getColumnCount() - 1) {
                    newX = newX - (column.getWidth() - 1);
                    if (!(draggingStart >= 0 && newX >= draggingStart && newX <= draggingEnd) && newX >= -vp.x) {
                        g.drawLine(newX, g.getClipBounds().y, newX, getHeight());
                    }
                }
            }
        }

        g.setColor(oldColor);
    }

    /**
     * Wraps the table in a scroll pane that uses this viewport, an empty border and a corner
     * component that paints a blank header cell.
     */
    public static JScrollPane createStripedJScrollPane(JTable table) {
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setViewport(new StripedViewport(table));
        // The constructor has already registered listeners for this table, so this setView call
        // with the same table hits the early return and adds none twice.
        scrollPane.getViewport().setView(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setCorner(decodeString(27622, 7017), createCornerComponent(table));
        return scrollPane;
    }

    /**
     * Corner painter placed next to the header by createStripedJScrollPane.
     */
    static JComponent createCornerComponent(JTable table) {
        return new CornerHeaderComponent(table);
    }

    /**
     * Paints one empty header cell across its bounds, so the scroll pane corner beside the header
     * looks like header background.
     */
    static class CornerHeaderComponent extends JComponent {
        JTable table;

        public CornerHeaderComponent(JTable table) {
            this.table = table;
        }

        protected void paintComponent(Graphics g) {
            JTableHeader header = table.getTableHeader();
            if (table == null) {
                return;
            }
            // Nothing is painted for a table with no columns or no header.
            if (table.getColumnCount() > 0 && header != null) {
                int y = 0;
                int height = header.getHeight();
                // A GroupTableHeader paints only its actual header band, so the cell is placed at
                // that band's y and height instead of the full header height.
                if (header instanceof GroupTableHeader) {
                    y = ((GroupTableHeader) header).getActualHeaderY();
                    height = ((GroupTableHeader) header).getActualHeaderHeight();
                }
                // The renderer is asked for an empty value at row 0, column -2. An
                // AutoFilterTableHeaderRenderer has its child components removed so only the plain
                // cell background is drawn.
                Component component = header.getDefaultRenderer().getTableCellRendererComponent(table, "", false, false, 0, -2);
                if (component instanceof AutoFilterTableHeaderRenderer) {
                    ((AutoFilterTableHeaderRenderer) component).removeAll();
                }

                ((JComponent) component).setOpaque(false);
                // The width is one pixel wider than the corner and the component is made
                // non-opaque before painting.
                component.setBounds(0, y, getWidth() + 1, height);

                // A temporary CellRendererPane is added to the header, used to paint the renderer
                // component into this corner's graphics, then removed, so the header's children
                // are the same afterwards.
                CellRendererPane rendererPane = new CellRendererPane();
                header.add(rendererPane);
                rendererPane.paintComponent(g, component, null, 0, y, getWidth() + 1, height, true);
                header.remove(rendererPane);
            }
        }
    }

    // decodes the string with the given ids and caches the result
    private static String decodeString(int x, int y) {
        int index = ((x) ^ (0x6be0)) & (0xffff);
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int key;
            // The key comes from a fixed 256-entry lookup on the low byte of the entry's first
            // char.
            switch (chars[0] & 0xff) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 223;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 203;
                    break;
                case 4:
                    key = 135;
                    break;
                case 5:
                    key = 8;
                    break;
                case 6:
                    key = 197;
                    break;
                case 7:
                    key = 93;
                    break;
                case 8:
                    key = 173;
                    break;
                case 9:
                    key = 9;
                    break;
                case 10:
                    key = 162;
                    break;
                case 11:
                    key = 189;
                    break;
                case 12:
                    key = 157;
                    break;
                case 13:
                    key = 166;
                    break;
                case 14:
                    key = 15;
                    break;
                case 15:
                    key = 85;
                    break;
                case 16:
                    key = 55;
                    break;
                case 17:
                    key = 71;
                    break;
                case 18:
                    key = 18;
                    break;
                case 19:
                    key = 100;
                    break;
                case 20:
                    key = 170;
                    break;
                case 21:
                    key = 129;
                    break;
                case 22:
                    key = 222;
                    break;
                case 23:
                    key = 95;
                    break;
                case 24:
                    key = 48;
                    break;
                case 25:
                    key = 56;
                    break;
                case 26:
                    key = 5;
                    break;
                case 27:
                    key = 238;
                    break;
                case 28:
                    key = 211;
                    break;
                case 29:
                    key = 130;
                    break;
                case 30:
                    key = 149;
                    break;
                case 31:
                    key = 167;
                    break;
                case 32:
                    key = 155;
                    break;
                case 33:
                    key = 14;
                    break;
                case 34:
                    key = 177;
                    break;
                case 35:
                    key = 201;
                    break;
                case 36:
                    key = 213;
                    break;
                case 37:
                    key = 132;
                    break;
                case 38:
                    key = 43;
                    break;
                case 39:
                    key = 50;
                    break;
                case 40:
                    key = 148;
                    break;
                case 41:
                    key = 254;
                    break;
                case 42:
                    key = 136;
                    break;
                case 43:
                    key = 152;
                    break;
                case 44:
                    key = 156;
                    break;
                case 45:
                    key = 26;
                    break;
                case 46:
                    key = 67;
                    break;
                case 47:
                    key = 192;
                    break;
                case 48:
                    key = 164;
                    break;
                case 49:
                    key = 115;
                    break;
                case 50:
                    key = 109;
                    break;
                case 51:
                    key = 21;
                    break;
                case 52:
                    key = 176;
                    break;
                case 53:
                    key = 212;
                    break;
                case 54:
                    key = 101;
                    break;
                case 55:
                    key = 61;
                    break;
                case 56:
                    key = 255;
                    break;
                case 57:
                    key = 63;
                    break;
                case 58:
                    key = 90;
                    break;
                case 59:
                    key = 33;
                    break;
                case 60:
                    key = 182;
                    break;
                case 61:
                    key = 92;
                    break;
                case 62:
                    key = 248;
                    break;
                case 63:
                    key = 232;
                    break;
                case 64:
                    key = 202;
                    break;
                case 65:
                    key = 200;
                    break;
                case 66:
                    key = 62;
                    break;
                case 67:
                    key = 236;
                    break;
                case 68:
                    key = 253;
                    break;
                case 69:
                    key = 68;
                    break;
                case 70:
                    key = 180;
                    break;
                case 71:
                    key = 146;
                    break;
                case 72:
                    key = 150;
                    break;
                case 73:
                    key = 168;
                    break;
                case 74:
                    key = 79;
                    break;
                case 75:
                    key = 133;
                    break;
                case 76:
                    key = 214;
                    break;
                case 77:
                    key = 39;
                    break;
                case 78:
                    key = 239;
                    break;
                case 79:
                    key = 17;
                    break;
                case 80:
                    key = 83;
                    break;
                case 81:
                    key = 123;
                    break;
                case 82:
                    key = 235;
                    break;
                case 83:
                    key = 113;
                    break;
                case 84:
                    key = 178;
                    break;
                case 85:
                    key = 121;
                    break;
                case 86:
                    key = 185;
                    break;
                case 87:
                    key = 10;
                    break;
                case 88:
                    key = 13;
                    break;
                case 89:
                    key = 240;
                    break;
                case 90:
                    key = 195;
                    break;
                case 91:
                    key = 218;
                    break;
                case 92:
                    key = 141;
                    break;
                case 93:
                    key = 187;
                    break;
                case 94:
                    key = 226;
                    break;
                case 95:
                    key = 196;
                    break;
                case 96:
                    key = 159;
                    break;
                case 97:
                    key = 142;
                    break;
                case 98:
                    key = 242;
                    break;
                case 99:
                    key = 80;
                    break;
                case 100:
                    key = 194;
                    break;
                case 101:
                    key = 246;
                    break;
                case 102:
                    key = 163;
                    break;
                case 103:
                    key = 91;
                    break;
                case 104:
                    key = 175;
                    break;
                case 105:
                    key = 110;
                    break;
                case 106:
                    key = 114;
                    break;
                case 107:
                    key = 126;
                    break;
                case 108:
                    key = 219;
                    break;
                case 109:
                    key = 76;
                    break;
                case 110:
                    key = 174;
                    break;
                case 111:
                    key = 127;
                    break;
                case 112:
                    key = 138;
                    break;
                case 113:
                    key = 60;
                    break;
                case 114:
                    key = 221;
                    break;
                case 115:
                    key = 69;
                    break;
                case 116:
                    key = 28;
                    break;
                case 117:
                    key = 74;
                    break;
                case 118:
                    key = 52;
                    break;
                case 119:
                    key = 209;
                    break;
                case 120:
                    key = 204;
                    break;
                case 121:
                    key = 16;
                    break;
                case 122:
                    key = 153;
                    break;
                case 123:
                    key = 36;
                    break;
                case 124:
                    key = 22;
                    break;
                case 125:
                    key = 125;
                    break;
                case 126:
                    key = 227;
                    break;
                case 127:
                    key = 49;
                    break;
                case 128:
                    key = 72;
                    break;
                case 129:
                    key = 4;
                    break;
                case 130:
                    key = 27;
                    break;
                case 131:
                    key = 118;
                    break;
                case 132:
                    key = 104;
                    break;
                case 133:
                    key = 158;
                    break;
                case 134:
                    key = 1;
                    break;
                case 135:
                    key = 31;
                    break;
                case 136:
                    key = 139;
                    break;
                case 137:
                    key = 250;
                    break;
                case 138:
                    key = 57;
                    break;
                case 139:
                    key = 24;
                    break;
                case 140:
                    key = 234;
                    break;
                case 141:
                    key = 98;
                    break;
                case 142:
                    key = 65;
                    break;
                case 143:
                    key = 58;
                    break;
                case 144:
                    key = 107;
                    break;
                case 145:
                    key = 229;
                    break;
                case 146:
                    key = 19;
                    break;
                case 147:
                    key = 78;
                    break;
                case 148:
                    key = 54;
                    break;
                case 149:
                    key = 103;
                    break;
                case 150:
                    key = 172;
                    break;
                case 151:
                    key = 217;
                    break;
                case 152:
                    key = 45;
                    break;
                case 153:
                    key = 97;
                    break;
                case 154:
                    key = 131;
                    break;
                case 155:
                    key = 53;
                    break;
                case 156:
                    key = 249;
                    break;
                case 157:
                    key = 12;
                    break;
                case 158:
                    key = 119;
                    break;
                case 159:
                    key = 140;
                    break;
                case 160:
                    key = 38;
                    break;
                case 161:
                    key = 99;
                    break;
                case 162:
                    key = 208;
                    break;
                case 163:
                    key = 2;
                    break;
                case 164:
                    key = 87;
                    break;
                case 165:
                    key = 40;
                    break;
                case 166:
                    key = 207;
                    break;
                case 167:
                    key = 198;
                    break;
                case 168:
                    key = 120;
                    break;
                case 169:
                    key = 47;
                    break;
                case 170:
                    key = 34;
                    break;
                case 171:
                    key = 84;
                    break;
                case 172:
                    key = 184;
                    break;
                case 173:
                    key = 169;
                    break;
                case 174:
                    key = 186;
                    break;
                case 175:
                    key = 128;
                    break;
                case 176:
                    key = 82;
                    break;
                case 177:
                    key = 116;
                    break;
                case 178:
                    key = 11;
                    break;
                case 179:
                    key = 199;
                    break;
                case 180:
                    key = 193;
                    break;
                case 181:
                    key = 160;
                    break;
                case 182:
                    key = 30;
                    break;
                case 183:
                    key = 171;
                    break;
                case 184:
                    key = 7;
                    break;
                case 185:
                    key = 77;
                    break;
                case 186:
                    key = 44;
                    break;
                case 187:
                    key = 3;
                    break;
                case 188:
                    key = 252;
                    break;
                case 189:
                    key = 151;
                    break;
                case 190:
                    key = 105;
                    break;
                case 191:
                    key = 88;
                    break;
                case 192:
                    key = 188;
                    break;
                case 193:
                    key = 6;
                    break;
                case 194:
                    key = 251;
                    break;
                case 195:
                    key = 66;
                    break;
                case 196:
                    key = 51;
                    break;
                case 197:
                    key = 147;
                    break;
                case 198:
                    key = 122;
                    break;
                case 199:
                    key = 25;
                    break;
                case 200:
                    key = 231;
                    break;
                case 201:
                    key = 205;
                    break;
                case 202:
                    key = 0;
                    break;
                case 203:
                    key = 237;
                    break;
                case 204:
                    key = 75;
                    break;
                case 205:
                    key = 102;
                    break;
                case 206:
                    key = 161;
                    break;
                case 207:
                    key = 32;
                    break;
                case 208:
                    key = 108;
                    break;
                case 209:
                    key = 228;
                    break;
                case 210:
                    key = 247;
                    break;
                case 211:
                    key = 145;
                    break;
                case 212:
                    key = 106;
                    break;
                case 213:
                    key = 59;
                    break;
                case 214:
                    key = 154;
                    break;
                case 215:
                    key = 225;
                    break;
                case 216:
                    key = 73;
                    break;
                case 217:
                    key = 144;
                    break;
                case 218:
                    key = 37;
                    break;
                case 219:
                    key = 241;
                    break;
                case 220:
                    key = 111;
                    break;
                case 221:
                    key = 244;
                    break;
                case 222:
                    key = 41;
                    break;
                case 223:
                    key = 215;
                    break;
                case 224:
                    key = 230;
                    break;
                case 225:
                    key = 143;
                    break;
                case 226:
                    key = 117;
                    break;
                case 227:
                    key = 23;
                    break;
                case 228:
                    key = 210;
                    break;
                case 229:
                    key = 233;
                    break;
                case 230:
                    key = 181;
                    break;
                case 231:
                    key = 216;
                    break;
                case 232:
                    key = 179;
                    break;
                case 233:
                    key = 134;
                    break;
                case 234:
                    key = 190;
                    break;
                case 235:
                    key = 20;
                    break;
                case 236:
                    key = 86;
                    break;
                case 237:
                    key = 243;
                    break;
                case 238:
                    key = 137;
                    break;
                case 239:
                    key = 206;
                    break;
                case 240:
                    key = 35;
                    break;
                case 241:
                    key = 191;
                    break;
                case 242:
                    key = 70;
                    break;
                case 243:
                    key = 46;
                    break;
                case 244:
                    key = 94;
                    break;
                case 245:
                    key = 124;
                    break;
                case 246:
                    key = 81;
                    break;
                case 247:
                    key = 96;
                    break;
                case 248:
                    key = 245;
                    break;
                case 249:
                    key = 165;
                    break;
                case 250:
                    key = 183;
                    break;
                case 251:
                    key = 42;
                    break;
                case 252:
                    key = 220;
                    break;
                case 253:
                    key = 224;
                    break;
                case 254:
                    key = 112;
                    break;
                default:
                    key = 64;
                    break;
            }

            // Two running keys come from y: k1 from its low byte and k2 from bits 8 to 15, each
            // minus key and wrapped into 0..255. For y = 15905 the bytes are 33 and 62; for y =
            // -25347 the 16-bit mask gives 40189, so the bytes are 253 and 156.
            int k1 = (y & 0xff) - key;
            if (k1 < 0)
                k1 += 256;
            int k2 = ((y & 0xffff) >>> 8) - key;
            if (k2 < 0)
                k2 += 256;
            // Even positions use k1 and odd ones k2. After each char, its key is rotated right by
            // 3 within 8 bits and XORed with the char just produced, so each output depends on all
            // earlier ones at the same parity.
            for (int x1 = 0; x1 < chars.length; x1++) {
                int x2 = (x1) % (2);
                if (x2 == 0) {
                    chars[x1] = (char) (chars[x1] ^ k1);
                    k1 = (((k1 >>> 3) | (k1 << 5)) ^ chars[x1]) & 0xff;
                }
                else {
                    chars[x1] = (char) (chars[x1] ^ k2);
                    k2 = (((k2 >>> 3) | (k2 << 5)) ^ chars[x1]) & 0xff;
                }
            }
            // Interned and cached, so later lookups of this index skip decoding and equals checks
            // against string constants of the same text succeed.
            decodedStrings[index] = new String(chars).intern();
        }

        return (decodedStrings[index]);
    }
}
