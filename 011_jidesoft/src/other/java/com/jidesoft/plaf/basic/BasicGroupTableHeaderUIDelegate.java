/*
 * Draws and measures the group area of a table header: one header-style cell per grouped column,
 * stepped across and down like a staircase and joined by connection lines, or a prompt string when
 * nothing is grouped. Group cells reuse the header's default renderer, border insets and cell
 * decorators, and are told apart from normal columns by the index GROUP_COLUMN_RESERVED minus the
 * group position. Widths of the actual model's columns and heights of group cells are cached
 * lazily and dropped by the table, column-model and model listeners. Through the inherited filter
 * hooks, a grouped cell can also open the filter popup with a comparator for its column.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.comparator.ObjectComparatorManager;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.CompoundTableModelEvent;
import com.jidesoft.grid.DefaultGroupTableModel;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.GroupModelProvider;
import com.jidesoft.grid.GroupTableHeader;
import com.jidesoft.grid.GroupableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.ISortableTableModel;
import com.jidesoft.grid.SortableTableHeader;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableHeaderCellDecorator;
import com.jidesoft.grid.TableModelWrapper;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.plaf.GroupTableHeaderUIDelegate;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.utils.PortingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Keeps three lazily built caches, each rebuilt on demand after being nulled: styled labels and
 * heights per group position, and widths per actual model column. paint reads widths and heights
 * through getActualModelPreferredWidth and getGroupColumnPreferredHeight, so those getters may
 * build the caches in the middle of a paint.
 */
public class BasicGroupTableHeaderUIDelegate extends BasicAutoFilterTableHeaderUIDelegate implements GroupTableHeaderUIDelegate {
    /**
     * One entry per group position; an entry holds a StyledLabel only when building one from the
     * column name changed its text, and a null entry lets the renderer paint the plain name. Null
     * as a whole means not built yet; clearCache and updateGroupLabels reset it.
     */
    private StyledLabel[] groupLabels;
    /**
     * Preferred height per group position, -1 meaning not measured yet. It is replaced by a fresh
     * array of -1 whenever its length no longer matches the group column count.
     */
    private int[] groupColumnHeights;
    /**
     * Width per column of the wrapped (actual) model, read by model index. Null marks it stale;
     * updateColumnWidths refills it on the next read.
     */
    private int[] columnWidths;

    /**
     * Group position i is handed to renderers, border and decorator code as GROUP_COLUMN_RESERVED
     * - i, giving -2 for the first group, -3 for the second, and so on; getFilterComparator and
     * getPopupLocation use the same mapping in both directions.
     */
    public static final int GROUP_COLUMN_RESERVED = -2; // -2 is reserved for the column of group header.

    public BasicGroupTableHeaderUIDelegate(JTableHeader tableHeader, CellRendererPane rendererPane) {
        super(tableHeader, rendererPane);
    }

    /**
     * Fills the strip between the top margin and the start of the normal header row
     * (getActualHeaderY minus the bottom margin), inset by the leading and trailing margins. With
     * no background color set, nothing is painted and the header's own background shows through.
     */
    protected void paintGroupAreaBackground(Graphics g) {
        if (((GroupTableHeader) header).getGroupAreaBackground() == null) {
            return;
        }
        // The previous color is restored so later painting with the same Graphics is unaffected.
        Color oldColor = g.getColor();
        int leftMargin = getLeftMargin();
        int top = ((GroupTableHeader) header).getMargin().top;
        int height = ((GroupTableHeader) header).getActualHeaderY() - ((GroupTableHeader) header).getMargin().bottom - top;
        int width = header.getWidth() - leftMargin - getRightMargin();
        g.setColor(((GroupTableHeader) header).getGroupAreaBackground());
        g.fillRect(leftMargin, top, width, height);
        g.setColor(oldColor);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Normal column headers are painted first by the parent; the group area is drawn over them
        // only when the header is a GroupTableHeader with the group area enabled.
        super.paint(g, c);
        if (!(header instanceof GroupTableHeader && ((GroupTableHeader) header).isGroupHeaderEnabled())) {
            return;
        }
        // A painting-state client property is set for the duration of this call so renderers
        // queried below can read it; the finally block nulls a client property on every exit,
        // including the early return and any exception from a renderer.
        header.putClientProperty(decryptString(9310, 10615), getPaintingState());
        try {
            // The background goes first so the group cells and prompt text are painted on top of
            // it.
            paintGroupAreaBackground(g);

            boolean ltr = header.getComponentOrientation().isLeftToRight();

            // The group model is found by unwrapping the table's model chain; painting also needs
            // it to be a TableModelWrapper, because column names are read from the model it wraps.
            GroupModelProvider dataModel = (GroupModelProvider) TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
            if (!(dataModel instanceof TableModelWrapper)) {
                return;
            }
            // Widths are built lazily here so the first paint after a column or structure change
            // measures with the current column widths.
            if (columnWidths == null) {
                updateColumnWidths();
            }

            // actualX is the distance from the leading edge and actualY the top of the current
            // cell; both grow as the staircase steps down one level per grouped column.
            int actualX = getLeftMargin();
            int actualY = ((GroupTableHeader) header).getMargin().top;

            int groupColumnCount = dataModel.getGroupColumnCount();
            // groupedWidth collects each cell's horizontal step and is handed to the header after
            // the loop; it is an empty array when nothing is grouped.
            int[] groupedWidth = new int[groupColumnCount];
            for (int i = 0; i < groupColumnCount; i++) {
                int actualColumn = dataModel.getGroupColumnAt(i);
                // The rollover group index doubles as both the selected and the rollover flag for
                // the cell.
                boolean columnSelected = ((GroupTableHeader) header).getRollOverGroupColumn() == i;

                // In right-to-left layout the distance is measured from the right edge, so x first
                // marks the cell's right side and is moved to its left side just below.
                int x = ltr ? actualX : header.getWidth() - actualX;
                // A cell is as wide as its column's cached width and as tall as its measured
                // height, so a grouped column keeps the width it had in the table, or at least 75
                // when measured from its name.
                Rectangle rect = new Rectangle(x, actualY, getActualModelPreferredWidth(actualColumn), getGroupColumnPreferredHeight(i));
                if (!ltr) { // in right-to-left x is the right edge of the cell
                    rect.x -= rect.width;
                }
                // The cell text is the column name from the model the group model wraps, indexed
                // by the actual column that getGroupColumnAt returns.
                String name = ((TableModelWrapper) dataModel).getActualModel().getColumnName(actualColumn);
                paintGroupColumn(g, rect, i, name, columnSelected, columnSelected);

                // No connection line follows the last cell, since no further cell exists to reach.
                if (i < groupColumnCount - 1) {
                    if (((GroupTableHeader) header).isConnectionLineVisible()) {
                        paintConnectionLine(g, rect);
                    }
                }

                // Each step moves right by the cell width plus both margins: a 75-pixel cell with
                // margins 4 and 4 moves the next cell 83 pixels across, and that same 83 is what
                // setGroupedWidths receives for this group.
                int w = rect.width + ((GroupTableHeader) header).getMargin().left + ((GroupTableHeader) header).getMargin().right;
                groupedWidth[i] = w;
                actualX += w;
                // Moving down by this cell's height and back up by the next cell's offset leaves a
                // net drop equal to the vertical indention when it is zero or more: heights 20 and
                // 20 with indention 8 give offset 12 and a drop of 8. With a negative indention
                // the drop is this height minus half the next one.
                actualY += getGroupColumnPreferredHeight(i);
                if (i < groupColumnCount - 1) {
                    actualY -= getVerticalIndentionOffset(i + 1);
                }
            }
            ((GroupTableHeader) header).setGroupedWidths(groupedWidth);

            // With no grouped columns, a prompt string from the header's resources is drawn
            // instead, in the header's label font when one is set.
            if (groupColumnCount == 0) {
                Color oldColor = g.getColor();
                Font oldFont = g.getFont();
                if (((GroupTableHeader) header).getLabelFont() != null) {
                    g.setFont(((GroupTableHeader) header).getLabelFont());
                }
                g.setColor(((GroupTableHeader) header).getGroupAreaForeground());

                // The text starts 5 pixels from the left edge, or in right-to-left ends 5 pixels
                // from the right edge: a 60-pixel string on a 400-pixel header starts at 335.
                int startX = 5;

                String labelText = ((GroupTableHeader) header).getResourceString(decryptString(9301, -22684));
                // The width is measured with the font just set, so right-to-left placement matches
                // the text that is drawn.
                int stringWidth = SwingUtilities.computeStringWidth(g.getFontMetrics(), labelText);
                if (!ltr) {
                    startX = header.getWidth() - stringWidth - startX;
                }

                // The baseline sits 5 pixels above the bottom margin of the group area, which ends
                // at getActualHeaderY.
                g.drawString(labelText, startX, ((GroupTableHeader) header).getActualHeaderY() - 5 - ((GroupTableHeader) header).getMargin().bottom);
                g.setColor(oldColor);
                g.setFont(oldFont);
            }
        }
        finally {
            header.putClientProperty(decryptString(9306, -29130), null);
        }
    }

