/*
 * Paints and measures a nested table header, where column groups span several leaf columns across
 * stacked header rows, building on the auto-filter header delegate. paint sets up per-paint maps;
 * paintColumn then walks each leaf column's enclosing groups and paints each group once through
 * paintGroup, which uses the column renderer and, when needed, a cached StyledLabel drawn over it.
 * Row heights are cached in rowHeights and group heights in groupHeights; computeRowHeights
 * rebuilds them from the last row up, and updateHeaderCache invalidates them. Resizing from a
 * group cell spreads the width change over the group's leaf columns, and dragging keeps a column
 * inside its group's span. Most methods branch on a jdk6 flag that is true when
 * BasicLookAndFeelExtension.getFilters() returns non-null.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnGroup;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.plaf.DelegateTableHeaderUI;
import com.jidesoft.plaf.NestedTableHeaderUIDelegate;
import com.jidesoft.plaf.TableHeaderUIDelegate;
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
import java.util.Iterator;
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
 * Filter rendering and the base drag and resize handling come from the superclass; this class adds
 * group painting, group measuring and group-aware resizing and dragging on top of them.
 */
public class BasicNestedTableHeaderUIDelegate extends BasicAutoFilterTableHeaderUIDelegate implements NestedTableHeaderUIDelegate {

    /**
     * Cached StyledLabel per group, used to draw header text that renders differently from its
     * plain header value; the painting and measuring methods create it lazily, and clearLabels
     * drops it entirely.
     */
    private Map<TableColumnGroup, StyledLabel> groupLabels;
    /**
     * Cached preferred height per group, filled by getGroupPreferredHeight and pruned or cleared
     * by updateHeaderCache when header text changes.
     */
    private Map<TableColumnGroup, Integer> groupHeights;
    /**
     * Preferred height of each header row indexed by row, where -1 marks a row not yet computed;
     * it is reallocated whenever its length no longer matches the header's row count.
     */
    private int[] rowHeights;

    /**
     * Group whose leaf columns share a resize in progress. It is set only after startGroupResize
     * has taken its snapshot of widths, and resizeColumn checks it to choose between group
     * distribution and the plain superclass resize.
     */
    private TableColumnGroup resizingGroup;
    /**
     * Last mouse position over the header, updated by mouseMoved and cleared by mouseExited, so
     * paintGroup can test whether the pointer lies inside a group's painted bounds.
     */
    private Point lastMousePoint;
    /**
     * Bounds of each group computed during the current paint pass; paint creates a fresh map and
     * clears it in its finally block, so entries never outlive one repaint.
     */
    private Map<TableColumnGroup, Rectangle> groupBounds;
    /**
     * Leaf columns of the group being resized, in depth-first child order; resizingWidths holds
     * their starting widths at matching indexes.
     */
    private List<TableColumn> resizingColumns;
    /**
     * Width of the header's resizing column when the group resize began; distributeWidth measures
     * the drag as the difference from this value, and -1 marks that no resize is running.
     */
    private int resizingStartWidth;
    /**
     * Starting widths of resizingColumns in the same order, so each new width is computed from the
     * original rather than accumulating over drag events.
     */
    private List<Integer> resizingWidths;

    /**
     * Set of groups already painted on screen, used to avoid repainting groups more than once
     */
    private Set<TableColumn> paintedGroups;

    /**
     * Encoded table filled by the static block; decryptString reads an entry by slot and caches
     * its result in decodedStrings.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled counterpart of encodedStrings, with one slot per entry that stays null until
     * decryptString first decodes it.
     */
    private static final String[] decodedStrings;
    static {
        // Walks a source string as a run of segments whose length is given by the character just
        // before each one (the first by the initial currentChar), transforms every character and
        // stores the interned results in order; a second pass with another keyMod follows before
        // the tables are published.
        String[] strings = new String[4];
        int stringIndex = 0;
        String source = "";
        int sourceLength = source.length();
        char currentChar = '\u0016';
        int index = -1;
        int keyMod = 53;
        boolean secondPass = false;
        while (true) {
            index++;
            String encoded = source.substring(index, index + currentChar);
            char[] chars = encoded.toCharArray();
            int i = 0;
            do {
                char c = chars[i];
                char ch;
                switch (i % 7) {
                    case 0:
                        ch = 82;
                        break;
                    case 1:
                        ch = 54;
                        break;
                    case 2:
                        ch = 67;
                        break;
                    case 3:
                        ch = 61;
                        break;
                    case 4:
                        ch = 1;
                        break;
                    case 5:
                        ch = 106;
                        break;
                    default:
                        ch = 27;
                }
                // Each character is XORed with keyMod combined with one of seven fixed values
                // chosen by its position modulo 7, so the pattern repeats every seven characters.
                chars[i] = (char) (c ^ (keyMod ^ ch));
                i++;
            } while (i < chars.length);
            strings[stringIndex++] = new String(chars).intern();
            // Skips over the segment just handled; the character at the new index is the next
            // segment's length, and running past the end finishes the current pass.
            index += currentChar;
            if (index < sourceLength) {
                currentChar = source.charAt(index);
                continue;
            }
            // After the second pass both tables are assigned and the loop exits, with
            // decodedStrings left empty for lazy filling.
            if (secondPass) {
                encodedStrings = strings;
                decodedStrings = new String[4];
                break;
            }
            // the second block of encoded strings uses another key
            source = "";
            sourceLength = source.length();
            currentChar = '\u0016';
            index = -1;
            keyMod = 104;
            secondPass = true;
        }
    }

    /**
     * Passes the header and the shared renderer pane to the superclass; the per-paint maps and the
     * caches are created later, on demand.
     */
    public BasicNestedTableHeaderUIDelegate(JTableHeader tableHeader, CellRendererPane rendererPane) {
        super(tableHeader, rendererPane);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Fresh maps let paintColumn paint each group once and reuse its bounds for every leaf
        // column under it; clearing them in finally means the next paint starts from empty maps
        // even when super.paint throws.
        paintedGroups = new HashSet<TableColumn>();
        groupBounds = new HashMap<TableColumnGroup, Rectangle>();
        try {
            super.paint(g, c);
        }
        finally {
            paintedGroups.clear();
            groupBounds.clear();
        }
    }

    @Override
	protected void paintColumn(Graphics g, TableColumn aColumn, Rectangle bounds) {
        // The group painting below runs only when jdk6 is set; on the other path the loop stops
        // after the first group without painting it.
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
		if (aColumn instanceof TableColumnGroup) return; // do nothing if it's a group

        // Groups that enclose this leaf column; when there are none, the leaf needs no group
        // painting and the method returns.
        Enumeration groups = ((NestedTableHeader) tableHeader).getColumnGroups(aColumn);
        if (jdk6) {
            if (groups == null) return;
            // A copy, so the caller's rectangle is not changed while the loop moves y and height.
            bounds = new Rectangle(bounds);
            bounds.y = 0;
        }

        int top = 0;
        while (groups.hasMoreElements()) {
            TableColumnGroup group = (TableColumnGroup) groups.nextElement();

            // Bounds are computed once per group per paint and then shared by all its leaf
            // columns.
            Rectangle groupBounds = this.groupBounds.get(group);
            if (!jdk6 || groupBounds == null) {
                if (jdk6) {
                    groupBounds = new Rectangle(bounds);
                }
                Dimension size = group.getSize(tableHeader.getTable());
                boolean leftToRight = tableHeader.getComponentOrientation().isLeftToRight();
                if (jdk6) {
                    // The group's left edge is the header rect of its first column in
                    // left-to-right order and of its last column in right-to-left order; for a
                    // group over view columns 2 to 4 in left-to-right order, x comes from column
                    // 2. If the index falls outside the column model, x keeps the leaf column's x.
                    int i = leftToRight ? group.getColumnIndex() : group.getLastColumnIndex();
                    if (i >= 0 && i < tableHeader.getColumnModel().getColumnCount()) {
                        groupBounds.x = tableHeader.getHeaderRect(i).x;
                    }
                    // Width and height come from getSize, that is the summed visible leaf widths
                    // plus margins and the preferred height of the group's row.
                    groupBounds.width = size.width;
                    groupBounds.height = size.height;
                }
                this.groupBounds.put(group, groupBounds);
            }
            // paintedGroups keeps a group that spans several leaf columns from being drawn once
            // per leaf.
            boolean painted = paintedGroups.contains(group);
            if (jdk6) {
                if (!painted) {
                    paintColumn(g, group, groupBounds);
                    paintGroup(g, groupBounds, group);
                    paintedGroups.add(group);
                }
                // top accumulates the heights of the groups seen so far, so bounds ends up
                // covering only the space below them; after groups of heights 20 and 18, bounds
                // starts at y 38.
                top += groupBounds.height;
            }
            else {
                top = painted ? 1 : 0;
            }
            bounds.height = tableHeader.getHeight() - top;
            bounds.y = top;
            if (!jdk6) {
                break;
            }
        }
	}

