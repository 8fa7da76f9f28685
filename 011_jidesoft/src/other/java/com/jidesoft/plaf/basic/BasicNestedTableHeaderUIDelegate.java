/*
 * Paints and measures a multi-row table header in which column groups span the leaf columns
 * beneath them. It builds on an auto-filter header delegate. paint sets up per-pass caches, and
 * paintColumns uses them to place each group once at a computed rectangle. paintGroupHeader then
 * draws the group's renderer, with an optional StyledLabel on top. Row heights are measured lazily
 * into rowHeights from leaf cell heights and cached group heights, and updateStyledLabels and
 * clearStyledLabels invalidate them. Group resizing snapshots every leaf under a group and spreads
 * the drag over them. Column dragging only swaps neighbours within the dragged column's parent
 * group or within its run of ungrouped columns.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.plaf.DelegateTableHeaderUI;
import com.jidesoft.plaf.NestedTableHeaderUIDelegate;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <code>UI Delegate</code> for nested table header.
 */
public class BasicNestedTableHeaderUIDelegate extends BasicAutoFilterTableHeaderUIDelegate implements NestedTableHeaderUIDelegate {

    /**
     * Non-null only after beginGroupResize and until the next mouse release; resizeColumn checks
     * it to choose between the superclass resize and distributeWidth.
     */
    private TableColumnGroup resizingGroup;  // group being resized
    /**
     * Filled by collectGroupColumns in depth-first child order, and that same order indexes
     * resizingWidths, so both lists must be built together.
     */
    private List<TableColumn> resizingColumns;    // TableColumn objects under the resizing group, snapshot when the resize starts
    /**
     * Entry i is the starting width of resizingColumns.get(i); distributeWidth always adds to
     * these values, so repeated drag events do not accumulate.
     */
    private List<Integer> resizingWidths;         // TableColumn's width snapshot when the resize starts
    /**
     * Read from the header's resizing column in beginGroupResize, and set to -1 again by
     * resetResizeState.
     */
    private int resizingStartWidth;          // width of the resizing column when the resize starts
    /**
     * Last point reported by mouseMoved; mouseExited sets it back to null.
     */
    private Point lastMousePoint;

    /**
     * Preferred height of each nested header row, indexed from the top row 0; -1 marks a row that
     * getRowPreferredHeight must still measure. It is reallocated whenever the row count no longer
     * matches its length.
     */
    private int[] rowHeights;

    /**
     * One StyledLabel per group, built from the group's header text and reused by painting, width
     * measuring and height measuring; null until first needed and again after clearStyledLabels.
     */
    private Map<TableColumnGroup, StyledLabel> styledLabels;
    /**
     * Measured header-cell height per group, filled on demand by getGroupHeight;
     * updateStyledLabels drops entries whose label text no longer matches the group's header
     * value.
     */
    private Map<TableColumnGroup, Integer> groupHeights;
    /**
     * Groups already drawn in the current paint pass, so a group spanning several leaves is
     * painted once; paint creates it fresh and empties it when the pass ends.
     */
    private Set<TableColumn> paintedGroups;
    /**
     * Rectangle chosen for each group in the current paint pass, reused when later leaves under
     * the same group reach it; paintGroupHeader also reads it.
     */
    private Map<TableColumnGroup, Rectangle> groupRectangles;

    /**
     * Encoded entries produced by the static initializer, read by decodeString by slot.
     */
    private static final String[] STRING_DATA;
    /**
     * Decoded strings, one slot per entry of STRING_DATA, each filled the first time decodeString
     * asks for that slot.
     */
    private static final String[] STRING_CACHE;

    static {
        // Builds the four STRING_DATA entries by XOR-ing segments of a data block with a key
        // combined with one of seven position masks. Each segment's length is the character just
        // before it. After the first block is used up, a second block with its own key and first
        // length is processed once, and then the loop stops.
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '!';
        int offset = -1;
        int key = 104;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                // Each character is XOR-ed with the block key combined with the mask for its
                // position modulo 7.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Interning gives equal decoded entries a single shared instance.
            strings[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            // lastPart is true only while the second block is being read, so the loop ends after
            // that block instead of switching again.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0016';
            offset = -1;
            key = 23;
            lastPart = true;
        }
        STRING_DATA = strings;
        STRING_CACHE = new String[4];
    }

    /**
     * The header and the renderer pane go to the superclass; paintGroupHeader later stamps group
     * components through the inherited rendererPane field.
     */
    public BasicNestedTableHeaderUIDelegate(JTableHeader h, CellRendererPane rendererPane) {
        super(h, rendererPane);
    }