    /**
     * Default painting for one group cell, decorators included; being protected, it lets
     * subclasses change what a group cell shows.
     */
    protected void paintGroupColumn(Graphics g, Rectangle rect, int column, Object value, boolean isSelected, boolean isRollover) {
        paintGroupColumnCell(g, rect, column, value, isSelected, isRollover, true);
    }

    /**
     * Renders one group cell: the default header renderer supplies the look, a StyledLabel
     * replaces the text when the name has markup, and the header's cell decorators draw inside the
     * remaining room. Client properties carry the group position and the selected and rollover
     * flags to the renderer while it runs; the finally block nulls client properties even when
     * painting throws.
     */
    protected void paintGroupColumnCell(Graphics g, Rectangle rect, int column, Object value, boolean isSelected, boolean isRollover, boolean paintDecorators) {
        header.putClientProperty(decryptString(9307, 10973), column);
        header.putClientProperty(decryptString(9303, -20935), new Object[]{isSelected, isRollover});
        try {
            TableCellRenderer renderer = header.getDefaultRenderer();
            // Row 0 with column GROUP_COLUMN_RESERVED tells the renderer this is a group cell
            // rather than a normal column.
            Component component = renderer.getTableCellRendererComponent(header.getTable(), value, isSelected, isRollover, 0, GROUP_COLUMN_RESERVED);
            // Enabled state and orientation are applied on every call so the cell follows the
            // header's state and direction.
            component.setEnabled(header.isEnabled());
            component.applyComponentOrientation(header.getComponentOrientation());

            JPanel borderPanel = null;
            // Extra border insets for this group cell come from the inherited getBorderInsets,
            // keyed by the reserved column index; null means no extra border.
            Insets borderInsets = getBorderInsets(g, GROUP_COLUMN_RESERVED - column, rect);
            if (borderInsets != null) {
                Border border = combineBorder(borderInsets, ((JComponent) component).getBorder());
                ((JComponent) component).setBorder(border);
                // If the component's border is not the merged one after setting it, the component
                // is wrapped in a panel whose empty border supplies the insets instead, and that
                // panel is what gets painted.
                if (((JComponent) component).getBorder() != border) {
                    borderPanel = new JPanel(new BorderLayout());
                    borderPanel.add(component);
                    borderPanel.setBorder(BorderFactory.createEmptyBorder(borderInsets.top, borderInsets.left, borderInsets.bottom, borderInsets.right));
                }
            }

            // When a styled label exists for this group, the renderer's text is blanked so it
            // paints only its background and border, and the styled label is drawn over it
            // afterwards.
            if (groupLabels != null && column < groupLabels.length) {
                JComponent dummy = groupLabels[column];
                if (dummy != null) {
                    if (component instanceof JLabel) {
                        ((JLabel) component).setText("");
                    }
                }
            }

            if (borderPanel != null) {
                beforePaintComponent(borderPanel, -1, -1, rect);
                // The component is stamped onto the header through the renderer pane and removed
                // right after, so the pane does not keep it as a child between paints.
                this.rendererPane.paintComponent(g, borderPanel, header, rect.x, rect.y, rect.width, rect.height, true);
                this.rendererPane.remove(borderPanel);
                afterPaintComponent(borderPanel, -1, -1, rect);
            }
            else {
                beforePaintComponent(component, -1, -1, rect);
                this.rendererPane.paintComponent(g, component, header, rect.x, rect.y, rect.width, rect.height, true);
                this.rendererPane.remove(component);
                afterPaintComponent(component, -1, -1, rect);
            }

            // Second pass for styled names: the label is laid into the cell minus the renderer
            // border's insets, so the markup text sits where the plain text would have been.
            if (groupLabels != null && column < groupLabels.length) {
                JComponent dummy = groupLabels[column];
                if (dummy != null) {
                    if (component instanceof JLabel) {
                        StyledLabel label = groupLabels[column];
                        int x = rect.x;
                        int y = rect.y;
                        int w = rect.width;
                        int h = rect.height;
                        Border border = ((JLabel) component).getBorder();
                        Insets insets = border != null ? border.getBorderInsets(component) : null;
                        // Example: a 100x24 cell at (10,0) with insets top 2, left 4, bottom 2,
                        // right 6 puts the label at (14,2) sized 90x20 in left-to-right, and at
                        // (16,2) in right-to-left.
                        if (insets != null) {
                            y = y + insets.top;
                            h = h - (insets.top + insets.bottom);
                            w = w - (insets.left + insets.right);
                            boolean ltr = header.getComponentOrientation().isLeftToRight();
                            if (ltr) {
                                x = x + insets.left;
                            }
                            else {
                                x = x + insets.right;
                            }
                        }
                        label.setOpaque(false);
                        // copyLabelProperties brings the renderer component's label settings over
                        // before the label is sized and painted, so both render alike.
                        copyLabelProperties(component, label);
                        label.setSize(w, h);
                        beforePaintComponent(label, -1, -1, new Rectangle(x, y, w, h));
                        // The preferred width is pinned to the cell width while painting so the
                        // label lays out its text to that width, then restored in finally so
                        // getGroupColumnPreferredHeight later measures from the label's own value.
                        int prefWidth = label.getPreferredWidth();
                        try {
                            label.setPreferredWidth(w);
                            this.rendererPane.paintComponent(g, label, header, x, y, w, h);
                            this.rendererPane.remove(label);
                        }
                        finally {
                            label.setPreferredWidth(prefWidth);
                        }
                        afterPaintComponent(label, -1, -1, new Rectangle(x, y, w, h));
                    }
                }
            }

            // Decorators run only for sortable headers and only when the caller asked for them.
            if (header instanceof SortableTableHeader && paintDecorators) {
                Rectangle cellRect = new Rectangle(rect);
                TableHeaderCellDecorator[] decorators = ((SortableTableHeader) header).getCellDecorators();
                // Each decorator takes insets from what is left of the cell, paints there (or over
                // the whole cell when its insets are null), and then the remaining rectangle
                // shrinks by those insets; a 100-pixel cell whose first decorator takes 16 on the
                // right leaves 84 for the next one.
                for (TableHeaderCellDecorator decorator : decorators) {
                    if (decorator != null) {
                        Insets insets = decorator.getInsets(g, header, GROUP_COLUMN_RESERVED - column, cellRect);
                        Rectangle decoratorRect = insets == null ? new Rectangle(rect) : new Rectangle(cellRect);
                        decorator.paint(g, header, GROUP_COLUMN_RESERVED - column, decoratorRect, isMouseOver(mousePoint, decoratorRect, insets));
                        cellRect = subtractInsets(cellRect, insets);
                    }
                }
            }
        }
        finally {
            header.putClientProperty(decryptString(9308, 22713), null);
            header.putClientProperty(decryptString(9300, 27928), null);
        }
    }

