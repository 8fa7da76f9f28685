/*
 * Lays out, paints and hit-tests a Swing GroupableList whose GroupListModel mixes group header
 * rows with item rows, as a BasicListUI subclass. updateLayoutState measures the renderers, then
 * updateCellLayoutState settles one cell height and a column count, and then
 * updateGroupLayoutState splits the model into visual rows (GroupEntry objects in groups), records
 * each header's rectangle and totals the preferred size. paint, getPreferredSize, locationToIndex,
 * indexToLocation and both getCellBounds methods first call maybeUpdateLayoutState, then convert
 * between model indexes, visual rows and columns using that shared state. Keyboard handling
 * combines UIManager input maps with a lazily loaded action map of NavigationAction entries.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.list.GroupableList;
import com.jidesoft.list.GroupListModel;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicListUI;

public class BasicGroupListUI extends BasicListUI {
    /**
     * List height when the layout was last computed; paint compares it with the current height to
     * spot a resize in vertical-wrap mode.
     */
    private int cachedHeight;
    /**
     * List width when the layout was last computed; paint compares it with the current width in
     * horizontal-wrap mode.
     */
    private int cachedWidth;
    /**
     * Header rectangles keyed by the header's model index, in model order. Each is stored at x 0
     * with y measured from the top of the content, without insets; getCellBounds adds the insets
     * when it reads them.
     */
    protected Map _headerBounds;
    /**
     * Layout orientation read from the list in installDefaults; 0, 1 and 2 follow JList's
     * VERTICAL, VERTICAL_WRAP and HORIZONTAL_WRAP, and 3 puts a group's items on one row.
     */
    int layoutOrientation;
    /**
     * Items per row or column: 0 for an empty model, 1 for vertical, the list's column count for
     * both wrap modes, Integer.MAX_VALUE for orientation 3.
     */
    private int columns;
    boolean leftToRight = true;
    /**
     * Preferred size including insets; getPreferredSize returns this same object, which every
     * later layout pass resets and refills.
     */
    private Dimension contentSize;
    /**
     * Visual rows in top-to-bottom order: a header entry, then the item rows beneath it. Each
     * entry holds its first model index, how many cells it spans and its top-left location without
     * insets.
     */
    List groups;
    /**
     * Header entries only; every one of them is also in groups.
     */
    private List headers;
    /**
     * Column of the selected index, from getColumnForIndex, or -1 when nothing is selected.
     */
    int selectedGroupIndex;
    boolean layoutValid;

    static {
        // Registers a shared GroupHeaderRenderer in the UIManager defaults when the class is first
        // loaded.
        UIManager.put("GroupableList.headerRenderer", new GroupHeaderRenderer());
    }

    /**
     * Fills the lazily loaded action map that installKeyboardActions attaches to this class. Each
     * entry is a NavigationAction under the name the input maps bind keys to. Column, row, group,
     * first/last-row and scroll moves each come in plain, ExtendSelection and ChangeLead variants,
     * followed by the selection commands.
     */
    public static void loadActionMap(LazyActionMap map) {
        map.put(new NavigationAction("selectPreviousColumn"));
        map.put(new NavigationAction("selectPreviousColumnExtendSelection"));
        map.put(new NavigationAction("selectPreviousColumnChangeLead"));
        map.put(new NavigationAction("selectNextColumn"));
        map.put(new NavigationAction("selectNextColumnExtendSelection"));
        map.put(new NavigationAction("selectNextColumnChangeLead"));
        map.put(new NavigationAction("selectPreviousRow"));
        map.put(new NavigationAction("selectPreviousRowExtendSelection"));
        map.put(new NavigationAction("selectPreviousRowChangeLead"));
        map.put(new NavigationAction("selectNextRow"));
        map.put(new NavigationAction("selectNextRowExtendSelection"));
        map.put(new NavigationAction("selectNextRowChangeLead"));
        map.put(new NavigationAction("selectPreviousGroup"));
        map.put(new NavigationAction("selectPreviousGroupExtendSelection"));
        map.put(new NavigationAction("selectPreviousGroupChangeLead"));
        map.put(new NavigationAction("selectNextGroup"));
        map.put(new NavigationAction("selectNextGroupExtendSelection"));
        map.put(new NavigationAction("selectNextGroupChangeLead"));
        map.put(new NavigationAction("selectFirstRow"));
        map.put(new NavigationAction("selectFirstRowExtendSelection"));
        map.put(new NavigationAction("selectFirstRowChangeLead"));
        map.put(new NavigationAction("selectLastRow"));
        map.put(new NavigationAction("selectLastRowExtendSelection"));
        map.put(new NavigationAction("selectLastRowChangeLead"));
        map.put(new NavigationAction("scrollUp"));
        map.put(new NavigationAction("scrollUpExtendSelection"));
        map.put(new NavigationAction("scrollUpChangeLead"));
        map.put(new NavigationAction("scrollDown"));
        map.put(new NavigationAction("scrollDownExtendSelection"));
        map.put(new NavigationAction("scrollDownChangeLead"));
        map.put(new NavigationAction("selectAll"));
        map.put(new NavigationAction("clearSelection"));
        map.put(new NavigationAction("addToSelection"));
        map.put(new NavigationAction("toggleAndAnchor"));
        map.put(new NavigationAction("extendTo"));
        map.put(new NavigationAction("moveSelectionTo"));
    }

    /**
     * After the base class detaches, resets the cached sizes to -1 so the next paint always sees a
     * size change. It also drops the visual rows, so getRowCount and getColumnCount report 0 in
     * the wrapped modes until the next layout.
     */
    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        this.cachedHeight = -1;
        this.cachedWidth = -1;
        this.groups = null;
        this.headers = null;
    }

    /**
     * Makes sure the list has a header renderer and caches orientation and direction, which the
     * layout code reads from these fields rather than from the list.
     */
    @Override
    protected void installDefaults() {
        super.installDefaults();
        // make sure pass in the default headerRenderer
        GroupableList list = (GroupableList) this.list;
        // Without a header renderer, the existing cell renderer is wrapped in a
        // GroupHeaderRenderer; if there is no cell renderer either, the UIManager cell renderer
        // default is used.
        if (list.getHeaderRenderer() == null) {
            ListCellRenderer cellRenderer = list.getCellRenderer();
            if (cellRenderer == null) {
                list.setHeaderRenderer((ListCellRenderer) UIManager.get("GroupableList.cellRenderer"));
            } else {
                list.setHeaderRenderer(new GroupHeaderRenderer(cellRenderer));
            }
        }
        this.layoutOrientation = list.getLayoutOrientation();
        this.leftToRight = list.getComponentOrientation().isLeftToRight();
    }

    /**
     * Clears the header renderer only when it is a UIResource, so a renderer the application set
     * itself stays in place.
     */
    @Override
    protected void uninstallDefaults() {
        GroupableList list = (GroupableList) this.list;
        if (list.getHeaderRenderer() instanceof UIResource) {
            list.setHeaderRenderer(null);
        }
        super.uninstallDefaults();
    }

    /**
     * Swaps the base class's property-change and selection listeners for this class's handlers.
     * The old instances must be removed while the fields still reference them, before the fields
     * are reassigned.
     */
    @Override
    protected void installListeners() {
        super.installListeners();
        this.list.removePropertyChangeListener(this.propertyChangeListener); // added by BasicListUI
        this.list.getSelectionModel().removeListSelectionListener(this.listSelectionListener); // added by BasicListUI

        this.propertyChangeListener = new PropertyChangeHandler();
        this.listSelectionListener = new ListSelectionHandler();

        this.list.addPropertyChangeListener(this.propertyChangeListener);
        this.list.getSelectionModel().addListSelectionListener(this.listSelectionListener);
    }

    /**
     * Drops the property listener reference after the base class has detached its listeners.
     */
    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        this.list.removePropertyChangeListener(this.propertyChangeListener);
        this.propertyChangeListener = null;
    }

    /**
     * Receives the GroupListModel as its ListModel; paint decides whether a row is drawn as a
     * header or an item by the renderer it passes in.
     */
    protected void paintCell(Graphics g, int row, Rectangle rowBounds, ListCellRenderer cellRenderer, ListModel dataModel, ListSelectionModel selModel,
                             int leadIndex) {
        super.paintCell(g, row, rowBounds, cellRenderer, dataModel, selModel, leadIndex);
    }

    /**
     * Checks for a resize in the wrapped modes, brings the layout up to date, then draws every
     * model row in order, not just the rows inside the clip.
     */
    public void paint(Graphics g, JComponent c) {
        Object localObject;
        switch (this.layoutOrientation) {
            // Vertical wrap: a height change since the last layout sets a layout flag bit and asks
            // for revalidation and repaint.
            case 1:
                if (this.list.getHeight() != this.cachedHeight) {
                    this.updateLayoutStateNeeded |= 0x100;
                    this.revalidateAndRepaint();
                }
                break;
            // Horizontal wrap reacts to a width change in the same way.
            case 2:
                if (this.list.getWidth() != this.cachedWidth) {
                    this.updateLayoutStateNeeded |= 0x200;
                    this.revalidateAndRepaint();
                }
                break;
            case 0:
        }

        // Recomputes only if some flag bit is set, including the bits set above during this same
        // paint.
        this.maybeUpdateLayoutState();

        GroupableList list = (GroupableList) this.list;
        ListCellRenderer cellRenderer = list.getCellRenderer();
        ListCellRenderer headerRenderer = list.getHeaderRenderer();
        GroupListModel dataModel = list.getGroupModel();
        ListSelectionModel selModel = list.getSelectionModel();

        int lastRow = dataModel.getSize();
        int leadIndex = list.getLeadSelectionIndex();

        for (int row = 0; row < lastRow; row++) {
            Rectangle rowBounds = getCellBounds(list, row);
            // Header rows use the header renderer and all other rows use the cell renderer; a row
            // whose chosen renderer is null is skipped.
            localObject = dataModel.isGroupHeader(row) ? headerRenderer : cellRenderer;
            if (localObject != null)
                paintCell(g, row, rowBounds, (ListCellRenderer) localObject, dataModel, selModel, leadIndex);
        }
    }

    /**
     * Returns the shared contentSize: the widest header or row of cells by the summed row heights,
     * plus insets.
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        maybeUpdateLayoutState();

        return this.contentSize;
    }

    /**
     * Swing factory method; each component gets its own instance because all layout state lives in
     * fields.
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicGroupListUI();
    }

    /**
     * Hit-tests through cellIndexAt. Because the row search picks the closest row, a point in a
     * blank area still maps to a cell, and -1 comes back only when there are no visual rows.
     */
    public int locationToIndex(JList list, Point location) {
        maybeUpdateLayoutState();

        return cellIndexAt(location.x, location.y);
    }

    /**
     * Return the row for the given location.
     *
     * @param list      the JList
     * @param location  the current location
     * @return row number
     */
    public int locationToRow(JList list, Point location) {
        // Maps the hit cell's model index to its visual row; a -1 index gives row -1.
        int index = locationToIndex(list, location);
        int row = getRowForIndex(index);
        return row;
    }

    /**
     * Top-left corner of the cell's bounds, including insets.
     */
    public Point indexToLocation(JList list, int index) {
        maybeUpdateLayoutState();

        Rectangle bounds = getCellBounds(list, index);

        if (bounds != null) {
            return new Point(bounds.x, bounds.y);
        }

        return null;
    }

    /**
     * Union of the bounds of the two index ends, widened when the range spans several visual rows.
     */
    public Rectangle getCellBounds(JList list, int index0, int index1) {
        maybeUpdateLayoutState();

        // Both ends are clamped to the last model index so an index past the end still resolves.
        int minIndex = Math.min(list.getModel().getSize() - 1, Math.min(index0, index1));
        int maxIndex = Math.min(list.getModel().getSize() - 1, Math.max(index0, index1));

        if (minIndex >= list.getModel().getSize())
            return null;

        Rectangle minBounds = getCellBounds(list, minIndex);

        if (minBounds == null) {
            return null;
        }

        if (minIndex == maxIndex) {
            return minBounds;
        }
        Rectangle maxBounds = getCellBounds(list, maxIndex);
        if (maxBounds != null) {

            // In horizontal wrap and orientation 3, a range covering more than one visual row
            // takes the full list width, so the partial rows in between are included.
            if ((this.layoutOrientation == 2) || (this.layoutOrientation == 3)) {
                int minRow = getRowForIndex(minIndex);
                int maxRow = getRowForIndex(maxIndex);
                if (minRow != maxRow) {
                    minBounds.x = 0;
                    minBounds.width = list.getWidth();
                }
            } else if (this.layoutOrientation == 1) {
                // In vertical wrap a multi-cell range may run across columns, so the whole list
                // area is used.
                minBounds.setBounds(0, 0, list.getWidth(), list.getHeight());
            } else if (minBounds.x != maxBounds.x) {
                // Otherwise, ends in different columns take the full list height.
                minBounds.y = 0;
                minBounds.height = list.getHeight();
            }
            minBounds.add(maxBounds);
        }

        return minBounds;
    }

    /**
     * Computes one cell's rectangle from the stored header positions plus the cell's offset inside
     * its group, adding insets along the way.
     */
    public Rectangle getCellBounds(JList list, int index) {
        maybeUpdateLayoutState();
        Rectangle rect = new Rectangle();

        if (index == -1) {
            return new Rectangle();
        }

        Insets insets = list.getInsets();

        GroupListModel dataModel = ((GroupableList) list).getGroupModel();

        // we are been asked a header cell bounds
        int groupIndex;
        if (dataModel.isGroupHeader(index)) {
            // Headers reuse their recorded rectangle shifted down by the top inset and stretched
            // to the full inner width, whatever width the header renderer preferred.
            rect.setBounds((Rectangle) this._headerBounds.get(Integer.valueOf(index)));
            rect.y += insets.top;

            // in case the header width has been changed, we want to return the full width of the list.
            rect.x = insets.left;
            rect.width = list.getWidth() - insets.left - insets.right;
            return rect;
        }

        // Items before the first header get index -1 and an empty header rectangle below, so their
        // group starts at y 0.
        groupIndex = dataModel.getGroupHeaderIndex(index);
        assert groupIndex == -1 || dataModel.isGroupHeader(groupIndex);
        Rectangle rInfo = (Rectangle)this._headerBounds.get(groupIndex);
        if (rInfo == null) {
            assert groupIndex == -1;
            rInfo = new Rectangle();
        }

        // Item rows start directly below their header. After the increment, groupIndex is the
        // model index of the group's first item.
        rect.y = (rInfo.y + rInfo.height);
        groupIndex++;

        switch (this.layoutOrientation) {
            // Vertical: adds the heights of the items between the group's first item and this one.
            // For example, with a 20-pixel header at y 0 and 16-pixel items, the third item lands
            // at y 20+16+16 plus the top inset.
            case 0:
                for (int i = groupIndex; i < index; i++)
                    rect.y += (this.cellHeights != null ? this.cellHeights[i] : this.cellHeight);
                rect.y += insets.top;
                rect.x = insets.left;
                rect.width = (list.getWidth() - insets.left - insets.right);
                rect.height = (this.cellHeights != null ? this.cellHeights[index] : this.cellHeight);
                break;
            case 1:
            case 2:
                int columnIndex;
                int rowIndex;
                // Zero-based offset of the item within its group.
                int itemIndex = index - groupIndex;
                int hc = 0;

                // For vertical wrap, hc is the number of rows per column. For example, 7 items in
                // 3 columns give hc = (7+2)/3 = 3, so item offset 4 goes to column 4/3 = 1, row
                // 4%3 = 1.
                if (this.layoutOrientation == 1) {
                    hc = (dataModel.getGroupEndIndex(index) - groupIndex + this.columns
                            - 1)
                            / this.columns;
                }
                // For horizontal wrap, the column and row come from dividing by the column count
                // instead; with 3 columns, offset 4 gives column 1, row 1.
                if (this.layoutOrientation == 1)
                    columnIndex = itemIndex / hc;
                else
                    columnIndex = itemIndex % this.columns;

                if (this.layoutOrientation == 1)
                    rowIndex = itemIndex % hc;
                else {
                    rowIndex = itemIndex / this.columns;
                }

                // Right-to-left layouts start one cell inside the right edge and step leftwards
                // per column.
                rect.x = (this.leftToRight ? insets.left : list.getWidth() - insets.right
                        - this.cellWidth);

                rect.y += insets.top;

                if (this.leftToRight)
                    rect.x += (columnIndex * this.cellWidth);
                else {
                    rect.x -= (columnIndex * this.cellWidth);
                }
                rect.y += (rowIndex * this.cellHeight);

                rect.width = this.cellWidth;
                rect.height = this.cellHeight;
                break;
            case 3:
                // Orientation 3 places every item of a group on one row, so the item offset is its
                // column.
                int columnIndex1 = index - groupIndex;
                rect.x = (this.leftToRight ? insets.left : list.getWidth() - insets.right
                        - this.cellWidth);

                rect.y += insets.top;

                if (this.leftToRight)
                    rect.x += (columnIndex1 * this.cellWidth);
                else {
                    rect.x -= (columnIndex1 * this.cellWidth);
                }
                rect.width = this.cellWidth;
                rect.height = this.cellHeight;
                break;
        }

        return rect;
    }

    /**
     * Scans visual rows from bottom to top and returns the first row whose top, including the top
     * inset, is at or above the y coordinate. With closest set, any y below a row's top matches
     * that row and a y above all rows yields 0. Without it, the y must also fall inside the row's
     * height, taken from its first model index.
     */
    private int findRowAt(int locationX, int location, boolean closest) {
        Insets insets = this.list.getInsets();

        for (int row = this.groups.size() - 1; row >= 0; row--) {
            GroupEntry info = (GroupEntry) this.groups.get(row);
            int y = info.location.y + insets.top;
            int rowHeight = this.cellHeights != null ? this.cellHeights[info.startIndex] : this.cellHeight;
            if (location >= y) {
                if ((closest)
                        || (location < y + rowHeight)) {
                    return row;
                }

                return -1;
            }
        }

        return closest ? 0 : -1;
    }

    /**
     * Scans the row's columns from the last one back and returns the first whose leading edge the
     * x coordinate has passed. For example, with left-to-right, 50-pixel cells, 3 columns and no
     * inset, x 120 and x 220 both give column 2. An invalid row gives -1; a point before every
     * column falls back to 0.
     */
    private int columnAt(int location, int row) {
        Insets insets = this.list.getInsets();
        if ((row < 0) || (row >= this.groups.size()))
            return -1;
        int numColumns = ((GroupEntry) this.groups.get(row)).columnCount;
        for (int column = numColumns - 1; column >= 0; column--) {
            if (this.leftToRight) {
                if (location >= insets.left + column * this.cellWidth)
                    return column;
            }
            else if (location <= this.list.getWidth() - insets.right
                    - column * this.cellWidth) {
                return column;
            }

        }

        return 0;
    }

    /**
     * Combines the closest visual row and the column within it into a model index.
     */
    private int cellIndexAt(int locationX, int locationY) {
        int row = findRowAt(locationX, locationY, true);

        int column = columnAt(locationX, row);

        if ((row < 0) || (column < 0)) {
            return -1;
        }

        return getCellIndex(column, row);
    }

    /**
     * Vertical mode has one visual row per model index; the other modes count the visual row
     * entries.
     */
    public int getRowCount() {
        if (this.layoutOrientation == 0) {
            return this.list.getModel().getSize();
        }
        if (this.groups == null) {
            return 0;
        }

        return this.groups.size();
    }

    /**
     * Vertical mode always has one column. Otherwise this is the cell count of the given entry,
     * and the row is not range-checked.
     */
    public int getColumnCount(int row) {
        if (this.layoutOrientation == 0) {
            return 1;
        }
        if (this.groups == null) {
            return 0;
        }

        return ((GroupEntry) this.groups.get(row)).columnCount;
    }

    /**
     * Converts a visual row and column back to a model index; it is the inverse of getRowForIndex
     * and getColumnForIndex.
     */
    final int getCellIndex(int column, int row) {
        switch (this.layoutOrientation) {
            case 1:
                // Vertical wrap: a header entry has only column 0. Otherwise the column jumps by
                // the rows-per-column count. With 7 items, 3 columns and hc 3, the entry for item
                // offset 1 at column 1 maps to offset 1 + 1*3 = 4.
                int groupStartIndex = ((GroupEntry) this.groups.get(row)).startIndex;

                GroupListModel model = (GroupListModel) this.list.getModel();
                if (model.isGroupHeader(groupStartIndex)) {
                    assert column == 0;
                    return groupStartIndex;
                }
                int headerIndex = model.getGroupHeaderIndex(groupStartIndex);
                int groupEndIndex = model.getGroupEndIndex(groupStartIndex);

                int groupColumnCount = (groupEndIndex - headerIndex - 1 + this.columns - 1)
                        / this.columns;

                return groupStartIndex
                        + column * groupColumnCount;
            case 2:
            case 3:
                GroupEntry info = (GroupEntry) this.groups.get(row);
                // The column is clamped to the entry's last cell, so a point past a short final
                // row selects its last item.
                int index = info.startIndex + Math.min(column, info.columnCount - 1);

                return index;
        }

        // In vertical mode every model index has its own entry in order, so the row is the index.
        return row;
    }

    /**
     * Finds the visual row showing a model index, or -1 when the index is out of range.
     */
    final int getRowForIndex(int modelIndex) {
        GroupListModel model = (GroupListModel) this.list.getModel();
        int size = model.getSize();
        if ((modelIndex < 0) || (modelIndex >= size)) {
            return -1;
        }
        if ((this.layoutOrientation == 2) || (this.layoutOrientation == 3)) {
            // Wrapped by rows: the last entry starting at or before the index holds it.
            for (int i = this.groups.size() - 1; i >= 0; i--) {
                int index = ((GroupEntry) this.groups.get(i)).startIndex;
                if (index > modelIndex) {
                    continue;
                }
                return i;
            }

            return modelIndex;
        }

        if (this.layoutOrientation == 1) {
            // Vertical wrap: finds the header's entry, then moves down by the item's row within
            // its column. With the header at entry 4, item offset 4 and hc 3, the result is 4 + 1
            // + 4%3 = 6.
            int headerIndex = model.getGroupHeaderIndex(modelIndex);
            int result = -1;
            for (int i = 0; i < this.groups.size(); i++) {
                GroupEntry info = (GroupEntry) this.groups.get(i);
                if (info.startIndex != headerIndex)
                    continue;
                assert info.columnCount == 1;
                result = i;
                break;
            }

            assert result != -1;

            int itemIndex = modelIndex - (headerIndex + 1);
            int itemCount = model.getGroupEndIndex(modelIndex) - (headerIndex + 1);
            int hc = (itemCount + this.columns - 1) / this.columns;
            return result + 1 + (itemIndex % hc);
        }

        return modelIndex;
    }

    /**
     * Column of a model index within its visual row, or -1 when the index is out of range.
     */
    final int getColumnForIndex(int modelIndex) {
        GroupListModel model = (GroupListModel) this.list.getModel();
        int size = model.getSize();
        if ((modelIndex < 0) || (modelIndex >= size)) {
            return -1;
        }
        // Offset from the start of the entry that holds the index.
        if ((this.layoutOrientation == 2) || (this.layoutOrientation == 3)) {
            for (int i = this.groups.size() - 1; i >= 0; i--) {
                GroupEntry info = (GroupEntry) this.groups.get(i);
                int index = info.startIndex;
                if (index > modelIndex)
                    continue;
                return modelIndex - index;
            }

            return 0;
        }

        if (this.layoutOrientation == 1) {
            // Vertical wrap: the item offset divided by rows per column; with hc 3, offset 4 is in
            // column 1.
            int headerIndex = model.getGroupHeaderIndex(modelIndex);
            return (modelIndex - (headerIndex + 1))
                    / ((model.getGroupEndIndex(modelIndex) - (headerIndex + 1) + this.columns - 1) / this.columns);
        }

        return 0;
    }

    /**
     * Runs a full layout only when some flag bit is set, then clears all bits so repeated queries
     * reuse the result.
     */
    protected void maybeUpdateLayoutState() {
        if (this.updateLayoutStateNeeded == 0) {
            return;
        }
        updateLayoutState();
        this.updateLayoutStateNeeded = 0;
    }

    /**
     * Measures item renderers, settles the cell metrics and column count, builds the visual rows,
     * then refreshes selectedGroupIndex. This last step must come after the rows exist because
     * getColumnForIndex reads them.
     */
    protected void updateLayoutState() {
        int fixedCellHeight = this.list.getFixedCellHeight();
        int fixedCellWidth = this.list.getFixedCellWidth();

        // A width of -1 means it is measured below as the widest item's preferred width.
        this.cellWidth = (fixedCellWidth != -1 ? fixedCellWidth : -1);
        if (fixedCellHeight != -1) {
            this.cellHeights = null;
            this.cellHeight = fixedCellHeight;
        } else {
            // Without a fixed height, each model index gets its own measured height. Header slots
            // stay 0 because headers are measured separately.
            this.cellHeight = -1;
            this.cellHeights = new int[this.list.getModel().getSize()];
        }

        if ((fixedCellWidth == -1) || (fixedCellHeight == -1)) {
            GroupListModel model = (GroupListModel) this.list.getModel();
            int size = model.getSize();
            ListCellRenderer cellRenderer = this.list.getCellRenderer();
            ListCellRenderer headerRenderer = ((GroupableList) this.list).getHeaderRenderer();

            for (int index = 0; index < size; index++) {
                Object value = model.getElementAt(index);
                Component c;
                if (model.isGroupHeader(index))
                    // header sizes are measured in updateGroupLayoutState
                    c = headerRenderer.getListCellRendererComponent(this.list,
                            value, index, false, false);
                else {
                    c = cellRenderer.getListCellRendererComponent(this.list,
                            value, index, false, false);
                    // Only non-header items contribute to the shared cell width and the per-index
                    // heights.
                    Dimension dim = c.getPreferredSize();
                    if (fixedCellWidth == -1) {
                        this.cellWidth = Math.max(dim.width, this.cellWidth);
                    }
                    if (fixedCellHeight == -1) {
                        this.cellHeights[index] = dim.height;
                    }
                }

                // Each measured renderer component is placed in the renderer pane used for
                // painting cells.
                this.rendererPane.add(c);
            }
        }

        // Cell state must be computed first: the group pass reads the columns and the single cell
        // height it sets.
        updateCellLayoutState(fixedCellWidth, fixedCellHeight);
        updateGroupLayoutState(fixedCellWidth, fixedCellHeight);
        this.selectedGroupIndex = getColumnForIndex(this.list.getSelectedIndex());
    }

    /**
     * Walks the model once, turning each header into a header entry with a recorded rectangle,
     * then the items up to the next header into rows for the current orientation. It advances a
     * running top offset and accumulates the content size as it goes.
     */
    protected void updateGroupLayoutState(int fixedCellWidth, int fixedCellHeight) {
        resetLayoutState();

        ListCellRenderer headerRenderer = ((GroupableList) this.list).getHeaderRenderer();
        int top = 0;
        int i = 0;
        GroupListModel model = ((GroupableList) this.list).getGroupModel();
        int size = model.getSize();

        while (i < size) {
            // Items before the first header skip this block and are laid out from the current top.
            if (model.isGroupHeader(i)) {
                GroupEntry info = new GroupEntry(i);
                info.location = new Point(0, top);
                this.groups.add(info);
                this.headers.add(info);
                Dimension prefSize = headerRenderer.getListCellRendererComponent(this.list, model.getElementAt(i), i, false,
                        false).getPreferredSize();

                // Header bounds are stored at x 0 and the running top offset; insets are added
                // when the bounds are read.
                Rectangle bounds = new Rectangle(0, top, prefSize.width, prefSize.height);
                this._headerBounds.put(i, bounds);
                top += prefSize.height;
                this.contentSize.width = Math.max(this.contentSize.width, prefSize.width);
                this.contentSize.height += prefSize.height;
                i++;
            }

            switch (this.layoutOrientation) {
                case 0: {
                    // Vertical: one entry per item, each placed below the previous by that item's
                    // height.
                    int rowHeight = 0;
                    while (i < size) { // we don't deal with header here
                        boolean isHeader = model.isGroupHeader(i);
                        if (isHeader) {
                            break;
                        }
                        GroupEntry info = new GroupEntry(i);
                        info.location = new Point(0, top + rowHeight);
                        this.groups.add(info);
                        rowHeight += (this.cellHeights != null ? this.cellHeights[i] : this.cellHeight);
                        i++;
                    }
                    top += rowHeight;
                    this.contentSize.height += rowHeight;
                    break;
                }
                case 1:
                case 2: {
                    // Wrapped modes first count the group's items. hc is the number of cell rows:
                    // ceil(items / columns), so 7 items in 3 columns give 3.
                    int groupStartIndex = i;
                    int rowHeight = 0;

                    int itemCount = 0;
                    while (i < size) { // we don't deal with header here
                        boolean isHeader = model.isGroupHeader(i);
                        if (isHeader) {
                            break;
                        }
                        i++;
                    }

                    itemCount = i - groupStartIndex;
                    int hc = (itemCount + this.columns - 1) / this.columns;

                    // Horizontal wrap: full rows of columns items, then a final row with the rest.
                    // For 7 items in 3 columns that gives rows of 3, 3 and 1.
                    if (this.layoutOrientation == 2) {
                        int entryRank = 0;
                        int cc = groupStartIndex;
                        while (cc + this.columns < i) {
                            GroupEntry info = new GroupEntry(cc,
                                    this.columns);
                            info.location = new Point(0, top + entryRank * this.cellHeight);
                            this.groups.add(info);
                            cc += this.columns;
                            entryRank++;
                        }
                        GroupEntry info = new GroupEntry(cc, i - cc);
                        assert entryRank == hc - 1;

                        info.location = new Point(0, top + entryRank * this.cellHeight);
                        this.groups.add(info);
                    } else if (hc > 0) {
                        assert this.layoutOrientation == 1;
                        // Vertical wrap: hc rows spread over dim = ceil(items / hc) columns, where
                        // the first remainder rows get dim cells and the rest one fewer. For 7
                        // items, hc 3 and dim 3, remainder 1 gives rows of 3, 2 and 2.
                        int remainder = itemCount % hc;

                        int dim = (itemCount + hc - 1) / hc;

                        for (int entryRank = 0; entryRank < hc; entryRank++) {
                            int cc = remainder == 0 ? dim : entryRank < remainder ? dim : dim - 1;
                            GroupEntry info = new GroupEntry(groupStartIndex + entryRank, cc);
                            info.location = new Point(0, top + entryRank * this.cellHeight);
                            this.groups.add(info);
                        }
                    }

                    // Every wrapped row uses the common cell height, and the width needed is a
                    // full set of columns.
                    rowHeight += hc * this.cellHeight;
                    top += rowHeight;
                    this.contentSize.height += rowHeight;
                    this.contentSize.width = Math.max(this.contentSize.width, this.columns
                            * this.cellWidth);

                    break;
                }
                // Orientation 3: the whole group forms one row of m cells, one cell high and m
                // cells wide.
                case 3: {
                    int rowHeight = 0;
                    int groupStartIndex = i;

                    while (i < size) { // we don't deal with header here
                        boolean isHeader = model.isGroupHeader(i);
                        if (isHeader) {
                            break;
                        }
                        i++;
                    }

                    int m = i - groupStartIndex;

                    GroupEntry info = new GroupEntry(groupStartIndex, m);
                    info.location = new Point(0, top);
                    this.groups.add(info);
                    rowHeight += this.cellHeight;
                    top += rowHeight;
                    this.contentSize.height += rowHeight;
                    this.contentSize.width = Math.max(this.contentSize.width, m
                            * this.cellWidth);
                }
            }
        }

        // Insets are added once, after all groups, so the stored positions stay inset-free.
        Insets insets = this.list.getInsets();
        this.contentSize.width += insets.left + insets.right;
        this.contentSize.height += insets.top + insets.bottom;
    }

    /**
     * Records the list size for paint's resize check, settles a single cell height for the wrapped
     * modes and picks the column count for the orientation.
     */
    protected void updateCellLayoutState(int fixedCellWidth, int fixedCellHeight) {
        int size = ((GroupListModel) this.list.getModel()).getSize();
        this.cachedHeight = this.list.getHeight();
        this.cachedWidth = this.list.getWidth();

        // An empty model needs no cell metrics; columns becomes 0 and the cell height is left as
        // it is.
        if (size == 0) {
            this.columns = 0;
            return;
        }

        // wrapped layouts use one common cell height
        if (this.layoutOrientation != 0) {
            if (fixedCellHeight > 0) {
                this.cellHeight = fixedCellHeight;
            } else {
                this.cellHeight = 0;
                // Takes the tallest measured item, ignoring the zero header slots, and drops the
                // per-index array. For example, heights 16, 0 and 22 give 22.
                for (int k = 0; k < this.cellHeights.length; k++) {
                    this.cellHeight = Math.max(this.cellHeight, this.cellHeights[k]);
                }
                this.cellHeights = null;
            }
        }

        switch (this.layoutOrientation) {
            case 0:
                this.columns = 1;
                break;
            case 1:
            case 2:
                this.columns = ((GroupableList) this.list).getColumnCount();
                break;
            case 3:
                this.columns = Integer.MAX_VALUE;
        }
    }


    /**
     * Requests a new layout pass from the container and a repaint of the list.
     */
    final void revalidateAndRepaint() {
        this.list.revalidate();
        this.list.repaint();
    }

    /**
     * Reuses the existing containers, clearing them, so the Dimension returned by getPreferredSize
     * is updated in place by later layouts.
     */
    private void resetLayoutState() {
        this.contentSize = (this.contentSize == null ? new Dimension() : this.contentSize);
        this.contentSize.setSize(0, 0);

        this._headerBounds = (this._headerBounds == null ? new LinkedHashMap() : this._headerBounds);
        this._headerBounds.clear();

        this.groups = (this.groups == null ? new ArrayList() : this.groups);
        this.groups.clear();

        this.headers = (this.headers == null ? new ArrayList() : this.headers);
        this.headers.clear();
    }

    /**
     * Installs the focused (0) and ancestor-of-focused (1) input maps, then a lazy action map
     * whose entries come from loadActionMap.
     */
    protected void installKeyboardActions() {
        InputMap map = getInputMap(0);
        SwingUtilities.replaceUIInputMap(this.list, 0, map);

        map = getInputMap(1);

        SwingUtilities.replaceUIInputMap(this.list, 1, map);

        LazyActionMap.installLazyActionMap(this.list, BasicGroupListUI.class, "GroupList.actionMap");
    }

    /**
     * Builds the input map for a JComponent focus condition; conditions other than 0 and 1 return
     * null.
     */
    InputMap getInputMap(int condition) {
        if (condition == 1) {
            // Ancestor condition: the group map, created empty if missing, gets the list focus map
            // as its parent. This check uses the list's current orientation.
            InputMap map = (InputMap) UIManager.get("GroupList.ancestorInputMap");
            if (map == null) {
                map = new InputMap();
            }
            map.setParent((InputMap) UIManager.get("List.focusInputMap"));

            ComponentOrientation o = this.list.getComponentOrientation();
            if (o.isLeftToRight())
                return map;

            // Right-to-left chain: group RTL map, then list RTL focus map, then the left-to-right
            // map built above, with empty maps filling any missing defaults.
            InputMap rtl = (InputMap) UIManager.get("GroupList.ancestorInputMap.RightToLeft");

            if (rtl == null) {
                rtl = new InputMap();
            }
            InputMap fltrl = (InputMap) UIManager.get("List.focusInputMap.RightToLeft");

            if (fltrl == null) {
                fltrl = new InputMap();
            }
            rtl.setParent(fltrl);
            fltrl.setParent(map);

            return rtl;
        }
        // Focused condition: the list focus map, overlaid by its right-to-left variant when the
        // cached leftToRight flag is false and that variant exists.
        if (condition == 0) {
            InputMap map = (InputMap) UIManager.get("List.focusInputMap");
            InputMap rtlbindings;
            if (this.leftToRight)
                return map;
            rtlbindings = (InputMap) UIManager.get("List.focusInputMap.RightToLeft");

            if (rtlbindings != null) {
                rtlbindings.setParent(map);
                return rtlbindings;
            }
            return map;
        }

        return null;
    }


    /**
     * Removes the UI action map and both UI input maps installed by installKeyboardActions.
     */
    protected void uninstallKeyboardActions() {
        SwingUtilities.replaceUIActionMap(this.list, null);
        SwingUtilities.replaceUIInputMap(this.list, 0, null);
        SwingUtilities.replaceUIInputMap(this.list, 1, null);
    }
}