    /**
     * Creates the per-pass group caches before the superclass paint, which reaches paintColumns.
     * The finally block empties them even if painting throws, so no group rectangles or painted
     * marks carry over into the next pass.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        paintedGroups = new HashSet<TableColumn>();
        groupRectangles = new HashMap<TableColumnGroup, Rectangle>();
        try {
            super.paint(g, c);
        }
        finally {
            paintedGroups.clear();
            groupRectangles.clear();
        }

    }

    @Override
    protected void paintColumns(Graphics g, TableColumn draggedColumn, Rectangle bounds) {
        // Only leaf columns drive group painting, so a group passed in returns at once.
        if (draggedColumn instanceof TableColumnGroup) {
            return;
        }

        // The enumeration lists the groups that contain this column; null means there are none and
        // nothing extra is drawn.
        Enumeration groups = ((NestedTableHeader) header).getColumnGroups(draggedColumn);
        if (groups == null) {
            return;
        }

        // The rectangle is copied so the caller's bounds stay untouched, and y is reset so that
        // group placement starts at the top of the header.
        bounds = new Rectangle(bounds);
        bounds.y = 0;
        int y = 0;

        while (groups.hasMoreElements()) {
            TableColumnGroup group = (TableColumnGroup) groups.nextElement();
            // A rectangle stored earlier in this pass, by another leaf under the same group, is
            // reused so the group keeps one position.
            Rectangle rect = groupRectangles.get(group);
            if (rect == null) {
                rect = new Rectangle(bounds);
                Dimension size = group.getSize(header.getTable());
                // In right-to-left orientation a group's leftmost cell is its last column, so that
                // index supplies x. An index outside the model leaves x at the leaf's own x.
                int columnIndex = header.getComponentOrientation().isLeftToRight() ? group.getColumnIndex() : group.getLastColumnIndex();
                if ((columnIndex >= 0) && (columnIndex < header.getColumnModel().getColumnCount())) {
                    Rectangle headerRect = header.getHeaderRect(columnIndex);
                    rect.x = headerRect.x;
                }
                // Width and height come from the group's own size for the header's table, not from
                // the leaf bounds.
                rect.width = size.width;
                rect.height = size.height;
                groupRectangles.put(group, rect);
            }
            boolean painted = paintedGroups.contains(group);  // avoid painting the same group twice.
            if (!painted) {
                paintColumns(g, group, rect);
                paintGroupHeader(g, rect, group);
                paintedGroups.add(group);
            }
            // Each later group in the enumeration is placed below the ones before it. For example,
            // heights 20 and 18 start the second group's rectangle at y 20, and afterwards
            // bounds.y is 38 and bounds.height is the header height minus 38.
            y += rect.height;
            bounds.height = header.getHeight() - y;
            bounds.y = y;
        }
    }

    @Override
    protected TableCellRenderer getColumnRenderer(TableColumn column) {
        // Leaf columns use the superclass choice. For a group, the auto-filter renderer wins when
        // auto filtering is on, then the group's default header renderer, then the header's
        // default renderer. The result is null only if all of these are null.
        TableCellRenderer renderer = null;
        if (!(column instanceof TableColumnGroup)) {
            return super.getColumnRenderer(column);
        }
        else if (header instanceof AutoFilterTableHeader) {
            AutoFilterTableHeader autoFilterTableHeader = (AutoFilterTableHeader) header;
            if (autoFilterTableHeader.isAutoFilterEnabled()) {
                renderer = autoFilterTableHeader.getAutoFilterTableHeaderRenderer();
            }
        }
        if (renderer == null) {
            renderer = ((TableColumnGroup) column).getDefaultHeaderRenderer();
        }
        if (renderer == null) {
            renderer = header.getDefaultRenderer();
        }
        return renderer;
    }

    @Override
    protected void paintCell(Graphics g, Rectangle cellRect, int columnIndex, Object value, boolean isSelected, boolean isPressed, boolean isDragged) {
        // Cells are always painted unless a nested header hides the original header row. In that
        // case, only leaves whose level is below the nested row count are painted. Out-of-range
        // indexes, and any cell when the column model is null, are skipped.
        boolean drawLine = !(header instanceof NestedTableHeader) || ((NestedTableHeader) header).isOriginalTableHeaderVisible();
        if (!drawLine && header.getColumnModel() != null) {
            if (columnIndex < 0 || columnIndex >= header.getColumnModel().getColumnCount()) {
                return;
            }
            else {
                if (header instanceof NestedTableHeader) {
                    TableColumn column = header.getColumnModel().getColumn(columnIndex);
                    if (((NestedTableHeader) header).getLevel(column) < ((NestedTableHeader) header).getRowCount()) {
                        drawLine = true;
                    }
                }
            }
        }
        if (drawLine) {
            super.paintCell(g, cellRect, columnIndex, value, isSelected, isPressed, isDragged);
        }
    }

    protected void paintGroupHeader(Graphics g, Rectangle rect, TableColumnGroup group) {
        // hover is true when the last mouse point lies inside this group's rectangle from the
        // current pass.
        boolean hover = false;
        if (groupRectangles != null) {
            Rectangle groupRect = groupRectangles.get(group);
            if (groupRect != null && lastMousePoint != null && groupRect.contains(lastMousePoint)) {
                hover = true;
            }
        }
        // The label map is created lazily because paint can reach here before any measuring call
        // has created it.
        if (styledLabels == null) {
            styledLabels = new HashMap<TableColumnGroup, StyledLabel>();
        }
        Object value = group.getHeaderValue();
        TableCellRenderer renderer = getColumnRenderer(group);
        if (renderer == null) {
            return;
        }
        // Depth and first column together identify the group to the renderer in place of the usual
        // row and column.
        int groupLevel = getGroupLevel(group);
        int groupColumn = group.getColumnIndex();
        // The column argument is -2 minus the group's first column, so group cells get negative
        // column values apart from leaf indexes. For example, a group starting at column 3 passes
        // -5, and one starting at 0 passes -2.
        Component comp = renderer.getTableCellRendererComponent(header.getTable(), value, false, false, groupLevel, -2 - groupColumn);
        // The component is only changed when the header is disabled.
        if (!header.isEnabled()) {
            comp.setEnabled(header.isEnabled());
        }
        StyledLabel styledLabel = null;
        // A styled label is kept only when its text differs from the raw header text. When they
        // are equal, styledLabel becomes null and the renderer's own text is painted unchanged.
        if (value != null) {
            styledLabel = styledLabels.get(group);
            String displayText = value.toString();
            if (styledLabel == null) {
                styledLabel = StyledLabelBuilder.createStyledLabel(displayText);
                styledLabels.put(group, styledLabel);
            }
            if (JideSwingUtilities.equals(displayText, styledLabel.getText())) {
                styledLabel = null;
            }
            // If the renderer produced text different from the header value, that text is parsed
            // instead. When parsing changes it, the new label replaces the cached one and
            // updateStyledLabels is called so cached heights are measured again.
            if (comp instanceof JLabel) {
                String rendererText = ((JLabel) comp).getText();
                if (!JideSwingUtilities.equals(rendererText, value)) {
                    StyledLabel rendererStyledLabel = StyledLabelBuilder.createStyledLabel(rendererText);
                    if (!JideSwingUtilities.equals(rendererStyledLabel.getText(), ((JLabel) comp).getText())) {
                        styledLabel = rendererStyledLabel;
                        styledLabels.put(group, styledLabel);
                        updateStyledLabels(true, true);
                    }
                }
            }
        }
        // wipe out the original text from comp so that the styled text painted by the styled label is used
        if (styledLabel != null) {
            if (comp instanceof JLabel) {
                ((JLabel) comp).setText("");
            }
        }
        // The renderer component is customized, stamped at the group rectangle and released with
        // the same level, column and rectangle arguments.
        customizeRenderer(comp, groupLevel, groupColumn, rect);
        rendererPane.paintComponent(g, comp, header, rect.x, rect.y, rect.width, rect.height, true);
        releaseCellComponent(comp, groupLevel, groupColumn, rect);
        if (styledLabel != null) {
            boolean isJLabel = comp instanceof JLabel;
            if (isJLabel) {
                // The styled label is drawn inside the renderer border's insets. In right-to-left
                // the right inset shifts x. For example, insets left 2 and right 5 on a 100-wide
                // rectangle give x plus 5 and width 93 in RTL, or x plus 2 and width 93 in LTR.
                int x = rect.x;
                int y = rect.y;
                int width = rect.width;
                int height = rect.height;
                Border border = ((JLabel) comp).getBorder();
                if (border != null) {
                    Insets insets = border.getBorderInsets(comp);
                    if (insets != null) {
                        boolean leftToRight = header.getComponentOrientation().isLeftToRight();
                        y += insets.top;
                        height -= insets.top + insets.bottom;
                        width -= insets.left + insets.right;
                        if (leftToRight) {
                            x += insets.left;
                        }
                        else {
                            x += insets.right;
                        }
                    }
                }
                // Made non-opaque so the renderer background stamped just before stays visible,
                // with the renderer's style copied across.
                styledLabel.setOpaque(false);
                copyRendererStyle(comp, styledLabel);
                customizeRenderer(styledLabel, groupLevel, groupColumn, new Rectangle(x, y, width, height));

                // The preferred width is forced to the cell width for this paint and restored in
                // finally, so getPreferredWidth and getGroupHeight still see the label's natural
                // width.
                int styleTextWidth = styledLabel.getPreferredWidth();
                try {
                    styledLabel.setPreferredWidth(width);
                    styledLabel.setSize(width, height);
                    rendererPane.paintComponent(g, styledLabel, (header), x, y, width, height);
                }
                finally {
                    styledLabel.setPreferredWidth(styleTextWidth);
                }
                releaseCellComponent(styledLabel, groupLevel, groupColumn, new Rectangle(x, y, width, height));
            }
        }
    }

    private int getGroupLevel(TableColumnGroup group) {
        // Counts ancestors: a top-level group returns 0, and a group inside one parent returns 1,
        // matching its row in the nested header.
        int levelIndex = 0;
        TableColumnGroup parent = group.getParent();
        while (parent != null) {
            levelIndex++;
            parent = parent.getParent();
        }
        return levelIndex;
    }

    @Override
    protected int getHeaderHeight() {
        // Headers that are not nested keep the superclass height. Otherwise the result is the sum
        // of each row's preferred height; for example, rows of 20, 18 and 22 give 60.
        if (!(header instanceof NestedTableHeader)) {
            return super.getHeaderHeight();
        }
        int height = 0;
        for (int i = 0, rowCount = ((NestedTableHeader) header).getRowCount(); i < rowCount; i++) {
            height += getRowPreferredHeight(i);
        }
        return height;
    }

    /**
     * @see NestedTableHeaderUIDelegate#getResizingColumn(Point, int)
     */
    @Override
    public TableColumn getResizingColumn(Point p, int column) {
        // Returns the column whose boundary lies under the point, using a 3-pixel band at each
        // side of the cell. It returns null for no column, a point outside the header rows, or a
        // point inside the shrunken cell.
        if (column == -1) {
            return null;
        }
        int row = ((NestedTableHeader) header).rowAtPoint(p);
        if (row < 0) {
            return null; // out of the table header.
        }
        Rectangle r = ((NestedTableHeader) header).getCellRect(row, column);
        // For example, a cell at x 100 with width 80 shrinks to x 103, width 74, midpoint 140. In
        // left-to-right, a press at x 101 falls left of the midpoint and picks the previous
        // column.
        r.grow(-3, 0);
        if (r.contains(p)) {
            return null;
        }
        int midPoint = r.x + r.width / 2;
        int columnIndex;
        if (header.getComponentOrientation().isLeftToRight()) {
            columnIndex = (p.x < midPoint) ? column - 1 : column;
        }
        else {
            columnIndex = (p.x < midPoint) ? column : column - 1;
        }
        // The left edge of the first column (or the matching edge in right-to-left) has no column
        // to resize.
        if (columnIndex == -1) {
            return null;
        }
        return header.getColumnModel().getColumn(columnIndex);
    }

