/*
 * Paints and measures the group area that a GroupTableHeader shows above its ordinary header row,
 * where every column the table is grouped by appears as its own small header cell. Heights and
 * widths come from the header's default renderer and from the actual model under the group model.
 * They are cached in two arrays that are rebuilt lazily and dropped when the table model or column
 * model changes. Each group cell is painted at a diagonal step, offset down by the vertical
 * indention, and joined to the next one by a connection line. Group cells are addressed as -2
 * minus the group index, so the same decorators, comparator lookup and popup code can tell them
 * from ordinary view columns.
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

public class BasicGroupTableHeaderUIDelegate extends BasicAutoFilterTableHeaderUIDelegate implements GroupTableHeaderUIDelegate {

    /**
     * Styled labels indexed by group position; an entry is non-null only when the column name
     * carries styling markup, that is, when StyledLabelBuilder yields a different plain text than
     * the name itself.
     */
    private StyledLabel[] groupLabels;
    /**
     * Despite its name, this caches the preferred height of each group cell, indexed by group
     * position; -1 marks an entry not yet computed, and the array is reallocated whenever the
     * group column count changes.
     */
    private int[] groupedWidths;
    /**
     * Preferred width of every column of the actual model, indexed by actual model column; null
     * means stale, and it is rebuilt on the next paint or width query.
     */
    private int[] actualModelWidths;

    /**
     * Column index handed to the header renderer when it renders a group cell rather than an
     * ordinary view column; group cell indexes passed to decorators follow the same pattern, -2
     * minus the group position.
     */
    final public static int GROUP_COLUMN_RESERVED = -2;

    // key table used to derive the per-string decryption seeds
    private static final int[] STRING_KEY_TABLE = {
            171, 233, 212, 7, 33, 206, 150, 0, 133, 146,
            225, 184, 59, 198, 17, 254, 2, 158, 103, 50,
            169, 217, 30, 175, 234, 181, 64, 51, 58, 60,
            53, 195, 136, 167, 204, 84, 81, 112, 82, 55,
            235, 65, 179, 252, 18, 197, 37, 41, 43, 111,
            255, 174, 193, 95, 180, 223, 219, 67, 126, 177,
            140, 124, 142, 170, 54, 20, 172, 151, 49, 1,
            83, 202, 141, 63, 230, 236, 168, 24, 46, 248,
            186, 15, 76, 72, 214, 155, 152, 220, 208, 211,
            113, 205, 97, 121, 77, 42, 19, 149, 145, 176,
            148, 89, 69, 159, 68, 32, 132, 228, 153, 13,
            187, 23, 114, 94, 243, 210, 253, 79, 25, 147,
            207, 137, 109, 203, 99, 36, 105, 224, 14, 3,
            61, 190, 162, 101, 200, 90, 45, 96, 245, 6,
            91, 192, 75, 246, 238, 104, 139, 9, 249, 173,
            134, 194, 117, 28, 188, 86, 241, 106, 56, 29,
            70, 196, 216, 215, 199, 123, 157, 66, 164, 144,
            250, 130, 143, 154, 138, 93, 102, 226, 57, 107,
            35, 10, 242, 189, 110, 247, 11, 80, 227, 34,
            119, 213, 240, 163, 218, 166, 116, 85, 52, 88,
            26, 128, 201, 183, 115, 156, 47, 118, 131, 92,
            161, 40, 16, 129, 209, 191, 178, 44, 5, 165,
            87, 135, 122, 12, 27, 78, 74, 8, 39, 185,
            222, 31, 71, 221, 231, 229, 21, 237, 160, 232,
            100, 108, 4, 182, 239, 251, 125, 48, 98, 22,
            127, 38, 120, 244, 62, 73
    };

    /**
     * Both arrays share one index space: the first holds masked entries, the second caches each
     * unmasked result so every entry is worked out at most once.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    static {
        String[] table = new String[11];
        int count = unpackStrings(table, 0, "", 95);
        unpackStrings(table, count, "", 24);
        encryptedStrings = table;
        decryptedStrings = new String[11];
    }

    /**
     * Splits a packed string into its entries and unmasks each of them. Every entry after the first one is
     * prefixed by a character holding its length.
     */
    private static int unpackStrings(String[] table, int count, String packed, int key) {
        int[] mask = {23, 107, 92, 110, 51, 21, 31};
        int entryLength = '.';
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + entryLength).toCharArray();
            int j = 0;
            do {
                // Each character is XORed with the key combined with a seven-entry mask that
                // cycles by position within the entry.
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            index += entryLength;
            if (index >= packed.length()) {
                return count;
            }
            entryLength = packed.charAt(index);
        }
    }

    public BasicGroupTableHeaderUIDelegate(JTableHeader header, CellRendererPane rendererPane) {
        super(header, rendererPane);
    }

    /**
     * Paints the background of group area during painting.
     */
    protected void paintGroupAreaBackground(Graphics g) {
        // Fills the band from the top margin down to the start of the ordinary header row minus
        // the bottom margin, between the leading and trailing margins; nothing is painted when no
        // group area background is set.
        Color oldColor = g.getColor();
        Color background = ((GroupTableHeader) header).getGroupAreaBackground();
        if (background != null) {
            g.setColor(background);
            int leadingMargin = getLeadingMargin();
            int top = ((GroupTableHeader) header).getMargin().top;
            // getActualHeaderY is where the ordinary header row begins, so this height covers the
            // group area only.
            int height = ((GroupTableHeader) header).getActualHeaderY() - ((GroupTableHeader) header).getMargin().bottom - top;
            int width = header.getWidth() - leadingMargin - getTrailingMargin();
            g.fillRect(leadingMargin, top, width, height);
            g.setColor(oldColor);
        }
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // The ordinary header row is painted first by the superclass; the group area is painted on
        // top of its upper part.
        super.paint(g, c);

        // This flag first means that the group header is enabled and is then reused for the
        // component orientation.
        boolean isLeftToRight = header instanceof GroupTableHeader && ((GroupTableHeader) header).isGroupHeaderEnabled();
        if (isLeftToRight) {
            // The painting context is published as a client property for the duration of the group
            // painting and removed in the finally block, so renderers only see it while group
            // cells are drawn.
            header.putClientProperty(decryptString(29131, 29721), getPaintingContext());
            try {
                paintGroupAreaBackground(g);
                isLeftToRight = header.getComponentOrientation().isLeftToRight();
                GroupModelProvider model = (GroupModelProvider) TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
                // The group cells need getActualModel to turn a group column into a column name,
                // so painting stops here when the group model is not a wrapper.
                if (!(model instanceof TableModelWrapper)) {
                    return;
                }

                if (actualModelWidths == null) updateActualModelWidths();

                int startX = getLeadingMargin();
                int startY = ((GroupTableHeader) header).getMargin().top;

                // Find all the groupByColumn and its corresponding group column, display them.
                int groupColumnCount = model.getGroupColumnCount();
                // This local array shadows the field of the same name; it collects the horizontal
                // space of each group cell for the header, while the field keeps the cell heights.
                int[] groupedWidths = new int[groupColumnCount];
                for (int i = 0; i < groupColumnCount; i++) {
                    int each = model.getGroupColumnAt(i);
                    int rollOverGroupColumn = ((GroupTableHeader) header).getRollOverGroupColumn();

                    // The header reports the group position under the mouse, so comparing with the
                    // loop index marks that cell as both pressed and rolled over.
                    boolean isRollOver = rollOverGroupColumn == i;

                    // Right to left, x starts from the right edge and the rectangle is later
                    // shifted left by its width, so its right edge sits startX from the header's
                    // right side.
                    int x = isLeftToRight ? startX : header.getWidth() - startX;
                    // group column uses the preferred width from the actual model
                    int width = getActualModelPreferredWidth(each);

                    Rectangle rect = new Rectangle(x,
                            startY,
                            width,
                            getGroupColumnPreferredHeight(i));

                    if (!isLeftToRight)
                        rect.x -= rect.width;

                    paintColumnHeader(g, rect, i, ((TableModelWrapper) model).getActualModel().getColumnName(each), isRollOver, isRollOver);

                    if (i < groupColumnCount - 1 && ((GroupTableHeader) header).isConnectionLineVisible()) {
                        paintConnectionLine(g, rect);
                    }

                    // Each cell takes its width plus both margins; with a width of 75 and left and
                    // right margins of 2 and 3, groupedWidths[i] is 80 and the next cell starts 80
                    // pixels further along.
                    groupedWidths[i] = rect.width + ((GroupTableHeader) header).getMargin().left + ((GroupTableHeader) header).getMargin().right;

                    startX += groupedWidths[i];
                    // Moving down by the full height and then back by the indent offset leaves the
                    // next cell lower by the indention; with heights of 20 and an indention of 6
                    // the offset is 14, so the next cell starts 6 pixels lower.
                    startY += getGroupColumnPreferredHeight(i);

                    if (i != groupColumnCount - 1) {
                        startY -= getVerticalIndentOffset(i + 1);
                    }
                }
                ((GroupTableHeader) header).setGroupedWidths(groupedWidths);

                // With no grouping yet, a prompt text from the header's resources is drawn in the
                // empty group area, using the label font if one is set.
                if (groupColumnCount == 0) {
                    Color oldColor = g.getColor();
                    Font oldFont = g.getFont();
                    if (((GroupTableHeader) header).getLabelFont() != null) {
                        g.setFont(((GroupTableHeader) header).getLabelFont());
                    }
                    g.setColor(((GroupTableHeader) header).getGroupAreaForeground());
                    int indent = 5;
                    String groupAreaText = ((GroupTableHeader) header).getResourceString(decryptString(29123, -3678));
                    if (!isLeftToRight) {
                        // Right to left, the text is right aligned with the same 5 pixel gap from
                        // the header's right edge.
                        indent = header.getWidth() - SwingUtilities.computeStringWidth(g.getFontMetrics(), groupAreaText) - indent;
                    }
                    // The baseline sits 5 pixels above the bottom margin of the group area.
                    g.drawString(groupAreaText, indent, ((GroupTableHeader) header).getActualHeaderY() - 5 - ((GroupTableHeader) header).getMargin().bottom);
                    g.setColor(oldColor);
                    g.setFont(oldFont);
                }
            }
            finally {
                header.putClientProperty(decryptString(29128, 31211), null);
            }
        }
    }

    /**
     * Paints a column header in the group area.
     *
     * @param g          the graphics
     * @param newRect    the size and position of the component used for rendering the cell.
     * @param column     the column index.
     * @param value      the value of the component.
     * @param isPressed  if the header is pressed.
     * @param isRollOver if the header is rolled over.
     */
    protected void paintColumnHeader(Graphics g, Rectangle newRect, int column, Object value, boolean isPressed, boolean isRollOver) {
        // Always passes true, so the header's cell decorators are painted on group cells as well.
        paintHeaderCell(g, newRect, column, value, isPressed, isRollOver, true);
    }

    /**
     * Renders one group cell through the header's default renderer, then overlays a styled label
     * if the column has one, then lets every cell decorator paint. The client properties set first
     * tell the renderer which group cell and which pressed and rollover state it is painting; they
     * are cleared in the finally block even if painting fails.
     */
    protected void paintHeaderCell(Graphics g, Rectangle newRect, int column, Object value, boolean isPressed, boolean isRollOver, boolean paintFilterComponent) {
        header.putClientProperty(decryptString(29129, 31595), column);
        header.putClientProperty(decryptString(29132, -25139), new Object[]{isPressed, isRollOver});
        try {
            TableCellRenderer renderer = header.getDefaultRenderer();
            // Row 0 with column GROUP_COLUMN_RESERVED marks the call as a group cell; isPressed
            // and isRollOver are passed in the renderer's isSelected and hasFocus slots.
            Component c = renderer.getTableCellRendererComponent(header.getTable(), value, isPressed, isRollOver, 0, GROUP_COLUMN_RESERVED);

            c.setEnabled(header.isEnabled());
            c.applyComponentOrientation(header.getComponentOrientation());

            // The decorator insets for this group cell are asked for with index -2 minus the group
            // position.
            Insets insets = getBorderInsets(g, -2 - column, newRect);
            JComponent gradientButton = null;
            if (insets != null) {
                Border border = createDecoratorBorder(insets, ((JComponent) c).getBorder());
                ((JComponent) c).setBorder(border);
                // When the component does not keep the border it was given, it is wrapped in a
                // panel whose empty border supplies the decorator insets instead.
                if (border != ((JComponent) c).getBorder()) {
                    gradientButton = new JPanel(new BorderLayout());
                    gradientButton.add(c);
                    gradientButton.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
                }
            }
            // A styled label replaces the plain column name, so the renderer's own text is blanked
            // before painting to keep the two from overlapping.
            if (groupLabels != null && column < groupLabels.length && groupLabels[column] != null && c instanceof JLabel) {
                ((JLabel) c).setText("");
            }
            if (gradientButton != null) {
                setupForAutoFilterPanel(gradientButton, -1, -1, newRect);
                rendererPane.paintComponent(g, gradientButton, header, newRect.x, newRect.y, newRect.width, newRect.height, true);
                // The painted component is removed from the renderer pane right after painting so
                // that no renderer stays attached to it.
                rendererPane.remove(gradientButton);
                cleanupForAutoFilterPanel(gradientButton, -1, -1, newRect);
            }
            else {
                setupForAutoFilterPanel(c, -1, -1, newRect);
                rendererPane.paintComponent(g, c, header, newRect.x, newRect.y, newRect.width, newRect.height, true);
                rendererPane.remove(c);
                cleanupForAutoFilterPanel(c, -1, -1, newRect);
            }

            // The styled label is painted into the renderer's bounds minus its border insets, so
            // it lines up with where the blanked text would have been.
            if (groupLabels != null && column < groupLabels.length && groupLabels[column] != null && c instanceof JLabel) {
                StyledLabel label = groupLabels[column];
                int x = newRect.x;
                int y = newRect.y;
                int width = newRect.width;
                int height = newRect.height;
                Border border = ((JLabel) c).getBorder();
                Insets paintingInsets = null;
                if (border != null) {
                    paintingInsets = border.getBorderInsets(c);
                }
                if (paintingInsets != null) {
                    y += paintingInsets.top;
                    height -= paintingInsets.top + paintingInsets.bottom;
                    width -= paintingInsets.left + paintingInsets.right;
                    if (header.getComponentOrientation().isLeftToRight()) {
                        x += paintingInsets.left;
                    }
                    else {
                        x += paintingInsets.right;
                    }
                }
                label.setOpaque(false);
                copyInfo(c, label);
                label.setSize(width, height);
                setupForAutoFilterPanel(label, -1, -1, new Rectangle(x, y, width, height));

                // The label's preferred width is forced to the cell width while painting so its
                // text lays out within the cell; the old value is restored in the finally block.
                int preferredWidth = label.getPreferredWidth();
                try {
                    label.setPreferredWidth(width);
                    rendererPane.paintComponent(g, label, header, x, y, width, height);
                    rendererPane.remove(label);
                }
                finally {
                    label.setPreferredWidth(preferredWidth);
                }
                cleanupForAutoFilterPanel(label, -1, -1, new Rectangle(x, y, width, height));
            }

            // Each decorator gets the whole cell when it reports no insets and otherwise the part
            // of the cell left by earlier decorators; the remaining bounds shrink by each
            // decorator's insets in turn.
            if (header instanceof SortableTableHeader && paintFilterComponent) {
                Rectangle newRect2 = new Rectangle(newRect);
                TableHeaderCellDecorator[] cellDecorators = ((SortableTableHeader) header).getCellDecorators();
                for (TableHeaderCellDecorator cellDecorator : cellDecorators) {
                    if (cellDecorator != null) {
                        Insets insets1 = cellDecorator.getInsets(g, header, -2 - column, newRect2);
                        Rectangle r = insets1 == null ? new Rectangle(newRect) : new Rectangle(newRect2);
                        cellDecorator.paint(g, header, -2 - column, r, getBean(decoratorState, r, insets1));
                        newRect2 = getRemainingBounds(newRect2, insets1);
                    }
                }
            }
        }
        finally {
            header.putClientProperty(decryptString(29129, 31595), null);
            header.putClientProperty(decryptString(29133, -27719), null);
        }
    }

    /**
     * Leading margin is the left margin in left-to-right orientation and the right margin
     * otherwise; it is 0 when the header is not a GroupTableHeader.
     */
    private int getLeadingMargin() {
        boolean isLeftToRight = header instanceof GroupTableHeader;
        if (isLeftToRight) {
            isLeftToRight = header.getComponentOrientation().isLeftToRight();
            return isLeftToRight ? ((GroupTableHeader) header).getMargin().left : ((GroupTableHeader) header).getMargin().right;
        }
        return 0;
    }

    /**
     * Mirror of getLeadingMargin: the right margin left to right, the left margin right to left,
     * and 0 for other headers.
     */
    private int getTrailingMargin() {
        boolean isLeftToRight = header instanceof GroupTableHeader;
        if (isLeftToRight) {
            isLeftToRight = header.getComponentOrientation().isLeftToRight();
            return isLeftToRight ? ((GroupTableHeader) header).getMargin().right : ((GroupTableHeader) header).getMargin().left;
        }
        return 0;
    }

    /**
     * How far the next group cell climbs back up onto the previous one: half its height when the
     * vertical indention is negative, otherwise its height minus the indention; for a height of 20
     * and an indention of 6 this is 14.
     */
    private int getVerticalIndentOffset(int column) {
        int indention = ((GroupTableHeader) header).getVerticalIndention();
        if (indention < 0)
            return getGroupColumnPreferredHeight(column) / 2;
        else
            return getGroupColumnPreferredHeight(column) - ((GroupTableHeader) header).getVerticalIndention();
    }

    /**
     * The line color comes from UIManager and falls back to gray when that key has no value.
     */
    private Color getConnectionLineColor() {
        Color color = UIManager.getColor(decryptString(29121, -14982));
        if (color == null) {
            color = Color.GRAY;
        }
        return color;
    }

    protected void paintConnectionLine(Graphics g, Rectangle newRect) {
        // no line for a vertical indention of 0 or 1
        if (header instanceof GroupTableHeader && !(((GroupTableHeader) header).getVerticalIndention() < 2 && ((GroupTableHeader) header).getVerticalIndention() >= 0)) {
            Color color = getConnectionLineColor();
            Color oldColor = g.getColor();
            if (color != null) {
                g.setColor(color);
            }
            if (header.getComponentOrientation().isLeftToRight()) {
                // Left to right, a 2 pixel stub drops from 6 pixels inside the cell's right edge,
                // then a horizontal line runs past the right edge by the left margin, toward the
                // next cell.
                g.drawLine(newRect.x + newRect.width - 6, newRect.y + newRect.height, newRect.x + newRect.width - 6, newRect.y + newRect.height + 2);
                g.drawLine(newRect.x + newRect.width - 6, newRect.y + newRect.height + 2, newRect.x + newRect.width + ((GroupTableHeader) header).getMargin().left, newRect.y + newRect.height + 2);
            }
            else {
                // Right to left, the same shape is mirrored from 6 pixels inside the left edge and
                // runs leftward by the left margin.
                g.drawLine(newRect.x + 6, newRect.y + newRect.height, newRect.x + 6, newRect.y + newRect.height + 2);
                g.drawLine(newRect.x + 6, newRect.y + newRect.height + 2, newRect.x - ((GroupTableHeader) header).getMargin().left, newRect.y + newRect.height + 2);
            }
            g.setColor(oldColor);
        }
    }

    /**
     * Rebuilds groupLabels from the current group columns; invalid column indexes and null column
     * names leave a null entry, and an empty array is stored when the table, its model or a
     * wrapper model is missing.
     */
    private void updateGroupLabels(GroupModelProvider model) {
        groupLabels = null;
        if (header.getTable() != null && header.getTable().getModel() != null) {
            if (!(model instanceof TableModelWrapper)) {
                groupLabels = new StyledLabel[0];
                return;
            }

            int groupColumnCount = model.getGroupColumnCount();
            TableModel tableModel = ((TableModelWrapper) model).getActualModel();
            groupLabels = new StyledLabel[groupColumnCount];
            for (int column = 0; column < groupColumnCount; column++) {
                int groupColumn = model.getGroupColumnAt(column);
                if (groupColumn < 0 || groupColumn >= tableModel.getColumnCount())
                    continue; // invalid column
                String text = tableModel.getColumnName(groupColumn);
                if (text == null) continue;
                StyledLabel styledLabel = StyledLabelBuilder.createStyledLabel(text);
                // A label is kept only when styling markup changed the visible text; plain names
                // are left to the renderer.
                if (!JideSwingUtilities.equals(text, styledLabel.getText())) {
                    groupLabels[column] = styledLabel;
                }
            }
        }
        else {
            groupLabels = new StyledLabel[0];
        }
    }

    /**
     * Height of the ordinary header row alone, as the superclass measures it, without the group
     * area.
     */
    public int getActualHeaderHeight() {
        return super.getPreferredSize(header).height;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // The group area is added on top of the ordinary header height only when grouping is
        // enabled, a group model is found and the base height is positive.
        Dimension preferredSize = super.getPreferredSize(c);

        if (header instanceof GroupTableHeader && header.getTable() != null && ((GroupTableHeader) header).isGroupHeaderEnabled()) {
            TableModel actualModel = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
            if (actualModel instanceof GroupModelProvider) {
                if (preferredSize.height > 0) {
                    Insets margin = ((GroupTableHeader) header).getMargin();
                    preferredSize.height += margin.top + margin.bottom;

                    int groupColumnCount = ((GroupModelProvider) actualModel).getGroupColumnCount();
                    if (groupColumnCount >= 1) {
                        // The first group cell counts in full and each later one only adds what
                        // sticks out below the previous one; with a base of 20, margins of 2 and
                        // 2, two cells of height 20 and an indention of 6, the result is 20 + 4 +
                        // 20 + (20 - 14) = 50.
                        preferredSize.height += getGroupColumnPreferredHeight(0);
                        for (int i = 1; i < groupColumnCount; i++) {
                            preferredSize.height += getGroupColumnPreferredHeight(i) - getVerticalIndentOffset(i);
                        }
                    }
                    else {
                        // no group column yet, reserve room for the group area label
                        preferredSize.height += ((GroupTableHeader) header).getLabelHeight() <= 0 ? preferredSize.height : ((GroupTableHeader) header).getLabelHeight();
                    }
                }
            }
        }

        return preferredSize;
    }

    /**
     * Gets preferred height of the group column.
     *
     * @param column the group column index.
     * @return the preferred height.
     */
    @Override
    public int getGroupColumnPreferredHeight(int column) {
        // Returns -1 whenever the height cannot be measured: no header or table, no group model, a
        // group model that is not a wrapper, or a position outside the group columns.
        if (header == null) {
            return -1;
        }
        if (header.getTable() == null) {
            return -1;
        }
        TableModel model = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
        if (!(model instanceof GroupModelProvider)) {
            return -1;
        }

        if (!(model instanceof TableModelWrapper)) {
            return -1;
        }

        int groupColumnCount = ((GroupModelProvider) model).getGroupColumnCount();

        // The cache is reallocated and reset to -1 whenever the group column count has changed, so
        // stale heights of removed groups are never returned.
        if (groupedWidths == null) {
            groupedWidths = new int[groupColumnCount];
            Arrays.fill(groupedWidths, -1);
        }
        else if (groupedWidths.length != groupColumnCount) {
            groupedWidths = new int[groupColumnCount];
            Arrays.fill(groupedWidths, -1);
        }

        if (column < 0 || column >= groupColumnCount) {
            return -1;
        }

        if (groupedWidths[column] < 0) {
            // Styled labels are rebuilt lazily when they were cleared or do not yet cover this
            // position.
            if (groupLabels == null || column >= groupLabels.length) {
                updateGroupLabels((GroupModelProvider) model);
            }
            TableCellRenderer borderlessCellRenderer = header.getDefaultRenderer();
            if (borderlessCellRenderer == null) {
                // Without a renderer nothing is measured and the uncomputed -1 is returned.
                return groupedWidths[column];
            }
            int each = ((GroupModelProvider) model).getGroupColumnAt(column);
            if (each >= 0 && each < ((TableModelWrapper) model).getActualModel().getColumnCount()) {
                // The height is measured with the same renderer call used for painting, so
                // measurement and painting agree.
                Component c = borderlessCellRenderer.getTableCellRendererComponent(header.getTable(), ((TableModelWrapper) model).getActualModel().getColumnName(each), false, false, 0, GROUP_COLUMN_RESERVED);
                Dimension preferredSize = c.getPreferredSize();
                if (groupLabels != null && column < groupLabels.length && column >= 0 && groupLabels[column] != null && c instanceof JLabel) {
                    StyledLabel label = groupLabels[column];

                    // A styled label wraps within the width of its actual model column minus the
                    // border insets, which makes its height depend on that width.
                    int preferredWidth = getActualModelPreferredWidth(each);

                    // the label only gets the width inside the border insets
                    Border border = ((JComponent) c).getBorder();
                    Insets paintingInsets;
                    if (border == null) {
                        // Without a border, default insets from UIManager stand in for the border
                        // insets.
                        paintingInsets = UIManager.getInsets(decryptString(29135, 26029));
                    }
                    else {
                        paintingInsets = border.getBorderInsets(c);
                    }
                    if (paintingInsets != null) {
                        preferredWidth -= paintingInsets.left + paintingInsets.right;
                    }

                    int oldPreferredWidth = label.getPreferredWidth();
                    try {
                        copyInfo(c, label);
                        label.setPreferredWidth(preferredWidth);
                        // The label is sized to the target width with zero height so that
                        // getPreferredSize reports the height needed at that width; the old
                        // preferred width is restored afterwards.
                        label.setSize(new Dimension(preferredWidth, 0));
                        preferredSize = label.getPreferredSize();
                    }
                    finally {
                        label.setPreferredWidth(oldPreferredWidth);
                    }
                    if (paintingInsets != null) {
                        preferredSize.height += paintingInsets.top + paintingInsets.bottom;
                    }
                }
                // Only valid group columns get cached; an out-of-range actual column returns -1
                // without caching, so it is measured again next time.
                groupedWidths[column] = preferredSize.height;
                return preferredSize.height;
            }
            return -1;
        }
        else {
            return groupedWidths[column];
        }
    }

    /**
     * Gets the preferred width of the column in the model.
     *
     * @param i the column index in the actual model, which may differ from the column index in any of the wrapper
     *          table models.
     * @return the preferred width of the model.
     */
    @Override
    public int getActualModelPreferredWidth(int i) {
        // Widths are rebuilt lazily; a column outside the array, or no array at all because no
        // wrapped group model exists, gets the default width of 75.
        if (actualModelWidths == null) {
            updateActualModelWidths();
        }
        return actualModelWidths != null && i < actualModelWidths.length && i >= 0 ? actualModelWidths[i] : 75;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);

        // Widths are dropped only for a null event or a header-row update of all columns, which is
        // how structure changes are signalled; a compound event counts only if its original model
        // changed.
        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW && e.getColumn() == TableModelEvent.ALL_COLUMNS && e.getType() == TableModelEvent.UPDATE) {
            if (e instanceof CompoundTableModelEvent) {
                if (((CompoundTableModelEvent) e).isOriginalChanged()) {
                    invalidateActualModelWidths();
                }
            }
            else {
                invalidateActualModelWidths();
            }
        }
    }

    /**
     * Fills actualModelWidths for every actual model column: columns shown in the table take their
     * current column width, hidden columns used for grouping take the renderer's preferred width,
     * and any other column keeps 75.
     */
    private void updateActualModelWidths() {
        if (header == null) {
            return;
        }
        if (header.getTable() == null) {
            return;
        }
        TableModel model = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
        if (!(model instanceof GroupModelProvider)) {
            return;
        }
        if (!(model instanceof TableModelWrapper)) {
            return;
        }
        TableModel actual = ((TableModelWrapper) model).getActualModel();

        // The array is reallocated and reset to 75 only when the actual model's column count
        // changes; otherwise earlier values are overwritten in place.
        if (actualModelWidths == null) {
            actualModelWidths = new int[actual.getColumnCount()];
            Arrays.fill(actualModelWidths, 75);
        }
        else if (actualModelWidths.length != actual.getColumnCount()) {
            actualModelWidths = new int[actual.getColumnCount()];
            Arrays.fill(actualModelWidths, 75);
        }

        // update the actualModelWidths with visible columns
        for (int i = 0; i < actualModelWidths.length; i++) {
            // A non-negative result means the actual column is reachable through the table's model
            // chain, so its on-screen width is used when it is in the column model.
            int column = TableModelWrapperUtils.getColumnAt(header.getTable().getModel(), actual, i);
            if (column >= 0) {
                int viewColumn = header.getTable().convertColumnIndexToView(column);
                if (viewColumn >= 0 && viewColumn < header.getColumnModel().getColumnCount()) {
                    actualModelWidths[i] = header.getColumnModel().getColumn(viewColumn).getWidth();
                }
                // A reachable column whose view index is out of range keeps its previous value
                // rather than being measured.
                continue;
            }

            // columns not visible in the table but used as group columns get a width from their renderer
            int groupColumnCount = ((GroupModelProvider) model).getGroupColumnCount();
            int groupColumn = -1;
            // Finds which group position, if any, this hidden column occupies; a hidden column
            // that is not grouped is skipped.
            for (int j = 0; j < groupColumnCount; j++) {
                int _col = ((GroupModelProvider) model).getGroupColumnAt(j);
                if (_col == i) {
                    groupColumn = j;
                    break;
                }
            }
            if (groupColumn < 0) {
                continue;
            }

            // The group position is published while the renderer is asked for the width and
            // removed in the finally block.
            header.putClientProperty(decryptString(29120, -5033), groupColumn);
            try {
                TableCellRenderer renderer = header.getDefaultRenderer();
                if (renderer != null) {
                    JTable table = header.getTable();
                    Component c = renderer.getTableCellRendererComponent(table, actual.getColumnName(i), false, false, -1, -1);
                    // Renderer width plus the table's intercell spacing, plus the left and right
                    // insets of every decorator, gives the room needed for the text and the
                    // decorator icons.
                    int preferredWidth = c.getPreferredSize().width + table.getIntercellSpacing().width;
                    if (header instanceof SortableTableHeader) {
                        // add the space taken by the cell decorators
                        TableHeaderCellDecorator[] cellDecorators = ((SortableTableHeader) header).getCellDecorators();
                        for (TableHeaderCellDecorator cellDecorator : cellDecorators) {
                            Insets insets = cellDecorator.getInsets(null, header, -2 - groupColumn, new Rectangle());
                            if (insets != null) {
                                preferredWidth += insets.left + insets.right;
                            }
                        }
                    }
                    // The measured width only ever raises the stored value, so a hidden group
                    // column is at least as wide as the default 75.
                    if (preferredWidth >= actualModelWidths[i]) {
                        actualModelWidths[i] = preferredWidth;
                    }
                }
            }
            finally {
                header.putClientProperty(decryptString(29129, 31595), null);
            }
        }
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
        super.columnAdded(e);
        // Adding, removing or resizing columns changes the widths, so the cache is dropped and
        // rebuilt on the next use.
        invalidateActualModelWidths();
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        super.columnRemoved(e);
        invalidateActualModelWidths();
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        super.columnMarginChanged(e);
        invalidateActualModelWidths();
    }

    private void invalidateActualModelWidths() {
        // Clearing to null is enough; paint and getActualModelPreferredWidth rebuild the array on
        // demand.
        actualModelWidths = null;
    }

    @Override
    void clearGroupLabels() {
        super.clearGroupLabels();
        // Null makes getGroupColumnPreferredHeight rebuild the labels the next time a height is
        // needed.
        groupLabels = null;
    }

    @Override
    void resetGroupedWidths(boolean keepFilterComponents, boolean clearCache) {
        super.resetGroupedWidths(keepFilterComponents, clearCache);
        if (groupedWidths != null) {
            // only the entries with styled labels are reset when the sizes still match
            if (clearCache && groupLabels != null && groupLabels.length == groupedWidths.length) {
                for (int i = 0; i < groupLabels.length; i++) {
                    if (groupLabels[i] != null)
                        groupedWidths[i] = -1;
                }
            }
            else {
                groupedWidths = null;
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        // Rollover tracking for group cells only runs when the group header is enabled, the table
        // exists and a filterable model lies under the group model.
        if (!(header instanceof GroupTableHeader && ((GroupTableHeader) header).isGroupHeaderEnabled())) {
            return;
        }
        if (header.getTable() == null) {
            return;
        }

        TableModel stm = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
        if (stm == null) return;

        stm = TableModelWrapperUtils.getActualTableModel(stm, FilterableTableModel.class);
        if (stm == null) return;

        // The group position under the mouse is stored as a client property and the header is
        // repainted so the rollover highlight follows the mouse.
        header.putClientProperty(decryptString(29130, -20179), (((GroupTableHeader) header).groupedColumnAtPoint(e.getPoint())));
        header.invalidate();
        header.repaint();
    }

    @Override
    protected boolean isOverGroupedHeader(Point p) {
        // Besides the superclass's check, a point counts as over a group cell only inside the
        // strip that the filter decorator reserves at the cell's trailing edge.
        if (super.isOverGroupedHeader(p)) return true;

        Object clientProperty = this.header.getClientProperty(decryptString(29134, -18369));
        if (clientProperty instanceof Integer) {
            if (header instanceof GroupTableHeader) {
                int groupColumn = (Integer) clientProperty;
                if (groupColumn < 0)
                    return false;
                Rectangle r = ((GroupTableHeader) header).getGroupedHeaderRect(groupColumn);
                Insets insets = ((AutoFilterTableHeader) header).getFilterableTableHeaderCellDecorator().getInsets(null, header, -2 - groupColumn, r);
                if (insets != null) {
                    int leftGap = header.getComponentOrientation().isLeftToRight() ? insets.left : insets.right;
                    int rightGap = header.getComponentOrientation().isLeftToRight() ? insets.right : insets.left;
                    if (header.getComponentOrientation().isLeftToRight()) {
                        // Left to right the strip is the right inset at the right edge; with r.x
                        // of 10, a width of 80 and a right inset of 16, x from 74 up to 90 is
                        // inside it.
                        return p.x >= r.x + r.width - rightGap && p.x < r.x + r.width && p.y >= r.y && p.y < r.y + r.height;
                    }
                    else {
                        // Right to left the strip sits at the left edge and uses the right inset
                        // as its width.
                        return p.x >= r.x && p.x < r.x + leftGap && p.y >= r.y && p.y < r.y + r.height;
                    }
                }
            }
        }
        return false;
    }

    @Override
    Comparator getColumnComparator() {
        // A non-negative active column is an ordinary header column, handled by the superclass;
        // otherwise the popup is for a group cell.
        if (activeColumn >= 0) {
            return super.getColumnComparator();
        }
        Object clientProperty = header.getClientProperty(decryptString(29130, -20179));
        if (clientProperty instanceof Integer) {
            // Group position 0 becomes popup column -2, position 1 becomes -3 and so on;
            // getPopupLocation reverses this to find the cell.
            popupColumn = -2 - (Integer) clientProperty;
        }

        GroupModelProvider model = (GroupModelProvider) TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), GroupModelProvider.class);
        if (!(model instanceof TableModel)) {
            return null;
        }
        if (!(model instanceof TableModelWrapper)) {
            return null;
        }
        int modelIndex = model.getGroupColumnAt((Integer) clientProperty);
        // The fields used by the superclass's filter popup are filled in for the group column: the
        // filterable and groupable models, the column indexes in each model, and the actual model.
        filterableModel = (IFilterableTableModel) TableModelWrapperUtils.getActualTableModel((TableModel) model, IFilterableTableModel.class);
        filterableColumn = TableModelWrapperUtils.getActualColumnAt(((TableModelWrapper) model).getActualModel(), modelIndex, filterableModel);
        groupableModel = (GroupableTableModel) TableModelWrapperUtils.getActualTableModel((TableModel) model, GroupableTableModel.class);
        modelColumn = modelIndex;
        actualModel = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel());
        actualColumn = TableModelWrapperUtils.getActualColumnAt((TableModel) model, modelIndex);

        // When the grouped column is still reachable in the view, its comparator comes from the
        // sortable model's column class and context, or from the filterable model's class when
        // that is not a SortableTableModel.
        int viewColumn = TableModelWrapperUtils.getColumnAt(header.getTable().getModel(), ((TableModelWrapper) model).getActualModel(), modelIndex);
        if (viewColumn >= 0) {
            ISortableTableModel sortableTableModel = (ISortableTableModel) TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), ISortableTableModel.class);
            int actualModelIndex = TableModelWrapperUtils.getActualColumnAt(header.getTable().getModel(), viewColumn, sortableTableModel);
            if (!(sortableTableModel instanceof SortableTableModel)) {
                return ObjectComparatorManager.getComparator(filterableModel.getColumnClass(filterableColumn));
            }
            return ObjectComparatorManager.getComparator(sortableTableModel.getColumnClass(actualModelIndex), ((SortableTableModel) sortableTableModel).getColumnComparatorContext(actualModelIndex));
        }
        else {
            // A grouped column that is not reachable in the view takes the comparator from the
            // DefaultGroupTableModel, and null is returned for any other group model.
            if (model instanceof DefaultGroupTableModel) {
                return ((DefaultGroupTableModel) model).getComparator(modelIndex);
            }
        }
        return null;
    }

    @Override
    protected Point getPopupLocation() {
        // A non-negative popup column is an ordinary header column and uses the superclass's
        // placement.
        if (popupColumn >= 0)
            return super.getPopupLocation();

        // The popup border's insets are added to the offsets so the border is counted when
        // aligning and flipping the popup.
        int menuWidthDiff = 0, menuHeightDiff = 0;
        Border border = popupSettings.getPopupBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(popup);
            if (insets != null) {
                menuWidthDiff += insets.left + insets.right;
                menuHeightDiff += insets.top + insets.bottom;
            }
        }

        Rectangle r = ((GroupTableHeader) header).getGroupedHeaderRect(-2 - popupColumn);
        Point p = new Point(r.x, r.y + r.height);
        SwingUtilities.convertPointToScreen(p, header);
        Dimension d = popup.getPreferredSize();
        // The popup is right aligned with the group cell: with r.x of 100, a width of 80, a popup
        // width of 150 and border insets of 4, p.x is 100 - 70 - 4 = 26.
        p.x -= (d.width - r.width) + menuWidthDiff;        // right aligned
        int desiredY = p.y + d.height;
        Rectangle paintBounds = PortingUtils.getContainingScreenBounds(new Rectangle(p, d), true);
        int screenHeight = paintBounds.y + paintBounds.height;
        // When the popup would run past the bottom of the screen holding it, it opens above the
        // cell instead.
        if (desiredY > screenHeight) {        // up
            p.y -= d.height + r.height + menuHeightDiff;
        }

        // The final position is adjusted to lie within the screen bounds.
        Rectangle adjustedBounds = PortingUtils.containsInScreenBounds(header, new Rectangle(p, d));
        p.x = adjustedBounds.x;
        p.y = adjustedBounds.y;

        return p;
    }

    /**
     * Decrypts an entry of the string table; the result is cached.
     */
    private static String decryptString(int id, int key) {
        // The id is XORed with a constant to give the table index; the result is cached per index.
        int index = (id ^ 0x71c9) & 0xffff;
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The seed for this entry is picked from the key table by the low byte of the entry's
            // first character.
            int seed = STRING_KEY_TABLE[chars[0] & 0xff];
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The low byte of key, minus the seed and wrapped into 0 to 255, unmasks even
            // positions; the second byte, treated the same way, unmasks odd positions.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ evenKey);
                    // After each character each running key is rotated right by 3 bits within the
                    // byte and mixed with the just unmasked character, so every character depends
                    // on all earlier ones of the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
                }
                else {
                    chars[j] = (char) (chars[j] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
                }
            }
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }
}