    /**
     * Leading-edge margin: the left margin in left-to-right, the right one in right-to-left, and 0
     * when the header is not a GroupTableHeader.
     */
    private int getLeftMargin() {
        return header instanceof GroupTableHeader ? (header.getComponentOrientation().isLeftToRight() ? ((GroupTableHeader) header).getMargin().left : ((GroupTableHeader) header).getMargin().right) : 0;
    }

    /**
     * Trailing-edge counterpart of getLeftMargin, with the same 0 for other header types.
     */
    private int getRightMargin() {
        return header instanceof GroupTableHeader ? (header.getComponentOrientation().isLeftToRight() ? ((GroupTableHeader) header).getMargin().right : ((GroupTableHeader) header).getMargin().left) : 0;
    }

    /**
     * How far the cell at group position i overlaps the one above it: half its height for a
     * negative indention, otherwise its height minus the indention. Height 20 with indention 8
     * gives 12, so only 8 pixels of new height show per extra level.
     */
    private int getVerticalIndentionOffset(int i) {
        final int verticalIndention = ((GroupTableHeader) header).getVerticalIndention();
        if (verticalIndention < 0) {
            return getGroupColumnPreferredHeight(i) / 2;
        }
        else {
            return getGroupColumnPreferredHeight(i) - ((GroupTableHeader) header).getVerticalIndention();
        }
    }

    /**
     * The connection line color comes from UIManager under a fixed key, with gray when the look
     * and feel supplies none.
     */
    private Color getConnectionLineColor() {
        Color connectionLineColor = UIManager.getColor(decryptString(9304, 32459));
        if (connectionLineColor == null) {
            connectionLineColor = Color.GRAY;
        }
        return connectionLineColor;
    }

    /**
     * Draws an elbow below a cell: a 2-pixel drop from its bottom edge, 6 pixels in from its
     * trailing side, then a horizontal run past that side by the header's left margin.
     */
    protected void paintConnectionLine(Graphics g, Rectangle rect) {
        // Indentions of 0 and 1 draw no line; negative indentions and those of 2 or more do.
        if (!(header instanceof GroupTableHeader) || (((GroupTableHeader) header).getVerticalIndention() < 2 && ((GroupTableHeader) header).getVerticalIndention() >= 0)) {
            return;
        }

        Color connectionLineColor = getConnectionLineColor();

        // draw connection line
        Color oldColor = g.getColor();
        if (connectionLineColor != null) {
            g.setColor(connectionLineColor);
        }

        // Example in left-to-right: a cell at x 10, width 80, bottom 30, with left margin 4 gets a
        // segment from (84,30) to (84,32) and then one to (94,32).
        if (header.getComponentOrientation().isLeftToRight()) {
            g.drawLine(rect.x + rect.width - 6, rect.y + rect.height, rect.x + rect.width - 6, rect.y + rect.height + 2);
            g.drawLine(rect.x + rect.width - 6, rect.y + rect.height + 2, rect.x + rect.width + ((GroupTableHeader) header).getMargin().left, rect.y + rect.height + 2);
        }
        else {
            g.drawLine(rect.x + 6, rect.y + rect.height, rect.x + 6, rect.y + rect.height + 2);
            g.drawLine(rect.x + 6, rect.y + rect.height + 2, rect.x - ((GroupTableHeader) header).getMargin().left, rect.y + rect.height + 2);
        }

        g.setColor(oldColor);
    }

    /**
     * Rebuilds groupLabels from the current group columns. Without a table or model, or when the
     * group model is not a wrapper, the result is an empty array rather than null.
     */
    private void updateGroupLabels(GroupModelProvider dataModel) {
        groupLabels = null;

        if (header.getTable() != null && header.getTable().getModel() != null) {
            int groupColumnCount;
            TableModel model;
            if (dataModel instanceof TableModelWrapper) {
                groupColumnCount = dataModel.getGroupColumnCount();
                model = ((TableModelWrapper) dataModel).getActualModel();
            }
            else {
                groupLabels = new StyledLabel[0];
                return;
            }
            groupLabels = new StyledLabel[groupColumnCount];
            for (int i = 0; i < groupColumnCount; i++) {
                int actualColumn = dataModel.getGroupColumnAt(i);
                // Group columns outside the wrapped model's range, and null names, leave their
                // entry null so the renderer paints them.
                if (actualColumn >= 0 && actualColumn < model.getColumnCount()) {
                    String value = model.getColumnName(actualColumn);
                    if (value == null) {
                        continue;
                    }

                    // only keep a StyledLabel when the text contains style markup.
                    StyledLabel styledLabel = StyledLabelBuilder.createStyledLabel(value);
                    if (!JideSwingUtilities.equals(value, styledLabel.getText())) {
                        groupLabels[i] = styledLabel;
                    }
                }
            }
        }
        else {
            groupLabels = new StyledLabel[0];
        }
    }