    @Override
    protected void startGroupResize(Point p, TableColumn column) {
        // Looks up the group on the pressed row above the column's view index. Only a group found
        // there starts a group resize; otherwise resizingGroup stays null and resizing stays per
        // column.
        if (!(header instanceof NestedTableHeader)) {
            return;
        }
        int row = ((NestedTableHeader) header).rowAtPoint(p);
        int col = viewIndexForColumn(column);
        TableColumnGroup group = ((NestedTableHeader) header).getTableColumnGroup(row, col);
        if (group != null) {
            beginGroupResize(group);
        }
    }

    private void resetResizeState(MouseEvent e) {
        // Clearing every snapshot returns resizeColumn to plain single-column behaviour for the
        // next drag.
        resizingGroup = null;
        resizingColumns = null;
        resizingWidths = null;
        resizingStartWidth = -1;
    }

    @Override
    protected void dragColumn(int columnIndex, int mouseX) {
        // The sign of the drag picks the neighbour. In right-to-left a rightward drag moves toward
        // lower view indexes, hence the flipped offset.
        int distance = mouseX - dragStartX;
        int leftOrRight = distance < 0 ? -1 : 1; // -1 - left, 1 - right
        boolean leftToRight = header.getComponentOrientation().isLeftToRight();
        int adjacentIndex = columnIndex + (leftToRight ? leftOrRight : -leftOrRight);
        if (!(header instanceof NestedTableHeader)) {
            super.dragColumn(columnIndex, mouseX);
            return;
        }
        // A neighbour that cannot be dragged hands the whole drag to the superclass.
        if (adjacentIndex >= 0 && adjacentIndex < header.getColumnModel().getColumnCount()) {
            TableColumn addTargetColumn = header.getColumnModel().getColumn(adjacentIndex);
            if (addTargetColumn != null && !isDraggableColumn(addTargetColumn.getModelIndex())) {
                super.dragColumn(columnIndex, mouseX);
                return;
            }
        }
        TableColumnModel cm = header.getColumnModel();
        NestedTableHeader nestedHeader = (NestedTableHeader) header;
        TableColumnGroup group = (TableColumnGroup) nestedHeader.getParent(header.getDraggedColumn());
        int lowerBound;
        int upperBound;
        // The allowed swap range is worked out from the dragged column's parent group. startBound
        // moves just past the last sibling subgroup that begins at or before the dragged column,
        // and endBound stops just before the first sibling subgroup that begins after it.
        // normalGroupMin and normalGroupMax span the view indexes of the direct leaf children.
        if (group != null) {
            int startBound = 0;
            int endBound = cm.getColumnCount() - 1;
            int normalGroupMin = cm.getColumnCount() - 1;
            int normalGroupMax = 0;

            List groups = group.getChildren();
            for (Object child : groups) {
                int index = -1;
                if (child instanceof TableColumnGroup) {
                    index = ((TableColumnGroup) child).getColumnIndex();
                    if (index < 0) {
                        continue;
                    }
                    if (index > columnIndex) {
                        if (index <= endBound) {
                            endBound = index - 1;
                        }
                        continue;
                    }
                    if (index < startBound) {
                        continue;
                    }
                    startBound = index + 1;
                    index = ((TableColumnGroup) child).getLastColumnIndex();
                    if (index >= startBound) {
                        startBound = index + 1;
                    }
                    continue;
                }
                if (child instanceof TableColumn) {
                    index = viewIndexForColumn((TableColumn) child);
                }
                if (index < 0) {
                    continue;
                }
                if (index > normalGroupMax) {
                    normalGroupMax = index;
                }
                if (index < normalGroupMin) {
                    normalGroupMin = index;
                }
            }
            // The range is the leaf span cut down to the gap between subgroups. For example,
            // leaves at 2, 3 and 6 with a subgroup covering 4 to 5 and the dragged column at 6
            // give 6..6, so no swap can happen.
            upperBound = Math.min(normalGroupMax, endBound);
            lowerBound = Math.max(normalGroupMin, startBound);
        }
        else {
            // the range of adjacent columns that belong to no group
            lowerBound = columnIndex - 1;
            upperBound = columnIndex + 1;
            // The walk goes outward while neighbours have no parent group, then the increment and
            // decrement step back onto the last ungrouped index on each side. For example, column
            // 3 with 2 and 4 ungrouped but 1 and 5 grouped gives the range 2..4.
            while (lowerBound >= 0 && nestedHeader.getParent(cm.getColumn(lowerBound)) == null) {
                lowerBound--;
            }
            while (upperBound < cm.getColumnCount() && nestedHeader.getParent(cm.getColumn(upperBound)) == null) {
                upperBound++;
            }
            lowerBound++;
            upperBound--;
        }

        // A neighbour outside the range leaves the model order unchanged; only the painted drag
        // offset moves.
        if (lowerBound > adjacentIndex || adjacentIndex > upperBound) {
            moveDraggedColumn(columnIndex, distance);
            return;
        }

        int width = cm.getColumn(adjacentIndex).getWidth();
        // The swap happens once the drag passes half the neighbour's width. For example, with
        // width 80 and distance 45, the column moves, dragStartX advances by 80, and the remaining
        // dragged distance is -35.
        if (Math.abs(distance) > width / 2) {
            dragStartX += leftOrRight * width;
            header.setDraggedDistance(distance - leftOrRight * width);
            cm.moveColumn(columnIndex, adjacentIndex);
            return;
        }
        moveDraggedColumn(columnIndex, distance);
    }