    /**
     * With jdk6 set, leaf columns get the superclass renderer. Groups try the auto-filter header
     * renderer when auto filtering is on, then the group's default header renderer, then the
     * header's default renderer, so the result is null only when all three are null.
     */
    @Override
    protected TableCellRenderer getColumnHeaderRenderer(TableColumn tableColumn) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        TableCellRenderer renderer = null;

        boolean b = tableColumn instanceof TableColumnGroup;
        if (jdk6) {
            if (!b) {
                return super.getColumnHeaderRenderer(tableColumn);
            }
            b = tableHeader instanceof AutoFilterTableHeader;
            if (b) {
                b = ((AutoFilterTableHeader) tableHeader).isAutoFilterEnabled();
            }
        }
        if (b) {
            AutoFilterTableHeader table = (AutoFilterTableHeader) tableHeader;
            renderer = table.getAutoFilterTableHeaderRenderer();
        }
        if (!jdk6) {
            return renderer;
        }

        if (renderer == null) {
            renderer = ((TableColumnGroup) tableColumn).getDefaultHeaderRenderer();
        }
        if (renderer == null) {
            renderer = tableHeader.getDefaultRenderer();
        }

        return renderer;
    }

    /**
     * A leaf cell is painted unless the header is nested, its original header row is hidden and
     * the column's level is not below the row count; with three header rows, a column at level 3
     * is skipped while one at level 2 is drawn. In that same nested, hidden case an index outside
     * the column model also skips painting.
     */
    @Override
    protected void paintHeaderCell(Graphics g, Rectangle rect, int index, Object value, boolean isSelected, boolean hasFocus, boolean isRollOver) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        boolean b = tableHeader instanceof NestedTableHeader;
        if (jdk6) {
            b = !b || ((NestedTableHeader) tableHeader).isOriginalTableHeaderVisible();
            if (!b && tableHeader.getColumnModel() != null) {
                if (index >= 0 && index < tableHeader.getColumnModel().getColumnCount()) {
                    if (tableHeader instanceof NestedTableHeader) {
                        TableColumn column = tableHeader.getColumnModel().getColumn(index);
                        b = ((NestedTableHeader) tableHeader).getLevel(column) < ((NestedTableHeader) tableHeader).getRowCount();
                    }
                }
            }
        }

        if (b) {
            super.paintHeaderCell(g, rect, index, value, isSelected, hasFocus, isRollOver);
        }
    }
    
    /**
     * Renders one group cell. The column renderer paints background and border first; when the
     * header text needs a StyledLabel, the renderer's own text is blanked and the label is painted
     * inside the border insets. paintColumn calls this once per group per paint pass.
     */
    protected void paintGroup(Graphics g, Rectangle groupRect, TableColumnGroup group) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        boolean mouseOverGroup = false;
        Object header = groupBounds;
        if (jdk6) {
            if (groupBounds != null) {
                // The hover test uses this paint pass's bounds and the point last stored by
                // mouseMoved.
                Rectangle rect = groupBounds.get(group);
                if (rect != null && lastMousePoint != null) {
                    mouseOverGroup = rect.contains(lastMousePoint);
                }
            }
            if (groupLabels == null) {
                groupLabels = new HashMap<TableColumnGroup, StyledLabel>();
            }
            header = group.getHeaderValue();
        }
        TableCellRenderer dtcr = getColumnHeaderRenderer(group);
        if (dtcr == null) return;
        int level = getGroupDepth(group);
        int index = group.getColumnIndex();
        // Groups reach the renderer with their nesting depth as the row and -2 minus the group's
        // first column index as the column, which keeps them apart from leaf cells: a group
        // starting at column 0 arrives as column -2, one starting at column 3 as -5.
        Component c = dtcr.getTableCellRendererComponent(tableHeader.getTable(), header, false, false, level, -2 - index);
        if (!jdk6) {
            tableHeader.setEnabled(tableHeader.isEnabled());
        }
        else if (!tableHeader.isEnabled()) {
            // A disabled header disables the renderer component, so the group cell draws in its
            // disabled look.
            c.setEnabled(tableHeader.isEnabled());
        }

        StyledLabel gl = null;
        if (!jdk6 || header != null) {
            // Labels are cached per group and are built from the header value's text on first use.
            gl = jdk6 ? groupLabels.get(group) : (StyledLabel) header;
            String text = header.toString();
            if (gl == null) {
                gl = StyledLabelBuilder.createStyledLabel(text);
                groupLabels.put(group, gl);
            }
            // When the label built from the text shows exactly that text, the renderer can paint
            // it as it is and no overlay is needed.
            if (JideSwingUtilities.equals(text, gl.getText()))
                gl = null;

            // the renderer may show another text than the header value
            if (c instanceof JLabel && !JideSwingUtilities.equals(((JLabel) c).getText(), header)) {
                // If the renderer shows other text than the header value, a label is built from
                // the renderer's text; only when that label shows different text does it replace
                // the cached one, and the header caches are refreshed because measured sizes may
                // change.
                StyledLabel rendererLabel = StyledLabelBuilder.createStyledLabel(((JLabel) c).getText());
                if (!JideSwingUtilities.equals(rendererLabel.getText(), ((JLabel) c).getText())) {
                    gl = rendererLabel;
                    groupLabels.put(group, gl);
                    updateHeaderCache(true, true);
                }
            }
        }

        // Blanking the renderer's text keeps the background pass from drawing text that the
        // overlay will draw again.
        if (gl != null) {
            if (c instanceof JLabel)
                ((JLabel) c).setText("");
        }
        // customizeRenderer and releaseRenderer bracket each paintComponent call with the same
        // arguments, so per-cell changes made for painting are undone afterwards.
        customizeRenderer(c, level, index, groupRect);
        rendererPane.paintComponent(g, c, tableHeader, groupRect.x, groupRect.y, groupRect.width, groupRect.height, true);
        releaseRenderer(c, level, index, groupRect);

        // Without an overlay, or when the renderer is not a JLabel, the background pass already
        // drew the whole cell.
        if (gl == null || !(c instanceof JLabel)) {
            return;
        }

        int x = groupRect.x;
        int y = groupRect.y;
        int width = groupRect.width;
        int height = groupRect.height;

        // The overlay sits inside the renderer's border: top and bottom insets shrink the height,
        // side insets shrink the width, and the leading offset uses the left inset in
        // left-to-right order and the right inset otherwise. With insets top 2, left 4, bottom 2,
        // right 4 on a 100 by 20 cell at x 0, the label gets x 4, y 2, width 92 and height 16.
        Border border = ((JLabel) c).getBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(c);
            if (insets != null) {
                y += insets.top;
                height -= insets.top + insets.bottom;
                width -= insets.left + insets.right;
                boolean leftToRight = tableHeader.getComponentOrientation().isLeftToRight();
                if (leftToRight) {
                    x += insets.left;
                }
                else {
                    x += insets.right;
                }
            }
        }
        // Non-opaque, so the renderer background painted beneath shows through.
        gl.setOpaque(false);

        applyRendererStyle(c, gl);
        customizeRenderer(gl, level, index, new Rectangle(x, y, width, height));

        // The preferred width is set to the cell width only for this paint so the label lays its
        // text out for the cell; finally restores the old value, so later measuring with the same
        // cached label is not skewed.
        int oldWidth = gl.getPreferredWidth();
        try {
	        gl.setPreferredWidth(width);
	        gl.setSize(width, height);
            rendererPane.paintComponent(g, gl, tableHeader, x, y, width, height);
        }
        finally {
        	gl.setPreferredWidth(oldWidth);
        }

        releaseRenderer(gl, level, index, new Rectangle(x, y, width, height));
    }

    /**
     * Counts ancestors by following getParent: a top-level group has depth 0, and a group inside a
     * group inside a group has depth 2. paintGroup uses it as the renderer row and
     * updateHeaderCache as the row whose cached height it resets.
     */
    private int getGroupDepth(TableColumnGroup group) {
        int level = 0;
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        TableColumnGroup current = group.getParent();
        while (current != null) {
            level++;
            current = current.getParent();

            if (!jdk6) {
                break;
            }
        }
        return level;
    }

    /**
     * For a nested header the preferred height is the sum of every row's preferred height, each
     * computed lazily through getRowPreferredHeight; rows of 20, 18 and 24 give 62. When jdk6 is
     * set, a header that is not nested keeps the superclass height.
     */
    @Override
	protected int getMaxPreferredHeight() {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        boolean b = tableHeader instanceof NestedTableHeader;
        if (jdk6 && !b) {
            return super.getMaxPreferredHeight();
        }
        int total = !jdk6 && b ? 1 : 0;
        int rowCount = ((NestedTableHeader) tableHeader).getRowCount();
        for (int row = 0; row < rowCount; row++) {
            total += getRowPreferredHeight(row);

            if (!jdk6) {
                return total;
            }
        }
        return total;
    }

    /**
     * Finds the column whose trailing edge lies under the point. The cell at the point's row and
     * the given column is shrunk by 3 pixels on both sides; a point inside it is not near an edge
     * and yields null. Otherwise the half decides: in left-to-right order the right half picks
     * this column and the left half the previous one, mirrored for right-to-left. For a cell at x
     * 100 and width 80, the shrunk cell spans 103 to 177 with midpoint 140, so x 180 picks the
     * column and x 101 the previous one.
     */
    @Override
    public TableColumn getResizingColumn(Point p, int column) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        int row = column;
        if (jdk6) {
            if (column == -1) {
                return null;
            }
            // With jdk6 set, row is the header row under the point, so group cells and leaf cells
            // each have their own edges.
            row = ((NestedTableHeader) tableHeader).rowAtPoint(p);
        }
        if (row < 0) {
            return null;
        }
        Rectangle rect = ((NestedTableHeader) tableHeader).getCellRect(row, column);
        rect.grow(-3, 0);

        boolean contains = rect.contains(p);
        if (jdk6 && contains) {
            return null;
        }
        int midPoint = rect.x + rect.width / 2;
        boolean leftToRight = tableHeader.getComponentOrientation().isLeftToRight();
        int columnIndex;
        if (!jdk6) {
            columnIndex = (leftToRight ? 1 : 0) - (contains ? 1 : 0);
        }
        else if (leftToRight) {
            columnIndex = p.x >= midPoint ? column : column - 1;
        }
        else {
            columnIndex = p.x < midPoint ? column : column - 1;
        }

        // Resizing left of the first column has no column to resize.
        if (columnIndex == -1) return null;

        return tableHeader.getColumnModel().getColumn(columnIndex);
    }

    /**
     * On a nested header, a resize that starts where a group sits, at the row under the pointer
     * and the view column of the column left of the edge, becomes a group resize; elsewhere the
     * plain resize stays. When jdk6 is set, a header that is not nested returns without change.
     */
    @Override
    protected void onColumnResizeStart(Point p, TableColumn leftColumn) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        int row = tableHeader instanceof NestedTableHeader ? 1 : 0;
        if (jdk6) {
            if (row == 0) {
                return;
            }
            row = ((NestedTableHeader) tableHeader).rowAtPoint(p);
        }

        // viewIndexForColumn turns the column left of the edge into the view index that
        // getTableColumnGroup expects as its column.
        int col = viewIndexForColumn(leftColumn);

        TableColumnGroup columnGroup = ((NestedTableHeader) tableHeader).getTableColumnGroup(row, col);
        if (columnGroup != null) {
            startGroupResize(columnGroup);
        }
    }

    /**
     * Ends any group resize: with resizingGroup null, resizeColumn falls back to the superclass,
     * and -1 marks no start width. The event argument is not read.
     */
    private void clearDragState(MouseEvent e) {
        resizingGroup = null;
        resizingColumns = null;
        resizingWidths = null;
        resizingStartWidth = -1;
    }

    /**
     * Keeps a dragged column inside the span it may occupy: the leaf columns of its parent group
     * not covered by sibling subgroups or, for an ungrouped column, the run of ungrouped columns
     * around it. Once the drag passes half the width of the neighbour on the drag side and that
     * neighbour lies within the span, the two are swapped; otherwise moveColumn2 receives the
     * offset.
     */
    @Override
    protected void moveDraggedColumn(int column, int newX) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        // oldWidth is the raw drag distance in pixels from the drag origin, kept for moveColumn2
        // and for the swap arithmetic.
        int oldWidth = newX - dragOriginX;
        int width = oldWidth;
        if (jdk6) {
            // width becomes the sign of the drag, -1 for left and 1 for right, and from is the
            // neighbour on that side, mirrored for right-to-left headers.
            width = width < 0 ? -1 : 1;
        }
        boolean leftToRight = tableHeader.getComponentOrientation().isLeftToRight();
        int direction;
        if (!jdk6) {
            direction = leftToRight ? -1 : 0;
        }
        else if (leftToRight) {
            direction = width;
        }
        else {
            direction = -width;
        }
        int from = column + direction;

        if (jdk6) {
            // Headers that are not nested, and neighbours whose model column is not draggable,
            // fall back to the superclass handling.
            if (!(tableHeader instanceof NestedTableHeader)) {
                super.moveDraggedColumn(column, newX);
                return;
            }
            if (from >= 0 && from < tableHeader.getColumnModel().getColumnCount()) {
                TableColumn to = tableHeader.getColumnModel().getColumn(from);
                if (to != null && !isColumnDraggable2(to.getModelIndex())) {
                    super.moveDraggedColumn(column, newX);
                    return;
                }
            }
        }

        TableColumnModel model = tableHeader.getColumnModel();
        NestedTableHeader table = (NestedTableHeader) tableHeader;
        // The dragged column's parent decides which span applies; the cast expects that parent to
        // be a TableColumnGroup or null.
        TableColumnGroup currentGroup = (TableColumnGroup) table.getParent(tableHeader.getDraggedColumn());

        int groupStart = 0;
        int groupEnd = 0;
        int prevPos = 0;
        int nextPos = model.getColumnCount() - 1;

        if (!jdk6 || currentGroup != null) {
            // the dragged column has to stay between the sibling groups around it
            int minIndex = model.getColumnCount() - 1;
            // minIndex and maxIndex collect the view range of the group's direct leaf children,
            // while prevPos and nextPos keep the column from crossing a sibling subgroup. prevPos
            // moves past the last sibling group starting at or before the column, and nextPos
            // stops before the first one starting after it. With leaf children at 0, 1 and 4 and a
            // sibling group over 2 and 3, dragging column 1 gives nextPos 1 and a span of 0 to 1.
            int maxIndex = 0;
            for (Iterator it = currentGroup.getChildren().iterator(); it.hasNext(); ) {
                Object next = it.next();
                if (!jdk6) {
                    break;
                }
                if (next instanceof TableColumnGroup) {
                    int si = ((TableColumnGroup) next).getColumnIndex();
                    if (si < 0) {
                        continue;
                    }
                    if (si > column) {
                        if (si <= nextPos) {
                            nextPos = si - 1;
                        }
                        continue;
                    }
                    if (si < prevPos) {
                        continue;
                    }
                    prevPos = si + 1;
                    int ei = ((TableColumnGroup) next).getLastColumnIndex();
                    if (ei >= prevPos) {
                        prevPos = ei + 1;
                    }
                    continue;
                }

                int index = -1;
                if (next instanceof TableColumn) {
                    index = viewIndexForColumn((TableColumn) next);
                }
                if (index < 0) {
                    continue;
                }
                if (index > maxIndex) {
                    maxIndex = index;
                }
                if (index < minIndex) {
                    minIndex = index;
                }
            }
            // Taking the larger start and the smaller end keeps the span inside the group's leaves
            // and between its sibling subgroups.
            groupStart = Math.max(minIndex, prevPos);
            groupEnd = Math.min(maxIndex, nextPos);
        }
        if (!jdk6 || currentGroup == null) {
            // an ungrouped column stays among the ungrouped columns around it
            int prev = column - 1;
            // prev walks left to the nearest grouped column and next walks right to the nearest
            // grouped column or the end, and the span lies strictly between them. For six columns
            // where only 1 and 5 are grouped, dragging column 3 gives prev 1, next 5 and a span of
            // 2 to 4.
            int next = column + 1;
            Object parent = null;
            boolean parentLoaded = false;
            while (prev >= 0) {
                parent = table.getParent(model.getColumn(prev));
                if (!jdk6) {
                    parentLoaded = true;
                    break;
                }
                if (parent != null) {
                    break;
                }
                --prev;
            }

            while (true) {
                if (parentLoaded) {
                    if (parent == null) {
                        ++next;
                        if (jdk6) {
                            parentLoaded = false;
                            continue;
                        }
                    }
                }
                else if (next < model.getColumnCount()) {
                    parent = table.getParent(model.getColumn(next));
                    parentLoaded = true;
                    continue;
                }
                break;
            }

            groupStart = prev + 1;
            groupEnd = next - 1;
        }

        // A neighbour outside the span is never swapped with; the drag offset goes to moveColumn2
        // without reordering the model.
        if (groupStart > from) {
            moveColumn2(column, oldWidth);
            return;
        }
        if (jdk6 && from > groupEnd) {
            moveColumn2(column, oldWidth);
            return;
        }

        // w, the neighbour's width, is both the swap threshold and the amount the origin shifts on
        // a swap.
        int w = model.getColumn(from).getWidth();
        if (!jdk6) {
            return;
        }
        // try swap if possible
        if (Math.abs(oldWidth) > w / 2) {
            // With a neighbour of width 80 and a drag of 45 to the right, the origin moves 80
            // right, the dragged distance becomes 45 minus 80, that is -35, and the model moves
            // the column to the neighbour's index, so the column stays under the pointer.
            dragOriginX += width * w;
            tableHeader.setDraggedDistance(oldWidth - width * w);
            model.moveColumn(column, from);
            return;
        }
        moveColumn2(column, oldWidth);
    }

    /**
     * While a group resize is active, the new width is spread over the group's leaf columns;
     * otherwise the superclass resizes the single column.
     */
    @Override
    protected void resizeColumn(TableColumn resizingColumn, int newWidth) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        if (jdk6 && resizingGroup == null) {
            super.resizeColumn(resizingColumn, newWidth);
        }
        else {
            distributeWidth(newWidth);
        }
    }

    /**
     * Takes a snapshot of the group's leaf columns, their widths and the width of the header's
     * current resizing column. resizingGroup is assigned last, so resizeColumn switches to
     * distribution only once the parallel lists are complete. The header must have a resizing
     * column when this runs.
     */
    private void startGroupResize(TableColumnGroup group) {
        resizingColumns = new ArrayList<TableColumn>();
        resizingWidths = new ArrayList<Integer>();
        collectColumns(group);

        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        // The width of the column under the drag is the reference that distributeWidth measures
        // the drag against.
        TableColumn resizingColumn = tableHeader.getResizingColumn();
        resizingStartWidth = resizingColumn.getWidth();
        for (Iterator iterator = resizingColumns.iterator(); iterator.hasNext(); ) {
            TableColumn column = (TableColumn) iterator.next();
            resizingWidths.add(column.getWidth());

            if (!jdk6) {
                return;
            }
        }

        resizingGroup = group;
    }

    /**
     * Spreads the change from the starting width evenly over the leaf columns, with the first
     * columns taking one extra pixel each for the remainder, always counting from their starting
     * widths so repeated drag events do not compound: growing by 7 over three columns adds 3, 2
     * and 2. Both width and preferred width are set, so a later layout keeps the new sizes.
     */
    private void distributeWidth(int newWidth) {
        int widthChanged = newWidth - resizingStartWidth;
        int widthChangedPerColumn = widthChanged / resizingColumns.size();
        int remainder = widthChanged % resizingColumns.size();
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        for (int i = 0; i < resizingColumns.size(); i++) {
            TableColumn column = resizingColumns.get(i);
            int width = resizingWidths.get(i);
            int increment;
            if (jdk6) {
                increment = i < remainder ? widthChangedPerColumn + 1 : widthChangedPerColumn;
            }
            else {
                increment = i + remainder;
            }
            int newColumnWidth = width + increment;
            column.setWidth(newColumnWidth);
            column.setPreferredWidth(newColumnWidth);

            if (!jdk6) {
                break;
            }
        }
    }

    /**
     * Gathers the group's leaf columns depth first in child order, recursing into subgroups and
     * skipping null children; this order decides which columns receive the remainder pixels in
     * distributeWidth.
     */
    private void collectColumns(TableColumnGroup group) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        for (Iterator iterator = group.getChildren().iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (!jdk6) {
                break;
            }

            if (object == null) continue;

            if (object instanceof TableColumnGroup) {
                collectColumns((TableColumnGroup) object);
            }
            else if (object instanceof TableColumn) {
                resizingColumns.add((TableColumn) object);
            }
        }
    }

    /**
     * Releasing the button ends any group resize after the superclass has finished its own
     * handling.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        clearDragState(e);
    }

    /**
     * Stores the point for paintGroup's hover test on the next paint.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        lastMousePoint = e.getPoint();
    }

    /**
     * Leaving the header clears the point, so no group counts as under the pointer.
     */
    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        lastMousePoint = null;
    }

    /**
     * After the superclass refresh, row heights are reset to -1: by reallocating the array when
     * headerCache is false or the row count changed, or row by row when the header is nested and
     * headerLabels exists. Group heights are then cleared entirely when there are no labels or
     * headerCache is false; otherwise only groups whose cached label no longer matches their
     * header value lose their height, along with the row height at their depth.
     */
    @Override
	void updateHeaderCache(boolean columnHeader, boolean headerCache) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        super.updateHeaderCache(columnHeader, headerCache);

        if (jdk6) {
            int rowCount = tableHeader instanceof NestedTableHeader ? ((NestedTableHeader) tableHeader).getRowCount() : 1;
            // headerCache false forces a fresh array even when the size is unchanged.
            if (!headerCache || rowHeights == null || rowHeights.length != rowCount) {
                rowHeights = new int[rowCount];
                Arrays.fill(rowHeights, -1);
            }
            else if (tableHeader instanceof NestedTableHeader && headerLabels != null) {
                for (int row = 0; row < ((NestedTableHeader) tableHeader).getRowCount(); row++) {
                    rowHeights[row] = -1;
                }
            }

            if (groupHeights == null) {
                return;
            }
            if (groupLabels == null || !headerCache) {
                groupHeights.clear();
                return;
            }
        }
        else {
            groupHeights.clear();
        }

        // if groupLabels is not null and updateHeaderCache is called, then we probably need to adjust group column based on the group column text.
        Set<TableColumnGroup> groups = groupHeights.keySet();
        // Changed groups are collected first and removed afterwards, because removing from the map
        // while iterating its key set would throw ConcurrentModificationException.
        List<TableColumnGroup> temp = new ArrayList<TableColumnGroup>();
        for (TableColumnGroup group : groups) {
            StyledLabel gl = groupLabels.get(group);
            if (gl == null || !JideSwingUtilities.equals(gl.getText(), group.getHeaderValue())) {
                temp.add(group);
            }
        }

        for (TableColumnGroup tableColumnGroup : temp) {
            groupHeights.remove(tableColumnGroup);
            int level = getGroupDepth(tableColumnGroup);
            // The group's depth serves as the row index here, and depths outside the array are
            // left alone.
            if (rowHeights != null && level >= 0 && level < rowHeights.length) {
                rowHeights[level] = -1;
            }
        }
    }

    /**
     * Drops every cached group label; the painting and measuring methods recreate the map and the
     * labels on their next call.
     */
    @Override
    void clearLabels() {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        super.clearLabels();
        if (!jdk6 || groupLabels != null) {
            groupLabels.clear();
        }
        groupLabels = null;
    }

    /**
     * Counts the visible leaf columns under a group recursively, using
     * TableColumnChooser.isVisibleColumn against the header's column model; a null group counts 0.
     * computeRowHeights uses the count to step past all the columns a group spans.
     */
    private int countVisibleColumns(TableColumnGroup group) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        if (group == null) {
            return 0;
        }
        int nCols = 0;
        for (Iterator iterator = group.getChildren().iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            boolean b = object instanceof TableColumnGroup;
            if (!jdk6) {
                return b ? 1 : 0;
            }

            if (b) {
                nCols += countVisibleColumns((TableColumnGroup) object);
            }
            else if (object instanceof TableColumn && TableColumnChooser.isVisibleColumn(tableHeader.getColumnModel(), (TableColumn) object)) {
                nCols++;
            }
        }

        return nCols;
    }

    /**
     * Sums the widths of the visible leaf columns, adding the nested header's margin once per
     * leaf, and recurses into subgroups through getSize. Two visible leaves of 80 and 60 with
     * margin 1 give 142; a null group gives -1.
     */
    private int getGroupWidth(TableColumnGroup group) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        if (group == null) {
            return -1;
        }
        int nWidth = 0;
        for (Iterator iterator = group.getChildren().iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            boolean b = object instanceof TableColumnGroup;
            if (!jdk6) {
                return b ? 1 : 0;
            }

            if (b) {
                Dimension dimension = getSize((TableColumnGroup) object);
                nWidth += dimension.width;
            }
            else if (object instanceof TableColumn && TableColumnChooser.isVisibleColumn(tableHeader.getColumnModel(), (TableColumn) object)) {
                nWidth += ((TableColumn) object).getWidth() + (tableHeader instanceof NestedTableHeader ? ((NestedTableHeader) tableHeader).getMargin() : 0);
            }
        }

        return nWidth;
    }

    /**
     * Width comes from the visible leaves and height from the preferred height of the header row
     * that holds the group, so groups in the same row share one height.
     */
    @Override
    public Dimension getSize(TableColumnGroup group) {
        return new Dimension(getGroupWidth(group), getRowPreferredHeight(((NestedTableHeader) tableHeader).getRowAt(group)));
    }

    /**
     * Measures the group's header: the renderer component's preferred width or, when the text
     * needs a StyledLabel, the label's preferred width plus the side insets of the renderer's
     * border. A JLabel renderer without a border falls back to insets looked up in UIManager under
     * a key from decryptString. Returns -1 when jdk6 is set and there is no renderer.
     */
    @Override
    public int getPreferredWidth(TableColumnGroup group) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        Object header = groupLabels;
        if (jdk6) {
            if (groupLabels == null) {
                groupLabels = new HashMap<TableColumnGroup, StyledLabel>();
            }
            header = group.getHeaderValue();
        }
        TableCellRenderer dtcr = getColumnHeaderRenderer(group);
        if (jdk6 && dtcr == null) {
            return -1;
        }
        // The renderer is asked with row 0 and column -2, the value paintGroup passes for a
        // top-level group starting at column 0.
        Component c = dtcr.getTableCellRendererComponent(tableHeader.getTable(), header, false, false, 0, -2);

        StyledLabel gl = null;
        if (!jdk6 || header != null) {
            gl = jdk6 ? groupLabels.get(group) : (StyledLabel) header;
            String text = header.toString();
            if (gl == null) {
                gl = StyledLabelBuilder.createStyledLabel(text);
                groupLabels.put(group, gl);
            }

            if (JideSwingUtilities.equals(text, gl.getText())) {
                gl = null;
            }
        }

        // Without an overlay label, the renderer component's own preferred width is the answer.
        Dimension size = c.getPreferredSize();
        if (gl == null) {
            return size.width;
        }

        if (c instanceof JLabel) {
            Border b = ((JComponent) c).getBorder();
            Insets insets = b == null ? UIManager.getInsets(decryptString(-13159, -5829)) : b.getBorderInsets(c);
            applyRendererStyle(c, gl);

            size = gl.getPreferredSize();
            if (insets != null) {
                size.width += insets.left + insets.right;
            }
        }

        return size.width;
    }

    /**
     * Returns the cached height for the group, or computes and caches it. With a StyledLabel, the
     * label is laid out at the group's width minus the border's side insets so wrapped text yields
     * its real height, and the vertical insets are then added; otherwise the renderer's preferred
     * height is used. A missing renderer returns -1 without caching anything.
     */
    private int getGroupPreferredHeight(TableColumnGroup group) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        if (group == null) {
            return -1;
        }
        Object cached = groupHeights;
        if (jdk6) {
            if (groupHeights == null) {
                groupHeights = new HashMap<TableColumnGroup, Integer>();
            }
            cached = groupHeights.get(group);
        }
        Integer preferredHeight = (Integer) cached;
        if (jdk6 && preferredHeight == null) {
            if (groupLabels == null) {
                groupLabels = new HashMap<TableColumnGroup, StyledLabel>();
            }
            Object header = group.getHeaderValue();
            TableCellRenderer dtcr = getColumnHeaderRenderer(group);
            if (dtcr == null) {
                return -1;
            }
            Component c = dtcr.getTableCellRendererComponent(tableHeader.getTable(), header, false, false, 0, -2);

            StyledLabel gl = null;
            if (header != null) {
                gl = groupLabels.get(group);
                String text = header.toString();
                if (gl == null) {
                    gl = StyledLabelBuilder.createStyledLabel(text);
                    groupLabels.put(group, gl);
                }

                if (JideSwingUtilities.equals(text, gl.getText())) {
                    gl = null;
                }
            }

            Dimension size = c.getPreferredSize();
            if (gl != null) {
                if (c instanceof JLabel) {
                    // The group's width is computed recursively over its visible leaves, so
                    // measuring a height can trigger size queries for subgroups.
                    int nWidth = getGroupWidth(group);
                    Border b = ((JComponent) c).getBorder();
                    Insets insets = b == null ? UIManager.getInsets(decryptString(-13157, -27474)) : b.getBorderInsets(c);
                    if (insets != null) {
                        nWidth -= insets.left + insets.right;
                    }

	                // The label's preferred width changes only for this measurement and is
	                // restored in finally, because paintGroup and getPreferredWidth use the same
	                // cached label.
	                int oldWidth = gl.getPreferredWidth();
	                try {
	                    applyRendererStyle(c, gl);
	                    gl.setPreferredWidth(nWidth);
	                    gl.setSize(new Dimension(nWidth, 0));
	                    size = gl.getPreferredSize();
	                }
	                finally {
	                    gl.setPreferredWidth(oldWidth);
	                }

                    if (insets != null) {
                        size.height += insets.top + insets.bottom;
                    }
                    groupHeights.put(group, size.height);
                }
                else {
                    groupHeights.put(group, size.height);
                }
            }
            else {
                groupHeights.put(group, size.height);
            }

            return size.height;
        }

        return preferredHeight;
    }

    /**
     * Returns the cached height of a row, computing all rows when it is missing; a row outside 0
     * to rowCount - 1 gives -1, and a negative computed value is reported as 0.
     */
    @Override
    public int getRowPreferredHeight(int row) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        if (!jdk6) {
            Arrays.fill(rowHeights, -1);
            return row;
        }
        int rowCount = tableHeader instanceof NestedTableHeader ? ((NestedTableHeader) tableHeader).getRowCount() : 1;
        // The array is resized here as well, because the row count can change between calls to
        // updateHeaderCache.
        if (rowHeights == null || rowHeights.length != rowCount) {
            rowHeights = new int[rowCount];
            Arrays.fill(rowHeights, -1);
        }

        if (row >= 0 && row < rowCount) {
            if (rowHeights[row] >= 0) {
                return rowHeights[row];
            }
            // Two passes are needed because computeRowHeights works from the last row up, while
            // calculateRowHeight subtracts the heights of rows above that the first pass has not
            // reached yet; the second pass sees the values the first one stored.
            computeRowHeights();
            computeRowHeights();
            return Math.max(rowHeights[row], 0);
        }
        return -1;
    }

    /**
     * Fills rowHeights from the last row to the first, each row starting at -1 and ending at the
     * largest height among its cells.
     */
    private void computeRowHeights() {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        int rowCount = tableHeader instanceof NestedTableHeader ? 1 : 0;
        if (jdk6) {
            rowCount = rowCount != 0 ? ((NestedTableHeader) tableHeader).getRowCount() : 1;
        }
        int columnCount = tableHeader.getColumnModel().getColumnCount();
        for (int row = rowCount - 1; row >= 0; row--) {
            // Resetting the row before measuring lets smaller content shrink it instead of keeping
            // an old maximum.
            rowHeights[row] = -1;

            int tableGroupType = jdk6 ? 1 : 2;
            if (jdk6 && row == rowCount - 1) {
                if (!(tableHeader instanceof NestedTableHeader) || ((NestedTableHeader) tableHeader).isOriginalTableHeaderVisible()) {
                    tableGroupType = 0;
                }
            }

            // Case 0 is the row of leaf column headers, that is the last row when the original
            // header is visible or the header is not nested. Case 1 is any other row: a nested
            // header falls through to the group scan, and any other header stops here.
            switch (tableGroupType) {
                case 0:
                    // the row of the column headers, also measured in the child tables of a TableScrollPane
                    for (int col = 0; col < columnCount; col++) {
                        // Each leaf contributes only what is left of its preferred height after
                        // subtracting the rows from its own row down to just above this one; 60
                        // minus rows of 20 and 18 leaves 22.
                        int height = calculateRowHeight(tableHeader, getPreferredHeight(col), row, col);
                        if (height > rowHeights[row]) {
                            rowHeights[row] = height;
                        }
                    }
                    // When the table carries a TableScrollPane in a client property whose key
                    // comes from decryptString, the leaf row is also measured across the pane's
                    // other child tables that use a cell-style header delegate, and the tallest
                    // value from any of them counts for this row.
                    if (tableHeader.getTable() != null) {
                        Object ancestor = tableHeader.getTable().getClientProperty(decryptString(-13160, -14671));
                        if (ancestor instanceof TableScrollPane) {
                            JTable[] childTables = ((TableScrollPane) tableHeader.getTable().getClientProperty(decryptString(-13158, 24208))).getAllChildTables();

                            for (int i = 0; i < childTables.length; i++) {
                                JTable childTable = childTables[i];
                                if (childTable == tableHeader.getTable() || childTable == null || childTable.getTableHeader() == null
                                        || childTable.getColumnCount() <= 0 || !(childTable.getTableHeader().getUI() instanceof DelegateTableHeaderUI)) {
                                    continue;
                                }

                                TableHeaderUIDelegate delegate = ((DelegateTableHeaderUI) childTable.getTableHeader().getUI()).getHeaderUIDelegate();
                                if (delegate instanceof BasicCellStyleTableHeaderUIDelegate) {
                                    BasicCellStyleTableHeaderUIDelegate childCellStyleDelegate = (BasicCellStyleTableHeaderUIDelegate) delegate;
                                    for (int col = 0; col < childTable.getColumnCount(); col++) {
                                        // Each child column is placed by its row in the child's
                                        // own header, but the subtraction uses this delegate's row
                                        // heights.
                                        int height = childCellStyleDelegate.getPreferredHeight(col);
                                        height = calculateRowHeight(childTable.getTableHeader(), height, row, col);

                                        if (height > rowHeights[row]) {
                                            rowHeights[row] = height;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 1:
                    if (!(tableHeader instanceof NestedTableHeader)) {
                        break;
                    }

                default: {
                    // Walks the row's columns. A group found at a cell contributes its preferred
                    // height, and the walk jumps over its visible columns, so a group spanning
                    // three columns from column 0 resumes at column 3. A column with no group in
                    // this row counts with its own preferred height only when the original header
                    // is hidden and the column's level is below the row count.
                    int col = 0;
                    do {
                        if (col >= columnCount) {
                            break;
                        }
                        TableColumnGroup group = ((NestedTableHeader) tableHeader).getTableColumnGroup(row, col);

                        if (!jdk6 || group != null) {
                            if (jdk6) {
                                col += countVisibleColumns(group);
                            }
                            int w = getGroupPreferredHeight(group);
                            if (w > rowHeights[row]) {
                                rowHeights[row] = w;
                            }
                            if (jdk6) {
                                continue;
                            }
                        }

                        if (!jdk6 || !((NestedTableHeader) tableHeader).isOriginalTableHeaderVisible()) {
                            TableColumn column = tableHeader.getColumnModel().getColumn(col);
                            int height = ((NestedTableHeader) tableHeader).getLevel(column);
                            if (!jdk6 || height < ((NestedTableHeader) tableHeader).getRowCount()) {
                                if (jdk6) {
                                    height = getPreferredHeight(col);
                                }
                                if (height > rowHeights[row]) {
                                    rowHeights[row] = height;
                                }
                            }
                        }
                        col++;
                    } while (jdk6);
                    break;
                }
            }

            if (!jdk6) {
                break;
            }
        }
    }

    /**
     * Subtracts from rowHeight the cached heights of rows rowStart to rowEnd - 1, where rowStart
     * is the nested header's row for the column and 0 for other headers; with rows above of 20 and
     * 18, a preferred height of 60 leaves 22. It reads this delegate's rowHeights even when header
     * belongs to a child table.
     */
    private int calculateRowHeight(JTableHeader header, int rowHeight, int rowEnd, int column) {
        boolean jdk6 = BasicLookAndFeelExtension.getFilters() != null;
        TableColumn tableColumn = header.getColumnModel().getColumn(column);
        int rowStart = header instanceof NestedTableHeader ? 1 : 0;
        if (jdk6) {
            rowStart = rowStart != 0 ? ((NestedTableHeader) header).getRowAt(tableColumn) : 0;
        }
        int h = rowHeight;
        for (int i = rowStart; i < rowEnd; i++) {
            h -= rowHeights[i];
            if (!jdk6) return h;
        }
        return h;
    }

    /**
     * Returns the string in the slot derived from key1, decoding it on first use and caching the
     * interned result in decodedStrings, so later calls with the same key are plain lookups. The
     * slot is the low 16 bits of key1 XORed with a fixed constant.
     */
    private static String decryptString(int key1, int key2) {
        int order = (key1 ^ 0xFFFFCC98) & 0xFFFF;
        if (decodedStrings[order] == null) {
            char[] chars = encodedStrings[order].toCharArray();
            int k1, k2;
            // The first encoded character selects, through a 256-entry table, an offset that is
            // subtracted modulo 256 from each of the two low bytes of key2 to seed two running
            // keys.
            switch (chars[0] & 0xFF) {
                case 0:
                    k1 = 113;
                    break;
                case 1:
                    k1 = 228;
                    break;
                case 2:
                    k1 = 50;
                    break;
                case 3:
                    k1 = 202;
                    break;
                case 4:
                    k1 = 140;
                    break;
                case 5:
                    k1 = 44;
                    break;
                case 6:
                    k1 = 149;
                    break;
                case 7:
                    k1 = 188;
                    break;
                case 8:
                    k1 = 185;
                    break;
                case 9:
                    k1 = 72;
                    break;
                case 10:
                    k1 = 132;
                    break;
                case 11:
                    k1 = 121;
                    break;
                case 12:
                    k1 = 240;
                    break;
                case 13:
                    k1 = 93;
                    break;
                case 14:
                    k1 = 18;
                    break;
                case 15:
                    k1 = 54;
                    break;
                case 16:
                    k1 = 129;
                    break;
                case 17:
                    k1 = 26;
                    break;
                case 18:
                    k1 = 217;
                    break;
                case 19:
                    k1 = 249;
                    break;
                case 20:
                    k1 = 247;
                    break;
                case 21:
                    k1 = 255;
                    break;
                case 22:
                    k1 = 191;
                    break;
                case 23:
                    k1 = 243;
                    break;
                case 24:
                    k1 = 69;
                    break;
                case 25:
                    k1 = 158;
                    break;
                case 26:
                    k1 = 167;
                    break;
                case 27:
                    k1 = 83;
                    break;
                case 28:
                    k1 = 182;
                    break;
                case 29:
                    k1 = 41;
                    break;
                case 30:
                    k1 = 24;
                    break;
                case 31:
                    k1 = 157;
                    break;
                case 32:
                    k1 = 23;
                    break;
                case 33:
                    k1 = 96;
                    break;
                case 34:
                    k1 = 183;
                    break;
                case 35:
                    k1 = 135;
                    break;
                case 36:
                    k1 = 180;
                    break;
                case 37:
                    k1 = 213;
                    break;
                case 38:
                    k1 = 20;
                    break;
                case 39:
                    k1 = 88;
                    break;
                case 40:
                    k1 = 8;
                    break;
                case 41:
                    k1 = 144;
                    break;
                case 42:
                    k1 = 225;
                    break;
                case 43:
                    k1 = 205;
                    break;
                case 44:
                    k1 = 224;
                    break;
                case 45:
                    k1 = 75;
                    break;
                case 46:
                    k1 = 73;
                    break;
                case 47:
                    k1 = 230;
                    break;
                case 48:
                    k1 = 7;
                    break;
                case 49:
                    k1 = 133;
                    break;
                case 50:
                    k1 = 79;
                    break;
                case 51:
                    k1 = 194;
                    break;
                case 52:
                    k1 = 154;
                    break;
                case 53:
                    k1 = 187;
                    break;
                case 54:
                    k1 = 65;
                    break;
                case 55:
                    k1 = 246;
                    break;
                case 56:
                    k1 = 242;
                    break;
                case 57:
                    k1 = 15;
                    break;
                case 58:
                    k1 = 92;
                    break;
                case 59:
                    k1 = 137;
                    break;
                case 60:
                    k1 = 76;
                    break;
                case 61:
                    k1 = 209;
                    break;
                case 62:
                    k1 = 61;
                    break;
                case 63:
                    k1 = 51;
                    break;
                case 64:
                    k1 = 168;
                    break;
                case 65:
                    k1 = 253;
                    break;
                case 66:
                    k1 = 204;
                    break;
                case 67:
                    k1 = 58;
                    break;
                case 68:
                    k1 = 206;
                    break;
                case 69:
                    k1 = 232;
                    break;
                case 70:
                    k1 = 14;
                    break;
                case 71:
                    k1 = 116;
                    break;
                case 72:
                    k1 = 218;
                    break;
                case 73:
                    k1 = 192;
                    break;
                case 74:
                    k1 = 197;
                    break;
                case 75:
                    k1 = 223;
                    break;
                case 76:
                    k1 = 30;
                    break;
                case 77:
                    k1 = 127;
                    break;
                case 78:
                    k1 = 4;
                    break;
                case 79:
                    k1 = 87;
                    break;
                case 80:
                    k1 = 22;
                    break;
                case 81:
                    k1 = 86;
                    break;
                case 82:
                    k1 = 55;
                    break;
                case 83:
                    k1 = 150;
                    break;
                case 84:
                    k1 = 123;
                    break;
                case 85:
                    k1 = 120;
                    break;
                case 86:
                    k1 = 139;
                    break;
                case 87:
                    k1 = 89;
                    break;
                case 88:
                    k1 = 53;
                    break;
                case 89:
                    k1 = 29;
                    break;
                case 90:
                    k1 = 160;
                    break;
                case 91:
                    k1 = 82;
                    break;
                case 92:
                    k1 = 244;
                    break;
                case 93:
                    k1 = 112;
                    break;
                case 94:
                    k1 = 226;
                    break;
                case 95:
                    k1 = 33;
                    break;
                case 96:
                    k1 = 100;
                    break;
                case 97:
                    k1 = 241;
                    break;
                case 98:
                    k1 = 101;
                    break;
                case 99:
                    k1 = 173;
                    break;
                case 100:
                    k1 = 109;
                    break;
                case 101:
                    k1 = 131;
                    break;
                case 102:
                    k1 = 5;
                    break;
                case 103:
                    k1 = 45;
                    break;
                case 104:
                    k1 = 84;
                    break;
                case 105:
                    k1 = 178;
                    break;
                case 106:
                    k1 = 91;
                    break;
                case 107:
                    k1 = 161;
                    break;
                case 108:
                    k1 = 245;
                    break;
                case 109:
                    k1 = 104;
                    break;
                case 110:
                    k1 = 198;
                    break;
                case 111:
                    k1 = 234;
                    break;
                case 112:
                    k1 = 156;
                    break;
                case 113:
                    k1 = 107;
                    break;
                case 114:
                    k1 = 48;
                    break;
                case 115:
                    k1 = 190;
                    break;
                case 116:
                    k1 = 200;
                    break;
                case 117:
                    k1 = 172;
                    break;
                case 118:
                    k1 = 130;
                    break;
                case 119:
                    k1 = 136;
                    break;
                case 120:
                    k1 = 31;
                    break;
                case 121:
                    k1 = 143;
                    break;
                case 122:
                    k1 = 214;
                    break;
                case 123:
                    k1 = 3;
                    break;
                case 124:
                    k1 = 70;
                    break;
                case 125:
                    k1 = 94;
                    break;
                case 126:
                    k1 = 39;
                    break;
                case 127:
                    k1 = 151;
                    break;
                case 128:
                    k1 = 146;
                    break;
                case 129:
                    k1 = 248;
                    break;
                case 130:
                    k1 = 231;
                    break;
                case 131:
                    k1 = 229;
                    break;
                case 132:
                    k1 = 220;
                    break;
                case 133:
                    k1 = 227;
                    break;
                case 134:
                    k1 = 165;
                    break;
                case 135:
                    k1 = 222;
                    break;
                case 136:
                    k1 = 78;
                    break;
                case 137:
                    k1 = 119;
                    break;
                case 138:
                    k1 = 236;
                    break;
                case 139:
                    k1 = 80;
                    break;
                case 140:
                    k1 = 68;
                    break;
                case 141:
                    k1 = 203;
                    break;
                case 142:
                    k1 = 10;
                    break;
                case 143:
                    k1 = 6;
                    break;
                case 144:
                    k1 = 207;
                    break;
                case 145:
                    k1 = 155;
                    break;
                case 146:
                    k1 = 64;
                    break;
                case 147:
                    k1 = 43;
                    break;
                case 148:
                    k1 = 17;
                    break;
                case 149:
                    k1 = 215;
                    break;
                case 150:
                    k1 = 216;
                    break;
                case 151:
                    k1 = 196;
                    break;
                case 152:
                    k1 = 186;
                    break;
                case 153:
                    k1 = 212;
                    break;
                case 154:
                    k1 = 110;
                    break;
                case 155:
                    k1 = 108;
                    break;
                case 156:
                    k1 = 125;
                    break;
                case 157:
                    k1 = 122;
                    break;
                case 158:
                    k1 = 195;
                    break;
                case 159:
                    k1 = 159;
                    break;
                case 160:
                    k1 = 199;
                    break;
                case 161:
                    k1 = 176;
                    break;
                case 162:
                    k1 = 201;
                    break;
                case 163:
                    k1 = 97;
                    break;
                case 164:
                    k1 = 59;
                    break;
                case 165:
                    k1 = 239;
                    break;
                case 166:
                    k1 = 25;
                    break;
                case 167:
                    k1 = 36;
                    break;
                case 168:
                    k1 = 35;
                    break;
                case 169:
                    k1 = 85;
                    break;
                case 170:
                    k1 = 117;
                    break;
                case 171:
                    k1 = 152;
                    break;
                case 172:
                    k1 = 181;
                    break;
                case 173:
                    k1 = 37;
                    break;
                case 174:
                    k1 = 67;
                    break;
                case 175:
                    k1 = 124;
                    break;
                case 176:
                    k1 = 126;
                    break;
                case 177:
                    k1 = 49;
                    break;
                case 178:
                    k1 = 153;
                    break;
                case 179:
                    k1 = 12;
                    break;
                case 180:
                    k1 = 211;
                    break;
                case 181:
                    k1 = 71;
                    break;
                case 182:
                    k1 = 237;
                    break;
                case 183:
                    k1 = 134;
                    break;
                case 184:
                    k1 = 175;
                    break;
                case 185:
                    k1 = 13;
                    break;
                case 186:
                    k1 = 252;
                    break;
                case 187:
                    k1 = 21;
                    break;
                case 188:
                    k1 = 32;
                    break;
                case 189:
                    k1 = 111;
                    break;
                case 190:
                    k1 = 42;
                    break;
                case 191:
                    k1 = 174;
                    break;
                case 192:
                    k1 = 103;
                    break;
                case 193:
                    k1 = 1;
                    break;
                case 194:
                    k1 = 77;
                    break;
                case 195:
                    k1 = 128;
                    break;
                case 196:
                    k1 = 162;
                    break;
                case 197:
                    k1 = 170;
                    break;
                case 198:
                    k1 = 63;
                    break;
                case 199:
                    k1 = 147;
                    break;
                case 200:
                    k1 = 102;
                    break;
                case 201:
                    k1 = 115;
                    break;
                case 202:
                    k1 = 238;
                    break;
                case 203:
                    k1 = 11;
                    break;
                case 204:
                    k1 = 46;
                    break;
                case 205:
                    k1 = 208;
                    break;
                case 206:
                    k1 = 193;
                    break;
                case 207:
                    k1 = 142;
                    break;
                case 208:
                    k1 = 99;
                    break;
                case 209:
                    k1 = 27;
                    break;
                case 210:
                    k1 = 105;
                    break;
                case 211:
                    k1 = 9;
                    break;
                case 212:
                    k1 = 95;
                    break;
                case 213:
                    k1 = 60;
                    break;
                case 214:
                    k1 = 16;
                    break;
                case 215:
                    k1 = 251;
                    break;
                case 216:
                    k1 = 0;
                    break;
                case 217:
                    k1 = 19;
                    break;
                case 218:
                    k1 = 233;
                    break;
                case 219:
                    k1 = 163;
                    break;
                case 220:
                    k1 = 148;
                    break;
                case 221:
                    k1 = 66;
                    break;
                case 222:
                    k1 = 169;
                    break;
                case 223:
                    k1 = 47;
                    break;
                case 224:
                    k1 = 62;
                    break;
                case 225:
                    k1 = 40;
                    break;
                case 226:
                    k1 = 90;
                    break;
                case 227:
                    k1 = 74;
                    break;
                case 228:
                    k1 = 81;
                    break;
                case 229:
                    k1 = 57;
                    break;
                case 230:
                    k1 = 106;
                    break;
                case 231:
                    k1 = 254;
                    break;
                case 232:
                    k1 = 179;
                    break;
                case 233:
                    k1 = 221;
                    break;
                case 234:
                    k1 = 177;
                    break;
                case 235:
                    k1 = 210;
                    break;
                case 236:
                    k1 = 189;
                    break;
                case 237:
                    k1 = 38;
                    break;
                case 238:
                    k1 = 28;
                    break;
                case 239:
                    k1 = 184;
                    break;
                case 240:
                    k1 = 164;
                    break;
                case 241:
                    k1 = 52;
                    break;
                case 242:
                    k1 = 250;
                    break;
                case 243:
                    k1 = 118;
                    break;
                case 244:
                    k1 = 145;
                    break;
                case 245:
                    k1 = 98;
                    break;
                case 246:
                    k1 = 56;
                    break;
                case 247:
                    k1 = 219;
                    break;
                case 248:
                    k1 = 138;
                    break;
                case 249:
                    k1 = 171;
                    break;
                case 250:
                    k1 = 114;
                    break;
                case 251:
                    k1 = 141;
                    break;
                case 252:
                    k1 = 34;
                    break;
                case 253:
                    k1 = 235;
                    break;
                case 254:
                    k1 = 2;
                    break;
                default:
                    k1 = 166;
            }
            int k = k1;
            k1 = (key2 & 0xFF) - k;
            if (k1 < 0) {
                k1 += 256;
            }
            k2 = ((key2 & 0xFFFF) >>> 8) - k;
            if (k2 < 0) {
                k2 += 256;
            }
            // Even positions use k1 and odd positions use k2; after each character its key is
            // rotated right by 3 bits within one byte and mixed with the character just produced,
            // so each key depends on everything before it at that parity.
            for (int n = 0; n < chars.length; n++) {
                if (n % 2 == 0) {
                    chars[n] = (char) (chars[n] ^ k1);
                    k1 = ((k1 >>> 3 | k1 << 5) ^ chars[n]) & 0xFF;
                } else {
                    chars[n] = (char) (chars[n] ^ k2);
                    k2 = ((k2 >>> 3 | k2 << 5) ^ chars[n]) & 0xFF;
                }
            }
            // Interning lets every caller share one instance of each decoded string.
            decodedStrings[order] = new String(chars).intern();
        }

        return decodedStrings[order];
    }

}