    /**
     * Height of the normal header row alone, taken from the parent's preferred size before the
     * group area is added.
     */
    public int getActualHeaderHeight() {
        int actHeight = super.getPreferredSize(header).height;
        return actHeight;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // provide default.
        Dimension dim = super.getPreferredSize(c);

        if (!(header instanceof GroupTableHeader)) {
            return dim;
        }
        if (header.getTable() == null) {
            return dim;
        }
        if (!((GroupTableHeader) header).isGroupHeaderEnabled()) {
            return dim;
        }
        TableModel dataModel = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
        if (!(dataModel instanceof GroupModelProvider)) {
            return dim;
        }
        // A parent height of 0 is returned as it is, with no margins or group area added.
        if (dim.height > 0) {
            Insets margin = ((GroupTableHeader) header).getMargin();
            // Example: parent height 24, margins 3 and 3, three groups of height 20 with indention
            // 8 give 24 + 6 + 20 + 8 + 8 = 66.
            dim.height += margin.top + margin.bottom;
            int groupColumnCount = ((GroupModelProvider) dataModel).getGroupColumnCount();
            if (groupColumnCount >= 1) {
                dim.height += getGroupColumnPreferredHeight(0);
                for (int i = 1; i < groupColumnCount; i++) {
                    // Each further level adds only the part that does not overlap the level above,
                    // which works out to the indention itself when it is zero or more.
                    dim.height += getGroupColumnPreferredHeight(i) - getVerticalIndentionOffset(i);
                }
            }
            else {
                // With nothing grouped the area holds the prompt text: the header's label height,
                // or when that is zero or less, the height reached so far again, so 24 plus
                // margins of 6 becomes 60.
                dim.height += ((GroupTableHeader) header).getLabelHeight() <= 0 ? dim.height : ((GroupTableHeader) header).getLabelHeight();
            }
        }
        return dim;
    }

    @Override
    public int getGroupColumnPreferredHeight(int groupColumn) {
        if (header == null || header.getTable() == null) {
            return -1;
        }

        TableModel tableModel = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
        if (!(tableModel instanceof GroupModelProvider && tableModel instanceof TableModelWrapper)) {
            return -1;
        }
        GroupModelProvider dataModel = (GroupModelProvider) tableModel;

        int groupColumnCount = dataModel.getGroupColumnCount();

        // A change in the number of grouped columns discards every cached height.
        if (groupColumnHeights == null || (groupColumnHeights.length != groupColumnCount)) {
            groupColumnHeights = new int[groupColumnCount];
            Arrays.fill(groupColumnHeights, -1);
        }

        // The cache is resized before this range check, so even an out-of-range request resets it
        // after the group count changes.
        if (groupColumn < 0 || groupColumn >= groupColumnCount) {
            return -1;
        }
        if (groupColumnHeights[groupColumn] >= 0) {
            return groupColumnHeights[groupColumn];
        }

        // Labels are built on demand when none exist yet or the array is shorter than the
        // requested position.
        if (groupLabels == null || groupColumn >= groupLabels.length) {
            updateGroupLabels(dataModel);
        }

        TableCellRenderer renderer = header.getDefaultRenderer();
        if (renderer != null) {
            int actualColumn = dataModel.getGroupColumnAt(groupColumn);
            if (actualColumn < 0 || actualColumn >= ((TableModelWrapper) dataModel).getActualModel().getColumnCount()) {
                return -1;
            }
            String name = ((TableModelWrapper) dataModel).getActualModel().getColumnName(actualColumn);
            // Plain names take the renderer component's preferred height.
            Component component = renderer.getTableCellRendererComponent(header.getTable(), name, false, false, 0, GROUP_COLUMN_RESERVED);
            Dimension size = component.getPreferredSize();

            // Styled names are measured with the label's preferred width pinned to the column's
            // cached width minus the border's side insets, then the top and bottom insets are
            // added back. Example: width 100, side insets 3 and 3, label height 30 at 94 pixels,
            // top and bottom insets 2 and 2 give 34.
            if (groupLabels != null && groupColumn < groupLabels.length && groupLabels[groupColumn] != null && component instanceof JLabel) {
                int width = getActualModelPreferredWidth(actualColumn);
                Border border = ((JComponent) component).getBorder();
                // Without a renderer border, the insets come from UIManager under a fixed key, and
                // may be null.
                Insets insets = border != null ? border.getBorderInsets(component) : UIManager.getInsets(decryptString(9305, 14198));
                if (insets != null) {
                    width -= insets.left + insets.right;
                }
                int prefWidth = groupLabels[groupColumn].getPreferredWidth();
                try {
                    // The finally block restores the label's own preferred width so this temporary
                    // sizing does not carry over to later paints.
                    copyLabelProperties(component, groupLabels[groupColumn]);
                    groupLabels[groupColumn].setPreferredWidth(width);
                    groupLabels[groupColumn].setSize(new Dimension(width, 0));
                    size = groupLabels[groupColumn].getPreferredSize();
                }
                finally {
                    groupLabels[groupColumn].setPreferredWidth(prefWidth);
                }
                if (insets != null) {
                    size.height += insets.top + insets.bottom;
                }
            }

            groupColumnHeights[groupColumn] = size.height;
            return size.height;
        }
        else {
            // Reached only while the entry is still unmeasured, so this returns -1.
            return groupColumnHeights[groupColumn];
        }
    }