    @Override
    protected void resizeColumn(TableColumn column, int width) {
        // While a group resize is active, the new width is spread across every leaf of the group
        // instead of going to the one column.
        if (resizingGroup == null) {
            super.resizeColumn(column, width);
            return;
        }
        distributeWidth(width);
    }

    private void beginGroupResize(TableColumnGroup group) {
        // The leaves and their widths are snapshotted before resizingGroup is set. The start width
        // comes from the header's current resizing column, so distributeWidth always measures from
        // the state at press time.
        resizingColumns = new ArrayList<TableColumn>();
        resizingWidths = new ArrayList<Integer>();
        collectGroupColumns(group);
        resizingStartWidth = header.getResizingColumn().getWidth();
        for (TableColumn column : resizingColumns) {
            resizingWidths.add(column.getWidth());
        }
        resizingGroup = group;
    }

    private void distributeWidth(int mousePosition) {
        // The change from the start width is split evenly, and the first remain columns get one
        // extra pixel. For example, +10 over 3 columns gives avg 3 and remain 1, so +4, +3, +3.
        // Java's truncating division makes -10 give avg -3 and remain -1, so each column gets -3.
        int d = mousePosition - resizingStartWidth;
        int avg = d / resizingColumns.size();
        int remain = d % resizingColumns.size();
        for (int i = 0; i < resizingColumns.size(); i++) {
            TableColumn column = resizingColumns.get(i);
            int w = resizingWidths.get(i) + (i < remain ? avg + 1 : avg);
            // Setting both width and preferred width keeps the column model from restoring the old
            // preferred size on its next layout.
            column.setWidth(w);
            column.setPreferredWidth(w);
        }
    }

    private void collectGroupColumns(TableColumnGroup tableColumnGroup) {
        // Walks the group depth-first, appending leaf columns in child order and skipping null
        // children. Hidden leaves are collected too, unlike in countVisibleColumns.
        List children = tableColumnGroup.getChildren();
        for (Object child : children) {
            if (child == null) {
                continue;
            }
            if (child instanceof TableColumnGroup) {
                collectGroupColumns((TableColumnGroup) child);
            }
            else if (child instanceof TableColumn) {
                resizingColumns.add((TableColumn) child);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Group-resize state is cleared only after the superclass has finished handling the
        // release.
        super.mouseReleased(e);
        resetResizeState(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        // Stored so group rectangles from a paint pass can be compared against the pointer.
        lastMousePoint = e.getPoint();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        // A null point means no group rectangle can contain the pointer until the next move.
        lastMousePoint = null;
    }

    @Override
    void updateStyledLabels(boolean raise, boolean dueToHeaderChange) {
        // With a header-driven change and a rowHeights array of the right size, rows are marked -1
        // in place, and only when headerLabels exists. In every other case a fresh array of -1
        // values replaces it.
        super.updateStyledLabels(raise, dueToHeaderChange);
        int rowCount = header instanceof NestedTableHeader ? ((NestedTableHeader) header).getRowCount() : 1;
        if (dueToHeaderChange && rowHeights != null && rowHeights.length == rowCount) {
            if (header instanceof NestedTableHeader && headerLabels != null) {
                for (int i = 0; i < ((NestedTableHeader) header).getRowCount(); i++) {
                    rowHeights[i] = -1;
                }
            }
        }
        else {
            rowHeights = new int[rowCount];
            Arrays.fill(rowHeights, -1);
        }

        if (groupHeights == null) {
            return;
        }
        // Without a header-driven change, or without labels, every cached group height is dropped.
        if (styledLabels == null || !dueToHeaderChange) {
            groupHeights.clear();
            return;
        }

        // Groups are first collected into a list and removed afterwards, because removing from the
        // keySet while iterating it would break the iteration.
        Set<TableColumnGroup> groups = groupHeights.keySet();
        List<TableColumnGroup> removeCache = new ArrayList<TableColumnGroup>();
        for (TableColumnGroup group : groups) {
            StyledLabel styledLabel = styledLabels.get(group);
            if (styledLabel == null) {
                removeCache.add(group);
            }
            else if (!JideSwingUtilities.equals(styledLabel.getText(), group.getHeaderValue())) {
                removeCache.add(group);
            }
        }
        // Each removed group also marks its own row for remeasurement, with the level used as the
        // row index.
        for (TableColumnGroup group : removeCache) {
            groupHeights.remove(group);
            int level = getGroupLevel(group);
            if (rowHeights != null && level >= 0 && level < rowHeights.length) {
                rowHeights[level] = -1;
            }
        }
    }

    @Override
    void clearStyledLabels() {
        // styledLabels is set to null after clearing, so the next paint or measuring call creates
        // the map again and rebuilds each label from the current header text.
        super.clearStyledLabels();
        if (styledLabels != null) {
            styledLabels.clear();
        }
        styledLabels = null;
    }

    private int countVisibleColumns(TableColumnGroup group) {
        // A null group counts as 0. Otherwise the result is the number of visible leaves at any
        // depth, which updateRowHeights uses to step past the columns a group spans.
        if (group == null) {
            return 0;
        }

        int count = 0;
        List columns = group.getChildren();
        for (Object column : columns) {
            if (column instanceof TableColumnGroup) {
                count += countVisibleColumns((TableColumnGroup) column);
            }
            else if (column instanceof TableColumn && TableColumnChooser.isVisibleColumn(header.getColumnModel(), (TableColumn) column)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the width of the group in pixels.
     *
     * @param group the group
     * @return the width of this group
     */
    private int getGroupWidth(TableColumnGroup group) {
        // A null group gives -1. Otherwise each visible leaf adds its width plus the nested
        // header's margin, and each subgroup adds its getSize width, which recurses back here. For
        // example, leaves of 80 and 60 with margin 1 give 142.
        if (group == null) {
            return -1;
        }

        int width = 0;
        List columns = group.getChildren();
        for (Object column : columns) {
            if (column instanceof TableColumnGroup) {
                width += getSize((TableColumnGroup) column).width;
            }
            else if (column instanceof TableColumn && TableColumnChooser.isVisibleColumn(header.getColumnModel(), (TableColumn) column)) {
                width += ((TableColumn) column).getWidth() + (header instanceof NestedTableHeader ? ((NestedTableHeader) header).getMargin() : 0);
            }
        }
        return width;
    }

    /**
     * Return the size based on cell renderer.
     *
     * @param group the group
     * @return the default size of this group.
     */
    @Override
    public Dimension getSize(TableColumnGroup group) {
        // The height is the preferred height of the row holding the group, so every group on one
        // row shares that height.
        return new Dimension(getGroupWidth(group), getRowPreferredHeight(((NestedTableHeader) header).getRowAt(group)));
    }

    /**
     * Return the preferred width of the specified <code>column</code> based on cell renderer.
     *
     * @param group the group
     * @return the cell width based on header value of this column
     */
    @Override
    public int getPreferredWidth(TableColumnGroup group) {
        // The renderer component is measured at row 0, column -2. When the header text has a
        // styled form and the component is a JLabel, the styled label's preferred width plus
        // horizontal insets replaces the component width. Without a renderer the result is -1.
        if (styledLabels == null) {
            styledLabels = new HashMap<TableColumnGroup, StyledLabel>();
        }
        Object value = group.getHeaderValue();
        TableCellRenderer headerRenderer = getColumnRenderer(group);
        if (headerRenderer == null) {
            return -1;
        }
        Component comp = headerRenderer.getTableCellRendererComponent(header.getTable(), value, false, false, 0, -2);
        StyledLabel styledLabel = null;
        if (value != null) {
            styledLabel = styledLabels.get(group);
            String displayText = value.toString();
            if (styledLabel == null) {
                styledLabel = StyledLabelBuilder.createStyledLabel(displayText);
                styledLabels.put(group, styledLabel);
            }
            if (JideSwingUtilities.equals(displayText, styledLabel.getText())) {
                styledLabel = null;
            }
        }
        Dimension d = comp.getPreferredSize();

        if (styledLabel != null) {
            boolean isJLabel = comp instanceof JLabel;
            if (isJLabel) {
                Border border = ((JComponent) comp).getBorder();
                // Insets come from the renderer's border, or, when it has none, from UIManager
                // under a key returned by decodeString.
                Insets insets = border == null ? UIManager.getInsets(decodeString(-19333, 29606)) : border.getBorderInsets(comp);
                copyRendererStyle(comp, styledLabel);
                d = styledLabel.getPreferredSize();
                if (insets != null) {
                    d.width += insets.left + insets.right;
                }
            }
        }
        return d.width;
    }

    private int getGroupHeight(TableColumnGroup group) {
        if (group == null) {
            return -1;
        }
        // The cache is created lazily; a hit returns the stored height without calling the
        // renderer.
        if (groupHeights == null) {
            groupHeights = new HashMap<TableColumnGroup, Integer>();
        }
        Integer height = groupHeights.get(group);
        if (height == null) {
            if (styledLabels == null) {
                styledLabels = new HashMap<TableColumnGroup, StyledLabel>();
            }
            Object value = group.getHeaderValue();
            TableCellRenderer headerRenderer = getColumnRenderer(group);
            if (headerRenderer == null) {
                // A missing renderer returns -1 without caching, so the next call tries again.
                return -1;
            }
            Component comp = headerRenderer.getTableCellRendererComponent(header.getTable(), value, false, false, 0, -2);
            StyledLabel styledLabel = null;
            if (value != null) {
                styledLabel = styledLabels.get(group);
                String displayText = value.toString();
                if (styledLabel == null) {
                    styledLabel = StyledLabelBuilder.createStyledLabel(displayText);
                    styledLabels.put(group, styledLabel);
                }
                if (JideSwingUtilities.equals(displayText, styledLabel.getText())) {
                    styledLabel = null;
                }
            }
            Dimension d = comp.getPreferredSize();
            if (styledLabel != null) {
                boolean isJLabel = comp instanceof JLabel;
                if (isJLabel) {
                    // Styled text is laid out at the group's width minus horizontal insets, with
                    // vertical insets added to the result. For example, a 142-wide group with left
                    // and right insets of 2 is measured at 138.
                    int expectedGroupWidth = getGroupWidth(group);
                    Border border = ((JComponent) comp).getBorder();
                    Insets insets = border == null ? UIManager.getInsets(decodeString(-19334, -8769)) : border.getBorderInsets(comp);
                    if (insets != null) {
                        expectedGroupWidth -= insets.left + insets.right;
                    }
                    int styleTextWidth = styledLabel.getPreferredWidth();
                    try {
                        copyRendererStyle(comp, styledLabel);
                        styledLabel.setPreferredWidth(expectedGroupWidth);
                        styledLabel.setSize(new Dimension(expectedGroupWidth, 0));
                        d = styledLabel.getPreferredSize();
                    }
                    finally {
                        // The natural preferred width is restored even if measuring throws, since
                        // painting and getPreferredWidth depend on it.
                        styledLabel.setPreferredWidth(styleTextWidth);
                    }
                    if (insets != null) {
                        d.height += insets.top + insets.bottom;
                    }
                    groupHeights.put(group, d.height);
                }
                else {
                    // Heights are cached in every branch, so updateStyledLabels or
                    // clearStyledLabels must run before a changed header is measured again.
                    groupHeights.put(group, d.height);
                }
            }
            else {
                groupHeights.put(group, d.height);
            }
            return d.height;
        }
        else {
            return height;
        }
    }

    @Override
    public int getRowPreferredHeight(int row) {
        // The array is rebuilt whenever the row count changes, so the index check below uses the
        // current count. Rows outside 0..rowCount-1 give -1.
        int rowCount = header instanceof NestedTableHeader ? ((NestedTableHeader) header).getRowCount() : 1;
        if (rowHeights != null && rowHeights.length != rowCount) {
            rowHeights = new int[rowCount];
            Arrays.fill(rowHeights, -1);
        }

        if (rowHeights == null) {
            rowHeights = new int[rowCount];
            Arrays.fill(rowHeights, -1);
        }

        if (row >= 0) {
            if (row < rowCount) {
                if (rowHeights[row] < 0) {
                    // It runs twice because each pass measures from the bottom row up.
                    // computeCellHeight on lower rows subtracts upper-row heights that the first
                    // pass has not yet refreshed. The second pass uses the first pass's values,
                    // and a result still below 0 is clamped to 0.
                    updateRowHeights();
                    updateRowHeights();
                    return Math.max(rowHeights[row], 0);
                }
                else {
                    return rowHeights[row];
                }
            }
        }
        return -1;
    }

    private void updateRowHeights() {
        // Rows are processed bottom to top, and each row is reset to -1 before its tallest
        // contributor is taken.
        int rowCount = header instanceof NestedTableHeader ? ((NestedTableHeader) header).getRowCount() : 1;
        int columnCount = header.getColumnModel().getColumnCount();
        for (int row = rowCount - 1; row >= 0; row--) {
            rowHeights[row] = -1;
            boolean measureGroups;
            // The bottom row is treated as the leaf row unless a nested header hides the original
            // header row.
            if (row == rowCount - 1 && !(header instanceof NestedTableHeader && !((NestedTableHeader) header).isOriginalTableHeaderVisible())) {
                // the bottom row shows the original table header
                for (int column = 0; column < columnCount; column++) {
                    // Each leaf's preferred height is reduced by the rows above that the leaf also
                    // spans.
                    int cellHeight = getPreferredHeight(column);
                    cellHeight = computeCellHeight(header, cellHeight, row, column);
                    if (cellHeight > rowHeights[row]) {
                        rowHeights[row] = cellHeight;
                    }
                }
                JTable table = header.getTable();
                if (table != null) {
                    // The table's client property is read under a key from decodeString, and only
                    // a TableScrollPane value leads to checking other child tables. A second key
                    // is then read for the pane itself.
                    Object scrollPane = header.getTable().getClientProperty(decodeString(-19335, 21183));
                    if (scrollPane instanceof TableScrollPane) {
                        scrollPane = header.getTable().getClientProperty(decodeString(-19336, 18673));
                        JTable[] allChildTables = ((TableScrollPane) scrollPane).getAllChildTables();
                        for (int i = 0, allChildTablesLength = allChildTables.length; i < allChildTablesLength; i++) {
                            JTable allChildTable = allChildTables[i];
                            // Only other child tables with columns, a header, and a cell-style
                            // header delegate contribute. Their leaf heights are reduced against
                            // this header's rows using their own header levels.
                            if (allChildTable != header.getTable() && allChildTable != null && allChildTable.getTableHeader() != null && allChildTable.getColumnCount() > 0 && allChildTable.getTableHeader().getUI() instanceof DelegateTableHeaderUI && ((DelegateTableHeaderUI) allChildTable.getTableHeader().getUI()).getHeaderUIDelegate() instanceof BasicCellStyleTableHeaderUIDelegate) {
                                BasicCellStyleTableHeaderUIDelegate delegate = (BasicCellStyleTableHeaderUIDelegate) ((DelegateTableHeaderUI) allChildTable.getTableHeader().getUI()).getHeaderUIDelegate();
                                for (int i1 = 0; i1 < allChildTable.getColumnCount(); i1++) {
                                    int cellHeight = delegate.getPreferredHeight(i1);
                                    cellHeight = computeCellHeight(allChildTable.getTableHeader(), cellHeight, row, i1);
                                    if (cellHeight > rowHeights[row]) {
                                        rowHeights[row] = cellHeight;
                                    }
                                }
                            }
                        }
                    }
                }
                measureGroups = false;
            }
            else {
                measureGroups = header instanceof NestedTableHeader;
            }
            if (measureGroups) {
                // Columns are scanned left to right. A group found at this row and column
                // contributes its height, and the scan skips past the visible leaves it spans.
                int column = 0;
                while (column < columnCount) {
                    TableColumnGroup group = ((NestedTableHeader) header).getTableColumnGroup(row, column);
                    if (group != null) {
                        column += countVisibleColumns(group);
                        int groupHeight = getGroupHeight(group);
                        if (groupHeight > rowHeights[row]) {
                            rowHeights[row] = groupHeight;
                        }
                        continue;
                    }
                    // When the original row is hidden, a leaf with no group here whose level lies
                    // within the nested rows contributes its own preferred height.
                    if (!((NestedTableHeader) header).isOriginalTableHeaderVisible()) {
                        TableColumn column1 = header.getColumnModel().getColumn(column);
                        int level = ((NestedTableHeader) header).getLevel(column1);
                        if (level < ((NestedTableHeader) header).getRowCount()) {
                            int cellHeight = getPreferredHeight(column);
                            if (cellHeight > rowHeights[row]) {
                                rowHeights[row] = cellHeight;
                            }
                        }
                    }
                    column++;
                }
            }
        }
    }

    private int computeCellHeight(JTableHeader header, int cellHeight, int row, int column) {
        // The leaf's starting row comes from the header that owns the column; headers that are not
        // nested count from row 0.
        TableColumn column1 = header.getColumnModel().getColumn(column);
        int level = header instanceof NestedTableHeader ? ((NestedTableHeader) header).getRowAt(column1) : 0;
        // For example, a leaf starting at row 1, measured in row 2, with preferred height 50 and
        // row 1 at 20, needs 30 from row 2. A -1 entry for an unmeasured row adds 1 instead.
        for (int l = level; l < row; l++) {
            cellHeight -= rowHeights[l];
        }
        return cellHeight;
    }

    private static String decodeString(int index, int key) {
        // The index maps to a slot by XOR with a constant, keeping the low 16 bits. Each slot is
        // decoded once, then interned and cached, so later calls return the same instance.
        int slot = (index ^ 0xffffb47b) & 0xffff;
        if (STRING_CACHE[slot] == null) {
            char[] chars = STRING_DATA[slot].toCharArray();
            int seed;
            // The first character of the entry picks a seed from a fixed table of 256 values.
            switch (chars[0] & 0xff) {
                case 0: seed = 82; break;
                case 1: seed = 35; break;
                case 2: seed = 93; break;
                case 3: seed = 148; break;
                case 4: seed = 184; break;
                case 5: seed = 222; break;
                case 6: seed = 21; break;
                case 7: seed = 59; break;
                case 8: seed = 115; break;
                case 9: seed = 171; break;
                case 10: seed = 111; break;
                case 11: seed = 52; break;
                case 12: seed = 95; break;
                case 13: seed = 133; break;
                case 14: seed = 56; break;
                case 15: seed = 206; break;
                case 16: seed = 239; break;
                case 17: seed = 14; break;
                case 18: seed = 94; break;
                case 19: seed = 224; break;
                case 20: seed = 13; break;
                case 21: seed = 158; break;
                case 22: seed = 213; break;
                case 23: seed = 156; break;
                case 24: seed = 179; break;
                case 25: seed = 8; break;
                case 26: seed = 205; break;
                case 27: seed = 215; break;
                case 28: seed = 15; break;
                case 29: seed = 73; break;
                case 30: seed = 85; break;
                case 31: seed = 75; break;
                case 32: seed = 101; break;
                case 33: seed = 231; break;
                case 34: seed = 137; break;
                case 35: seed = 225; break;
                case 36: seed = 242; break;
                case 37: seed = 128; break;
                case 38: seed = 34; break;
                case 39: seed = 78; break;
                case 40: seed = 150; break;
                case 41: seed = 76; break;
                case 42: seed = 62; break;
                case 43: seed = 191; break;
                case 44: seed = 144; break;
                case 45: seed = 58; break;
                case 46: seed = 130; break;
                case 47: seed = 25; break;
                case 48: seed = 159; break;
                case 49: seed = 54; break;
                case 50: seed = 175; break;
                case 51: seed = 55; break;
                case 52: seed = 10; break;
                case 53: seed = 172; break;
                case 54: seed = 220; break;
                case 55: seed = 207; break;
                case 56: seed = 178; break;
                case 57: seed = 251; break;
                case 58: seed = 43; break;
                case 59: seed = 122; break;
                case 60: seed = 38; break;
                case 61: seed = 230; break;
                case 62: seed = 46; break;
                case 63: seed = 84; break;
                case 64: seed = 68; break;
                case 65: seed = 49; break;
                case 66: seed = 214; break;
                case 67: seed = 228; break;
                case 68: seed = 174; break;
                case 69: seed = 18; break;
                case 70: seed = 197; break;
                case 71: seed = 161; break;
                case 72: seed = 7; break;
                case 73: seed = 196; break;
                case 74: seed = 24; break;
                case 75: seed = 1; break;
                case 76: seed = 136; break;
                case 77: seed = 135; break;
                case 78: seed = 245; break;
                case 79: seed = 209; break;
                case 80: seed = 142; break;
                case 81: seed = 102; break;
                case 82: seed = 61; break;
                case 83: seed = 103; break;
                case 84: seed = 17; break;
                case 85: seed = 166; break;
                case 86: seed = 112; break;
                case 87: seed = 241; break;
                case 88: seed = 147; break;
                case 89: seed = 181; break;
                case 90: seed = 26; break;
                case 91: seed = 210; break;
                case 92: seed = 208; break;
                case 93: seed = 177; break;
                case 94: seed = 124; break;
                case 95: seed = 125; break;
                case 96: seed = 9; break;
                case 97: seed = 233; break;
                case 98: seed = 240; break;
                case 99: seed = 218; break;
                case 100: seed = 45; break;
                case 101: seed = 190; break;
                case 102: seed = 252; break;
                case 103: seed = 237; break;
                case 104: seed = 77; break;
                case 105: seed = 253; break;
                case 106: seed = 248; break;
                case 107: seed = 226; break;
                case 108: seed = 50; break;
                case 109: seed = 90; break;
                case 110: seed = 188; break;
                case 111: seed = 2; break;
                case 112: seed = 212; break;
                case 113: seed = 92; break;
                case 114: seed = 194; break;
                case 115: seed = 192; break;
                case 116: seed = 246; break;
                case 117: seed = 42; break;
                case 118: seed = 86; break;
                case 119: seed = 64; break;
                case 120: seed = 235; break;
                case 121: seed = 31; break;
                case 122: seed = 41; break;
                case 123: seed = 37; break;
                case 124: seed = 120; break;
                case 125: seed = 48; break;
                case 126: seed = 100; break;
                case 127: seed = 187; break;
                case 128: seed = 5; break;
                case 129: seed = 157; break;
                case 130: seed = 250; break;
                case 131: seed = 6; break;
                case 132: seed = 249; break;
                case 133: seed = 0; break;
                case 134: seed = 141; break;
                case 135: seed = 106; break;
                case 136: seed = 39; break;
                case 137: seed = 221; break;
                case 138: seed = 255; break;
                case 139: seed = 96; break;
                case 140: seed = 198; break;
                case 141: seed = 153; break;
                case 142: seed = 202; break;
                case 143: seed = 63; break;
                case 144: seed = 155; break;
                case 145: seed = 83; break;
                case 146: seed = 145; break;
                case 147: seed = 4; break;
                case 148: seed = 29; break;
                case 149: seed = 165; break;
                case 150: seed = 104; break;
                case 151: seed = 91; break;
                case 152: seed = 117; break;
                case 153: seed = 80; break;
                case 154: seed = 3; break;
                case 155: seed = 201; break;
                case 156: seed = 189; break;
                case 157: seed = 97; break;
                case 158: seed = 121; break;
                case 159: seed = 244; break;
                case 160: seed = 108; break;
                case 161: seed = 182; break;
                case 162: seed = 47; break;
                case 163: seed = 60; break;
                case 164: seed = 131; break;
                case 165: seed = 140; break;
                case 166: seed = 127; break;
                case 167: seed = 138; break;
                case 168: seed = 186; break;
                case 169: seed = 143; break;
                case 170: seed = 87; break;
                case 171: seed = 151; break;
                case 172: seed = 170; break;
                case 173: seed = 139; break;
                case 174: seed = 98; break;
                case 175: seed = 118; break;
                case 176: seed = 217; break;
                case 177: seed = 22; break;
                case 178: seed = 162; break;
                case 179: seed = 173; break;
                case 180: seed = 16; break;
                case 181: seed = 74; break;
                case 182: seed = 183; break;
                case 183: seed = 89; break;
                case 184: seed = 129; break;
                case 185: seed = 116; break;
                case 186: seed = 134; break;
                case 187: seed = 211; break;
                case 188: seed = 199; break;
                case 189: seed = 67; break;
                case 190: seed = 51; break;
                case 191: seed = 36; break;
                case 192: seed = 216; break;
                case 193: seed = 149; break;
                case 194: seed = 234; break;
                case 195: seed = 110; break;
                case 196: seed = 66; break;
                case 197: seed = 195; break;
                case 198: seed = 19; break;
                case 199: seed = 69; break;
                case 200: seed = 164; break;
                case 201: seed = 88; break;
                case 202: seed = 236; break;
                case 203: seed = 81; break;
                case 204: seed = 193; break;
                case 205: seed = 57; break;
                case 206: seed = 65; break;
                case 207: seed = 163; break;
                case 208: seed = 30; break;
                case 209: seed = 223; break;
                case 210: seed = 105; break;
                case 211: seed = 160; break;
                case 212: seed = 200; break;
                case 213: seed = 27; break;
                case 214: seed = 28; break;
                case 215: seed = 254; break;
                case 216: seed = 119; break;
                case 217: seed = 70; break;
                case 218: seed = 203; break;
                case 219: seed = 33; break;
                case 220: seed = 146; break;
                case 221: seed = 32; break;
                case 222: seed = 126; break;
                case 223: seed = 40; break;
                case 224: seed = 247; break;
                case 225: seed = 109; break;
                case 226: seed = 23; break;
                case 227: seed = 169; break;
                case 228: seed = 20; break;
                case 229: seed = 99; break;
                case 230: seed = 180; break;
                case 231: seed = 12; break;
                case 232: seed = 132; break;
                case 233: seed = 185; break;
                case 234: seed = 11; break;
                case 235: seed = 152; break;
                case 236: seed = 243; break;
                case 237: seed = 204; break;
                case 238: seed = 154; break;
                case 239: seed = 114; break;
                case 240: seed = 71; break;
                case 241: seed = 227; break;
                case 242: seed = 123; break;
                case 243: seed = 229; break;
                case 244: seed = 113; break;
                case 245: seed = 72; break;
                case 246: seed = 219; break;
                case 247: seed = 238; break;
                case 248: seed = 168; break;
                case 249: seed = 176; break;
                case 250: seed = 232; break;
                case 251: seed = 44; break;
                case 252: seed = 79; break;
                case 253: seed = 53; break;
                case 254: seed = 107; break;
                default: seed = 167; break;
            }
            // The key's low byte and high byte, each minus the seed and wrapped into 0..255, start
            // the keys for even and odd positions.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char) (c ^ evenKey);
                    // Each position's key is then rotated right by 3 within a byte and XOR-ed with
                    // the character just decoded, so later characters depend on earlier ones.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            STRING_CACHE[slot] = new String(chars).intern();
        }
        return STRING_CACHE[slot];
    }

}