    @Override
    public int getActualModelPreferredWidth(int index) {
        if (columnWidths == null) {
            updateColumnWidths();
        }
        if (columnWidths != null && index < columnWidths.length && index >= 0) {
            return columnWidths[index];
        }
        else {
            return 75;
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        if (e != null) {
            if (e.getFirstRow() != -1) {
                return;
            }
            if (e.getColumn() != -1) {
                return;
            }
            if (e.getType() != TableModelEvent.UPDATE) {
                return;
            }
            if (e instanceof CompoundTableModelEvent && !((CompoundTableModelEvent) e).isOriginalChanged()) {
                return;
            }
        }
        invalidateColumnWidths();
    }

    /**
     * Rebuilds columnWidths for every column of the wrapped model. Columns still present in the
     * table take their current TableColumn width, grouped columns that are not present are
     * measured from their header renderer, and any other column keeps the default 75.
     */
    private void updateColumnWidths() {
        if (header == null) {
            return;
        }
        if (header.getTable() == null) {
            return;
        }
        TableModel dataModel = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
        if (!(dataModel instanceof GroupModelProvider)) {
            return;
        }
        if (!(dataModel instanceof TableModelWrapper)) {
            return;
        }
        TableModel actualModel = ((TableModelWrapper) dataModel).getActualModel();

        // Sized to the wrapped model and filled with 75; both callers reach here only when the
        // cache is null, so every entry starts at 75.
        if (columnWidths == null || (columnWidths.length != actualModel.getColumnCount())) {
            columnWidths = new int[actualModel.getColumnCount()];
            Arrays.fill(columnWidths, 75);
        }
        for (int modelIndex = 0; modelIndex < columnWidths.length; modelIndex++) {
            // Maps the wrapped model's index to a column index in the table's model, with -1 when
            // the table's model has no such column.
            int index = TableModelWrapperUtils.getColumnAt(header.getTable().getModel(), actualModel, modelIndex);
            if (index >= 0) {
                int viewIndex = header.getTable().convertColumnIndexToView(index);
                // A column that maps into the model but not into the column model keeps its
                // default width.
                if (viewIndex >= 0 && viewIndex < header.getColumnModel().getColumnCount()) {
                    columnWidths[modelIndex] = header.getColumnModel().getColumn(viewIndex).getWidth();
                }
                continue;
            }
            // For a column missing from the table, its position among the grouped columns is
            // looked up; columns that are neither shown nor grouped keep the default.
            int groupedCount = ((GroupModelProvider) dataModel).getGroupColumnCount();
            int column = -1;
            for (int i = 0; i < groupedCount; i++) {
                int groupedColumn = ((GroupModelProvider) dataModel).getGroupColumnAt(i);
                if (groupedColumn == modelIndex) {
                    column = i;
                    break;
                }
            }
            if (column < 0) {
                continue;
            }

            // The group position is exposed as a client property while the renderer measures the
            // name, and the finally block nulls the same property.
            header.putClientProperty(decryptString(9308, 22713), column);
            try {
                TableCellRenderer renderer = header.getDefaultRenderer();
                if (renderer != null) {
                    JTable table = header.getTable();
                    Component component = renderer.getTableCellRendererComponent(table, actualModel.getColumnName(modelIndex), false, false, -1, -1);
                    // Width is the renderer's preferred width plus the table's horizontal
                    // intercell spacing plus the side insets of each decorator, which measure here
                    // with no Graphics and an empty rectangle.
                    int width = component.getPreferredSize().width + table.getIntercellSpacing().width;

                    // get column header decorator preffered dimension
                    if (header instanceof SortableTableHeader) {
                        TableHeaderCellDecorator[] decorators = ((SortableTableHeader) header).getCellDecorators();
                        for (TableHeaderCellDecorator decorator : decorators) {
                            Insets insets = decorator.getInsets(null, header, GROUP_COLUMN_RESERVED - column, new Rectangle());
                            if (insets != null) {
                                width += insets.left + insets.right;
                            }
                        }
                    }

                    // Only a wider measurement replaces the entry, so a grouped cell is never
                    // narrower than 75: a name measuring 40 plus spacing 1 plus decorator insets
                    // 16 gives 57, and the entry stays 75.
                    if (width >= columnWidths[modelIndex]) {
                        columnWidths[modelIndex] = width;
                    }
                }
            }
            finally {
                header.putClientProperty(decryptString(9308, 22713), null);
            }
        }
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
        super.columnAdded(e);
        invalidateColumnWidths();
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        super.columnRemoved(e);
        invalidateColumnWidths();
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        super.columnMarginChanged(e);
        invalidateColumnWidths();
    }

    /**
     * Nulling is enough: the next width lookup rebuilds the array.
     */
    private void invalidateColumnWidths() {
        columnWidths = null;
    }

    @Override
    void clearCache() {
        super.clearCache();
        groupLabels = null;
    }

    @Override
    void modelChanged(boolean updateIndex, boolean structureChanged) {
        super.modelChanged(updateIndex, structureChanged);

        if (groupColumnHeights != null) {
            if (structureChanged && groupLabels != null && groupLabels.length == groupColumnHeights.length) {
                for (int i = 0; i < groupLabels.length; i++) {
                    if (groupLabels[i] != null) {
                        groupColumnHeights[i] = -1;
                    }
                }
            }
            else {
                groupColumnHeights = null;
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);

        if (!(header instanceof GroupTableHeader) || !((GroupTableHeader) header).isGroupHeaderEnabled()) {
            return;
        }

        if (header.getTable() == null) {
            return;
        }
        TableModel dataModel = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
        if (dataModel == null) {
            return;
        }
        TableModel filterModel = TableModelWrapperUtils.getActualTableModel(dataModel, FilterableTableModel.class);
        if (filterModel == null) {
            return;
        }

        // groupedColumnAtPoint decides the group position, and getFilterComparator reads the
        // stored value back under the same key.
        header.putClientProperty(decryptString(9311, 17500), ((GroupTableHeader) header).groupedColumnAtPoint(e.getPoint()));
        // The whole header is invalidated and repainted on every mouse move that passes the checks
        // above.
        header.invalidate();
        header.repaint();
    }

    /*
     * Overwrite to also check the filter area of the grouped column headers.
     */
    @Override
    protected boolean isInFilterArea(Point point) {
        if (!super.isInFilterArea(point)) {
            // may be in a header of the group area
            Object groupColumn = header.getClientProperty(decryptString(9309, 1327));
            // A missing or non-Integer value, a non-group header, a negative position or null
            // decorator insets all count as outside.
            if (groupColumn instanceof Integer && (header instanceof GroupTableHeader)) {
                int column = (Integer) groupColumn;
                if (column < 0) {
                    return false;
                }

                Rectangle rect = ((GroupTableHeader) header).getGroupedHeaderRect(column);
                // The filter decorator's insets size the hit strip, queried with the same reserved
                // column index used when painting it.
                Insets insets = ((AutoFilterTableHeader) header).getFilterableTableHeaderCellDecorator().getInsets(null, header, GROUP_COLUMN_RESERVED - column, rect);
                if (insets != null) {
                    int insetsLeft = header.getComponentOrientation().isLeftToRight() ? insets.left : insets.right;
                    int insetsRight = header.getComponentOrientation().isLeftToRight() ? insets.right : insets.left;
                    if (header.getComponentOrientation().isLeftToRight()) {
                        if (point.x < rect.x + rect.width - insetsRight || point.x >= rect.x + rect.width
                                || point.y < rect.y || point.y >= rect.y + rect.height) {
                            return false;
                        }
                    }
                    else {
                        if (point.x < rect.x
                                || point.x >= rect.x + insetsLeft || point.y < rect.y
                                || point.y >= rect.y + rect.height) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            else {
                return false;
            }
        }
        else {
            return true;
        }
        return false;
    }

    /*
     * Overwrite to return the comparator of the grouped column.
     */
    @Override
    Comparator getFilterComparator() {
        if (filterColumnIndex >= 0) {
            return super.getFilterComparator();
        }
        Object value = header.getClientProperty(decryptString(9311, 17500));

        if (value instanceof Integer) {
            // The popup index uses the reserved mapping, so group 0 becomes -2; getPopupLocation
            // turns it back.
            popupColumnIndex = GROUP_COLUMN_RESERVED - (Integer) value;
        }

        // Without a group model that is both a TableModel and a wrapper no comparator is found,
        // though popupColumnIndex has already been set above.
        GroupModelProvider gm = (GroupModelProvider) TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
        if (!(gm instanceof TableModel)) {
            return null;
        }
        TableModel model = (TableModel) gm;
        if (!(model instanceof TableModelWrapper)) {
            return null;
        }

        // Actual column, in the model the group model wraps, for that group position.
        int column = gm.getGroupColumnAt((Integer) value);

        // Models and column indices at each level (filterable, groupable, base) are stored in
        // inherited fields for the filter work that follows.
        filterableModel = (IFilterableTableModel) TableModelWrapperUtils.getActualTableModel(model, IFilterableTableModel.class);
        filterableColumn = TableModelWrapperUtils.getActualColumnAt(((TableModelWrapper) model).getActualModel(), column, filterableModel);
        groupableModel = (GroupableTableModel) TableModelWrapperUtils.getActualTableModel(model, GroupableTableModel.class);
        groupedColumn = column;
        baseModel = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel());
        baseColumn = TableModelWrapperUtils.getActualColumnAt(model, column);
        // If the grouped column still appears in the table's model, its comparator comes from the
        // sortable model, with the column's comparator context when it is a SortableTableModel, or
        // else from the filterable model's column class; otherwise a DefaultGroupTableModel
        // supplies its own comparator, and any other model gives null.
        int viewColumn = TableModelWrapperUtils.getColumnAt(header.getTable().getModel(), ((TableModelWrapper) model).getActualModel(), column);
        if (viewColumn >= 0) {
            ISortableTableModel newSortableModel = (ISortableTableModel) TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), ISortableTableModel.class);
            int actualModelColumn = TableModelWrapperUtils.getActualColumnAt(header.getTable().getModel(), viewColumn, newSortableModel);
            if (newSortableModel instanceof SortableTableModel) {
                return ObjectComparatorManager.getComparator(newSortableModel.getColumnClass(actualModelColumn), ((SortableTableModel) newSortableModel).getColumnComparatorContext(actualModelColumn));
            }
            else {
                return ObjectComparatorManager.getComparator(filterableModel.getColumnClass(filterableColumn));
            }
        }
        else if (model instanceof DefaultGroupTableModel) {
            return ((DefaultGroupTableModel) model).getComparator(column);
        }
        return null;
    }

    @Override
    protected Point getPopupLocation() {
        if (popupColumnIndex >= 0) {
            return super.getPopupLocation();
        }
        Border border = filterPopup.getPopupBorder();
        int depth = 0;
        int dimensions = 0;
        Border border1 = border;
        // depth holds the popup border's side insets and dimensions its top plus bottom insets,
        // measured against popupContent; both stay 0 without a border.
        if (border1 != null) {
            Insets insets = border1.getBorderInsets(popupContent);
            if (insets != null) {
                depth = insets.left + insets.right;
                dimensions = insets.top + insets.bottom;
            }
        }
        // popupColumnIndex is -2 minus the group position, so this turns it back: -3 gives group
        // 1.
        Rectangle groupedRect = ((GroupTableHeader) header).getGroupedHeaderRect(GROUP_COLUMN_RESERVED - popupColumnIndex);
        Point location = new Point(groupedRect.x, groupedRect.y + groupedRect.height);
        SwingUtilities.convertPointToScreen(location, header);
        final Dimension pref = popupContent.getPreferredSize();
        // Shifting left by the width difference plus the border depth lines the popup's right side
        // up with the cell: a cell at x 200, width 100, with a popup 250 wide and depth 4 gives x
        // 46, so the popup ends at 296.
        location.x -= pref.width - groupedRect.width + depth;
        int bottom = location.y + pref.height;
        Rectangle rectangle = new Rectangle(location, pref);
        Rectangle screenBounds = PortingUtils.getContainingScreenBounds(rectangle, true);
        if (bottom > screenBounds.y + screenBounds.height) {
            // The flipped position sits above the cell's top by the popup height plus the border's
            // vertical insets.
            location.y = location.y - pref.height - groupedRect.height - dimensions;
        }
        rectangle = new Rectangle(location, pref);
        // The final position is whatever PortingUtils.containsInScreenBounds returns for the popup
        // rectangle with respect to the header.
        Rectangle rect = PortingUtils.containsInScreenBounds(header, rectangle);
        location.x = rect.x;
        location.y = rect.y;
        return location;
    }

    private final static String[] encryptedStrings;
    private final static String[] decryptedStrings;

    /**
     * Returns the string for one of eleven slots, computing it on first use and caching it; later
     * calls for the same slot return the cached value whatever seed they pass.
     */
    private static String decryptString(int index, int seed) {
        // The index becomes a slot by XOR with 9309, kept to 16 bits: 9309 gives slot 0, 9308 slot
        // 1, 9311 slot 2.
        index = (index ^ 9309) & 0xffff;
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int base;
            // The low byte of the first stored char picks a base from a fixed table; cases cover 0
            // to 254 and 255 falls to the default.
            switch (chars[0] & 0xff) {
                case 0:
                    base = 225;
                    break;
                case 1:
                    base = 184;
                    break;
                case 2:
                    base = 64;
                    break;
                case 3:
                    base = 107;
                    break;
                case 4:
                    base = 69;
                    break;
                case 5:
                    base = 169;
                    break;
                case 6:
                    base = 167;
                    break;
                case 7:
                    base = 139;
                    break;
                case 8:
                    base = 147;
                    break;
                case 9:
                    base = 31;
                    break;
                case 10:
                    base = 72;
                    break;
                case 11:
                    base = 109;
                    break;
                case 12:
                    base = 41;
                    break;
                case 13:
                    base = 255;
                    break;
                case 14:
                    base = 38;
                    break;
                case 15:
                    base = 8;
                    break;
                case 16:
                    base = 245;
                    break;
                case 17:
                    base = 166;
                    break;
                case 18:
                    base = 16;
                    break;
                case 19:
                    base = 78;
                    break;
                case 20:
                    base = 154;
                    break;
                case 21:
                    base = 195;
                    break;
                case 22:
                    base = 174;
                    break;
                case 23:
                    base = 39;
                    break;
                case 24:
                    base = 18;
                    break;
                case 25:
                    base = 23;
                    break;
                case 26:
                    base = 211;
                    break;
                case 27:
                    base = 148;
                    break;
                case 28:
                    base = 103;
                    break;
                case 29:
                    base = 183;
                    break;
                case 30:
                    base = 235;
                    break;
                case 31:
                    base = 86;
                    break;
                case 32:
                    base = 124;
                    break;
                case 33:
                    base = 163;
                    break;
                case 34:
                    base = 175;
                    break;
                case 35:
                    base = 188;
                    break;
                case 36:
                    base = 223;
                    break;
                case 37:
                    base = 132;
                    break;
                case 38:
                    base = 75;
                    break;
                case 39:
                    base = 4;
                    break;
                case 40:
                    base = 212;
                    break;
                case 41:
                    base = 29;
                    break;
                case 42:
                    base = 66;
                    break;
                case 43:
                    base = 247;
                    break;
                case 44:
                    base = 250;
                    break;
                case 45:
                    base = 253;
                    break;
                case 46:
                    base = 187;
                    break;
                case 47:
                    base = 5;
                    break;
                case 48:
                    base = 190;
                    break;
                case 49:
                    base = 93;
                    break;
                case 50:
                    base = 143;
                    break;
                case 51:
                    base = 25;
                    break;
                case 52:
                    base = 57;
                    break;
                case 53:
                    base = 162;
                    break;
                case 54:
                    base = 99;
                    break;
                case 55:
                    base = 160;
                    break;
                case 56:
                    base = 81;
                    break;
                case 57:
                    base = 114;
                    break;
                case 58:
                    base = 209;
                    break;
                case 59:
                    base = 60;
                    break;
                case 60:
                    base = 243;
                    break;
                case 61:
                    base = 20;
                    break;
                case 62:
                    base = 27;
                    break;
                case 63:
                    base = 11;
                    break;
                case 64:
                    base = 149;
                    break;
                case 65:
                    base = 128;
                    break;
                case 66:
                    base = 159;
                    break;
                case 67:
                    base = 61;
                    break;
                case 68:
                    base = 201;
                    break;
                case 69:
                    base = 217;
                    break;
                case 70:
                    base = 36;
                    break;
                case 71:
                    base = 205;
                    break;
                case 72:
                    base = 111;
                    break;
                case 73:
                    base = 251;
                    break;
                case 74:
                    base = 40;
                    break;
                case 75:
                    base = 59;
                    break;
                case 76:
                    base = 6;
                    break;
                case 77:
                    base = 248;
                    break;
                case 78:
                    base = 96;
                    break;
                case 79:
                    base = 244;
                    break;
                case 80:
                    base = 79;
                    break;
                case 81:
                    base = 215;
                    break;
                case 82:
                    base = 197;
                    break;
                case 83:
                    base = 67;
                    break;
                case 84:
                    base = 157;
                    break;
                case 85:
                    base = 58;
                    break;
                case 86:
                    base = 56;
                    break;
                case 87:
                    base = 97;
                    break;
                case 88:
                    base = 177;
                    break;
                case 89:
                    base = 123;
                    break;
                case 90:
                    base = 155;
                    break;
                case 91:
                    base = 52;
                    break;
                case 92:
                    base = 198;
                    break;
                case 93:
                    base = 179;
                    break;
                case 94:
                    base = 161;
                    break;
                case 95:
                    base = 249;
                    break;
                case 96:
                    base = 22;
                    break;
                case 97:
                    base = 182;
                    break;
                case 98:
                    base = 43;
                    break;
                case 99:
                    base = 106;
                    break;
                case 100:
                    base = 87;
                    break;
                case 101:
                    base = 228;
                    break;
                case 102:
                    base = 88;
                    break;
                case 103:
                    base = 233;
                    break;
                case 104:
                    base = 173;
                    break;
                case 105:
                    base = 95;
                    break;
                case 106:
                    base = 199;
                    break;
                case 107:
                    base = 165;
                    break;
                case 108:
                    base = 42;
                    break;
                case 109:
                    base = 0;
                    break;
                case 110:
                    base = 108;
                    break;
                case 111:
                    base = 252;
                    break;
                case 112:
                    base = 120;
                    break;
                case 113:
                    base = 48;
                    break;
                case 114:
                    base = 186;
                    break;
                case 115:
                    base = 110;
                    break;
                case 116:
                    base = 127;
                    break;
                case 117:
                    base = 218;
                    break;
                case 118:
                    base = 214;
                    break;
                case 119:
                    base = 156;
                    break;
                case 120:
                    base = 153;
                    break;
                case 121:
                    base = 49;
                    break;
                case 122:
                    base = 142;
                    break;
                case 123:
                    base = 7;
                    break;
                case 124:
                    base = 113;
                    break;
                case 125:
                    base = 220;
                    break;
                case 126:
                    base = 204;
                    break;
                case 127:
                    base = 1;
                    break;
                case 128:
                    base = 119;
                    break;
                case 129:
                    base = 10;
                    break;
                case 130:
                    base = 246;
                    break;
                case 131:
                    base = 164;
                    break;
                case 132:
                    base = 62;
                    break;
                case 133:
                    base = 196;
                    break;
                case 134:
                    base = 26;
                    break;
                case 135:
                    base = 240;
                    break;
                case 136:
                    base = 115;
                    break;
                case 137:
                    base = 21;
                    break;
                case 138:
                    base = 206;
                    break;
                case 139:
                    base = 125;
                    break;
                case 140:
                    base = 135;
                    break;
                case 141:
                    base = 63;
                    break;
                case 142:
                    base = 80;
                    break;
                case 143:
                    base = 83;
                    break;
                case 144:
                    base = 141;
                    break;
                case 145:
                    base = 170;
                    break;
                case 146:
                    base = 242;
                    break;
                case 147:
                    base = 178;
                    break;
                case 148:
                    base = 101;
                    break;
                case 149:
                    base = 28;
                    break;
                case 150:
                    base = 68;
                    break;
                case 151:
                    base = 54;
                    break;
                case 152:
                    base = 222;
                    break;
                case 153:
                    base = 117;
                    break;
                case 154:
                    base = 76;
                    break;
                case 155:
                    base = 118;
                    break;
                case 156:
                    base = 65;
                    break;
                case 157:
                    base = 94;
                    break;
                case 158:
                    base = 2;
                    break;
                case 159:
                    base = 229;
                    break;
                case 160:
                    base = 70;
                    break;
                case 161:
                    base = 13;
                    break;
                case 162:
                    base = 116;
                    break;
                case 163:
                    base = 100;
                    break;
                case 164:
                    base = 150;
                    break;
                case 165:
                    base = 234;
                    break;
                case 166:
                    base = 168;
                    break;
                case 167:
                    base = 12;
                    break;
                case 168:
                    base = 254;
                    break;
                case 169:
                    base = 213;
                    break;
                case 170:
                    base = 226;
                    break;
                case 171:
                    base = 191;
                    break;
                case 172:
                    base = 152;
                    break;
                case 173:
                    base = 50;
                    break;
                case 174:
                    base = 104;
                    break;
                case 175:
                    base = 112;
                    break;
                case 176:
                    base = 73;
                    break;
                case 177:
                    base = 151;
                    break;
                case 178:
                    base = 192;
                    break;
                case 179:
                    base = 207;
                    break;
                case 180:
                    base = 91;
                    break;
                case 181:
                    base = 85;
                    break;
                case 182:
                    base = 189;
                    break;
                case 183:
                    base = 44;
                    break;
                case 184:
                    base = 185;
                    break;
                case 185:
                    base = 231;
                    break;
                case 186:
                    base = 77;
                    break;
                case 187:
                    base = 230;
                    break;
                case 188:
                    base = 203;
                    break;
                case 189:
                    base = 15;
                    break;
                case 190:
                    base = 102;
                    break;
                case 191:
                    base = 137;
                    break;
                case 192:
                    base = 3;
                    break;
                case 193:
                    base = 84;
                    break;
                case 194:
                    base = 219;
                    break;
                case 195:
                    base = 19;
                    break;
                case 196:
                    base = 32;
                    break;
                case 197:
                    base = 34;
                    break;
                case 198:
                    base = 210;
                    break;
                case 199:
                    base = 136;
                    break;
                case 200:
                    base = 82;
                    break;
                case 201:
                    base = 74;
                    break;
                case 202:
                    base = 224;
                    break;
                case 203:
                    base = 134;
                    break;
                case 204:
                    base = 138;
                    break;
                case 205:
                    base = 193;
                    break;
                case 206:
                    base = 30;
                    break;
                case 207:
                    base = 51;
                    break;
                case 208:
                    base = 241;
                    break;
                case 209:
                    base = 130;
                    break;
                case 210:
                    base = 180;
                    break;
                case 211:
                    base = 171;
                    break;
                case 212:
                    base = 122;
                    break;
                case 213:
                    base = 55;
                    break;
                case 214:
                    base = 194;
                    break;
                case 215:
                    base = 158;
                    break;
                case 216:
                    base = 133;
                    break;
                case 217:
                    base = 145;
                    break;
                case 218:
                    base = 92;
                    break;
                case 219:
                    base = 47;
                    break;
                case 220:
                    base = 237;
                    break;
                case 221:
                    base = 239;
                    break;
                case 222:
                    base = 71;
                    break;
                case 223:
                    base = 232;
                    break;
                case 224:
                    base = 216;
                    break;
                case 225:
                    base = 146;
                    break;
                case 226:
                    base = 98;
                    break;
                case 227:
                    base = 121;
                    break;
                case 228:
                    base = 227;
                    break;
                case 229:
                    base = 172;
                    break;
                case 230:
                    base = 238;
                    break;
                case 231:
                    base = 221;
                    break;
                case 232:
                    base = 24;
                    break;
                case 233:
                    base = 176;
                    break;
                case 234:
                    base = 129;
                    break;
                case 235:
                    base = 126;
                    break;
                case 236:
                    base = 35;
                    break;
                case 237:
                    base = 90;
                    break;
                case 238:
                    base = 9;
                    break;
                case 239:
                    base = 53;
                    break;
                case 240:
                    base = 208;
                    break;
                case 241:
                    base = 46;
                    break;
                case 242:
                    base = 202;
                    break;
                case 243:
                    base = 140;
                    break;
                case 244:
                    base = 200;
                    break;
                case 245:
                    base = 37;
                    break;
                case 246:
                    base = 89;
                    break;
                case 247:
                    base = 181;
                    break;
                case 248:
                    base = 131;
                    break;
                case 249:
                    base = 17;
                    break;
                case 250:
                    base = 105;
                    break;
                case 251:
                    base = 236;
                    break;
                case 252:
                    base = 33;
                    break;
                case 253:
                    base = 144;
                    break;
                case 254:
                    base = 45;
                    break;
                default:
                    base = 14;
                    break;
            }
            // Two 8-bit keys come from the seed's low and high bytes minus base, wrapped into
            // 0..255. Example: seed -22684 masks to 0xA764, so with base 225 key is 100 - 225 +
            // 256 = 131 and key2 is 167 - 225 + 256 = 198.
            int key = (seed & 0xff) - base;
            if (key < 0) {
                key += 256;
            }
            int key2 = ((seed & 0xffff) >>> 8) - base;
            if (key2 < 0) {
                key2 += 256;
            }
            // Even positions are XORed with key and odd ones with key2; after each char its key is
            // rotated right by 3 bits within a byte and mixed with the char just produced, so each
            // output depends on all earlier chars of the same parity.
            for (int i = 0; i < chars.length; i++) {
                boolean odd = i % 2 == 1;
                if (!odd) {
                    chars[i] ^= key;
                    key = (((key >>> 3) | (key << 5)) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] ^= key2;
                    key2 = (((key2 >>> 3) | (key2 << 5)) ^ chars[i]) & 0xff;
                }
            }
            // The result is interned so equal strings share one instance, then stored in its slot.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    static {
        // Fills the eleven-slot source table at class load, before any decryptString call can run.
        // The text is read as parts, each preceded by a char giving its length; the first part's
        // length is the initial partLength char value, 47 for '/', and the offset increment skips
        // the length char before each part.
        String[] strings = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '/';
        int offset = -1;
        int key = 31;
        boolean lastPart = false;
        // each part is preceded by its length; the second block uses another key
        while (true) {
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            char[] decryptedChars = part.toCharArray();
            int j = 0;
            do {
                int mask;
                // Each char is XORed with key combined with a mask that cycles through seven
                // values by position, so position 7 reuses the mask of position 0.
                switch (j % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                decryptedChars[j] = (char) (decryptedChars[j] ^ (key ^ mask));
                j++;
            } while (j < decryptedChars.length);
            // Parts land in strings in reading order, so slot numbers follow the order of the
            // parts across both texts.
            strings[count++] = new String(decryptedChars).intern();
            // When more text follows, the char right after this part gives the next part's length.
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            // After the first text runs out, the loop switches once to a second text with key 28
            // and first-part length '-' (45); lastPart ends the loop when that text runs out too.
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '-';
            offset = -1;
            key = 28;
            lastPart = true;
        }
        // The results table starts empty; decryptString fills decryptedStrings slot by slot.
        encryptedStrings = strings;
        decryptedStrings = new String[11];
    }
}
