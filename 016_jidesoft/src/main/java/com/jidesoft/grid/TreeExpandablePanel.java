/*
 * Paints one hierarchy cell of a table: the background, the cell value, tree connector lines and
 * an expand or collapse icon, all indented by the node's level. Callers set the node or expandable
 * cell, selection, focus and column width, then call paint. When the table is a TreeTable, paint
 * first copies its tree settings into the fields. It then computes the indent and the y of the
 * horizontal leg and passes them to paintValue and paintExpandIcon. When the table's model is
 * wrapped, a sibling counts as visible only if it maps to a row in the table's model. UI default
 * and client property keys come from decodeString, which decodes entries of a static table on
 * first use and caches them.
 */
package com.jidesoft.grid;

import com.jidesoft.jdk.JdkSpecificClass;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A panel that paints an expandable cell together with its tree lines and its expand/collapse icon.
 */
public class TreeExpandablePanel extends CellRendererPaneEx {

    /**
     * The default text icon gap.
     */
    public final static int TEXT_ICON_GAP = 0;
    /**
     * Indent per level used by getMargin when the table is not a TreeTable; getPreferredSize and
     * the line and icon math also rely on it through getMargin.
     */
    public final static int LEFT_MARGIN = 16;
    public final static int CELL_HEIGHT = 16;
    /**
     * Text source for the path without a renderer component; setExpandableCell sets it together
     * with node, while setNode leaves it alone, so that path then paints an empty string in the
     * disabled color.
     */
    protected ExpandableCell expandableCell;
    /**
     * Supplies the level, parent chain and expand state for the indent, lines and icon; paint
     * dereferences it without a check, while getPreferredSize treats null as level 0.
     */
    protected Node node;
    protected JTable table;
    protected Icon expandIcon;
    protected Icon collapseIcon;

    protected Color backgroundColor;
    protected Color foregroundColor;

    /**
     * These flags and treeLineColor are overwritten from the TreeTable on every paint; for other
     * tables they keep their previous values, false or null by default.
     */
    protected boolean showTreeLines;
    protected boolean showRootHandles;

    protected boolean respectPreferredHeight;

    protected boolean showLeafTreeLines;
    protected boolean useDashedLines;
    protected Color treeLineColor;

    /**
     * Set by the caller for each cell before painting; they choose the text color, the selection
     * background and which focus border is looked up.
     */
    protected boolean selected;

    protected boolean hasFocus;

    /**
     * Width the renderer component may use in getPreferredSize; it should be set before the
     * preferred size is asked for, since the indent is subtracted from it.
     */
    private int columnWidth;

    /**
     * Bit flags combined into paintTreeLines' flag argument: 1 draws the half line above the
     * center, 2 the half below and 4 the horizontal leg, so 1|2 = 3 draws a full-height vertical
     * line.
     */
    private final int flagTop = 1;
    private final int flagBottom = 2;
    private final int flagHorizontal = 4;

    /**
     * Zero-length dashes with square caps render as one-pixel dots every two pixels; this phase-1
     * stroke is used for the vertical segments.
     */
    private static final BasicStroke dashStroke =
            new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1,
                    new float[]{0, 2, 0, 2},
                    1);
    /**
     * Same dot pattern with phase 0, used for the horizontal leg so its dots sit one pixel out of
     * step with those of the vertical segments.
     */
    private static final BasicStroke dashStrokeOffset =
            new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1,
                    new float[]{0, 2, 0, 2},
                    0);

    // encoded lookup keys and their lazily decoded values
    private static final String[] ENCRYPTED_STRINGS;
    /**
     * Cache parallel to ENCRYPTED_STRINGS; each slot stays null until decodeString fills it and is
     * then reused.
     */
    private static final String[] DECRYPTED_STRINGS;

    static {
        // Fills the eight-slot table by reading length-prefixed chunks from two data blocks in
        // turn, transforming each character and interning the result.
        String[] strings = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk; the length of each later chunk is read from the character
        // that precedes it in the data.
        char chunkLength = '\u001e';
        int index = -1;
        int key = 44;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                // The mask cycles through seven values by position, and each character is XORed
                // with key ^ mask, so the same character at positions 0 and 7 gets the same mask.
                switch (position % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            // With data left, the character at index gives the next chunk's length, and the
            // index++ at the top of the loop steps past it.
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            // Stops once the second block is used up as well, so at most two blocks are read.
            if (secondBlock) {
                break;
            }
            // continue with the second encoded block
            secondBlock = true;
            // The second block has its own first chunk length and key, and index restarts at -1
            // for the same pre-increment.
            data = "";
            dataLength = data.length();
            chunkLength = ')';
            index = -1;
            key = 59;
        }
        ENCRYPTED_STRINGS = strings;
        // Empty cache of the same size; decodeString fills it lazily.
        DECRYPTED_STRINGS = new String[8];
    }

    /**
     * Does not set icons or colors; paintExpandIcon asks the table for its icons instead.
     */
    public TreeExpandablePanel(JTable table) {
        this.table = table;
        init();
    }

    /**
     * Creates TreeExpandablePanel.
     *
     * @param table           the table.
     * @param expandIcon      the icon for the expand handler.
     * @param collapseIcon    the icon for the collapse handler.
     * @param foregroundColor the foreground color.
     * @param backgroundColor the background color.
     * @deprecated use {@link #TreeExpandablePanel(javax.swing.JTable)} instead
     */
    @Deprecated
    public TreeExpandablePanel(JTable table, Icon expandIcon, Icon collapseIcon, Color foregroundColor,
            Color backgroundColor) {
        this.table = table;
        this.expandIcon = expandIcon;
        this.collapseIcon = collapseIcon;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        init();
    }

    /**
     * Reads the dashed-line flag from the UI defaults and copies the table's orientation onto this
     * panel, so the table must not be null.
     */
    protected void init() {
        useDashedLines = UIDefaultsLookup.getBoolean(decodeString(-31049, 19518));
        applyComponentOrientation(table.getComponentOrientation());
    }

    /**
     * Besides this panel, also enables or disables the actual renderer that a TreeTable wraps for
     * row 0 of its expandable column, but only when that renderer is a JComponent; an empty table
     * or any other table type skips this step.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!(table instanceof TreeTable) || table.getRowCount() <= 0) {
            return;
        }
        TableCellRenderer renderer = table.getCellRenderer(0, ((TreeTable) table).getExpandableColumnViewIndex());
        if (!(renderer instanceof TreeTableCellRenderer)) {
            return;
        }
        renderer = ((TreeTableCellRenderer) renderer).getActualCellRenderer();
        if (!(renderer instanceof JComponent)) {
            return;
        }
        ((JComponent) renderer).setEnabled(enabled);
    }

    /**
     * An ExpandableCell is also a Node, so the same object drives both the text and the tree
     * geometry.
     */
    public void setExpandableCell(ExpandableCell expandableCell) {
        this.expandableCell = expandableCell;
        this.node = expandableCell;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    /**
     * A TreeTable supplies its own left margin; any other table uses LEFT_MARGIN, 16.
     */
    private int getMargin() {
        return table instanceof TreeTable ? ((TreeTable) table).getLeftMargin() : LEFT_MARGIN;
    }

    /**
     * Order matters: the tree settings are refreshed first, then the background and value, then
     * the focus border, and last the lines and icon on top.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Read again on every paint so a changed UI default takes effect without recreating the
        // panel.
        useDashedLines = UIDefaultsLookup.getBoolean(decodeString(-31056, 14601));
        IExpandableTreeTableModel model = null;
        TableModel actualModel = null;
        int leftMargin;
        // leftMargin here is the TreeTable's indent per level, which may differ from getMargin,
        // the width reserved for the handle.
        if (table instanceof TreeTable) {
            treeLineColor = ((TreeTable) table).getTreeLineColor();
            showTreeLines = ((TreeTable) table).isShowTreeLines();
            showLeafTreeLines = ((TreeTable) table).isShowLeafNodeTreeLines();
            showRootHandles = ((TreeTable) table).getShowsRootHandles();
            respectPreferredHeight = ((TreeTable) table).isRespectRenderPreferredHeight();
            leftMargin = ((TreeTable) table).getIndent();
            actualModel = table.getModel();
            model = (IExpandableTreeTableModel) ((TreeTable) table).getExpandableTreeTableModel();
        } else {
            leftMargin = getMargin();
        }

        boolean leftToRight = table.getComponentOrientation().isLeftToRight();

        int indent = node.getLevel() * leftMargin; // this is the default indent.
        // Uses the TreeTable's leg position when it gives one, otherwise the middle of the cell;
        // for a cell 20 high that is 10.
        int horizontalLegPosition = (table instanceof TreeTable) ? ((TreeTable) table).getHorizontalLegPosition(getHeight()) : -1;
        int legPosition = horizontalLegPosition != -1 ? horizontalLegPosition : getHeight() / 2;

        Rectangle vtBounds = null;
        if (rendererComponent != null) {
            // Only an opaque renderer combined with a true client property takes the path that
            // keeps the background off the value's area.
            if (rendererComponent.isOpaque() && Boolean.TRUE.equals(
                    table.getClientProperty(decodeString(-31052, -3183)))) {
                // paint the value first, then fill the background only around the value bounds
                Graphics2D gBuffer = (Graphics2D) g.create();
                // The value is painted first because its bounds decide where the background may
                // go.
                vtBounds = paintValue(gBuffer, leftMargin, leftToRight, indent, legPosition);

                // Fills four strips around vtBounds: above, below, left and right. For a 200 by 20
                // cell with vtBounds (40, 2, 160, 16), these are rows 0 to 2 and 18 to 20, then x
                // 0 to 40 and a zero-width strip at x 200.
                Rectangle paintBounds = new Rectangle(0, 0, getWidth(), getHeight());
                Rectangle oldClipBounds = gBuffer.getClipBounds();
                Rectangle clipBounds = new Rectangle(oldClipBounds);
                gBuffer.setClip(
                        SwingUtilities.computeIntersection(paintBounds.x, paintBounds.y, paintBounds.width,
                                vtBounds.y - paintBounds.y, oldClipBounds));
                paintBackground(gBuffer);
                gBuffer.setClip(SwingUtilities.computeIntersection(paintBounds.x, vtBounds.y + vtBounds.height,
                        paintBounds.width, paintBounds.height - vtBounds.y - vtBounds.height, (Rectangle) clipBounds.clone()));
                paintBackground(gBuffer);
                gBuffer.setClip(SwingUtilities.computeIntersection(paintBounds.x, vtBounds.y,
                        (vtBounds.x - paintBounds.x),
                        vtBounds.height, (Rectangle) clipBounds.clone()));
                paintBackground(gBuffer);
                gBuffer.setClip(SwingUtilities.computeIntersection(vtBounds.x + vtBounds.width, vtBounds.y,
                        (paintBounds.width - vtBounds.width - vtBounds.x), vtBounds.height, (Rectangle) clipBounds.clone()));
                paintBackground(gBuffer);
                // Disposes only the copy, so the clip changes never reach g.
                gBuffer.dispose();
            } else {
                paintBackground(g);
                paintValue(g, leftMargin, leftToRight, indent, legPosition);
            }
        } else {
            paintBackground(g);
            paintValue(g, leftMargin, leftToRight, indent, legPosition);
        }

        // Painted after the value so the focus border stays visible on top of it.
        paintSelectionBorder(g);

        // For a TreeTable the icon and lines are painted here only when this client property is
        // Boolean false; when it is absent or true, paint returns early. Any other table always
        // proceeds.
        Object expandIconVisible = table.getClientProperty(decodeString(-31053, 17249));
        if (table instanceof TreeTable) {
            if (expandIconVisible instanceof Boolean) {
                if ((Boolean) expandIconVisible) {
                    return;
                }
            } else {
                return;
            }
        }

        paintExpandIcon(g, model, actualModel, leftMargin, leftToRight, indent, legPosition, vtBounds);
    }

    /**
     * Chooses the icon, draws the ancestor, child and own connector lines around its position, and
     * paints the icon last so it covers the line ends.
     */
    private void paintExpandIcon(Graphics g, IExpandableTreeTableModel model, TableModel actualModel, int leftMargin, boolean leftToRight, int indent, int legPosition, Rectangle vtBounds) {
        Icon expandIcon = null;
        boolean isExpandIconVisible = isExpandIconVisible(table);
        int iconHeight = 0;
        int iconWidth = 0;
        // An icon is shown only for nodes with children, and at level 0 only when root handles are
        // shown.
        if (isExpandIconVisible && node instanceof Expandable && ((Expandable) node).hasChildren()
                && (showRootHandles || node.getLevel() > 0)) {
            if (((Expandable) node).isExpanded() && ((Expandable) node).getChildrenCount() > 0) {
                if (table instanceof TreeTable && node instanceof Row) {
                    // Casts the table to CategorizedTable, so this branch needs such a table; a
                    // TreeTable Row gets the icon for its row index.
                    expandIcon = ((CategorizedTable) table).getExpandedIcon(((TreeTable) table).getRowIndex((Row) node));
                } else {
                    expandIcon = ((CategorizedTable) table).getExpandedIcon();
                }
            } else if (((Expandable) node).isExpanded()) {
                expandIcon = null;
            } else if (table instanceof TreeTable && node instanceof Row) {
                expandIcon = ((CategorizedTable) table).getCollapsedIcon(((TreeTable) table).getRowIndex((Row) node));
            } else {
                expandIcon = ((CategorizedTable) table).getCollapsedIcon();
            }

            // no icon if the applied filters leave this node without any descendant
            if (expandIcon != null) {
                // Walks down through the wrapped models to a FilterableTreeTableModel that has
                // applied filters, and drops the icon if no row below the node survives them.
                TableModel tableModel = table.getModel();
                while (tableModel != null) {
                    if (!(node instanceof Row)) {
                        break;
                    }
                    // The loop ends when this lookup returns null or when a break is reached.
                    tableModel = TableModelWrapperUtils.getActualTableModel(tableModel, FilterableTreeTableModel.class);
                    if (!(tableModel instanceof FilterableTreeTableModel)) {
                        continue;
                    }
                    // A model that keeps all children, has no filter or has filters not yet
                    // applied cannot hide this node's children, so the walk goes to the model it
                    // wraps.
                    if (((FilterableTreeTableModel) tableModel).isKeepAllChildren()) {
                        tableModel = ((FilterableTreeTableModel) tableModel).getActualModel();
                    } else if (((FilterableTreeTableModel) tableModel).hasFilter()) {
                        if (((FilterableTreeTableModel) tableModel).isFiltersApplied()) {
                            // Only the first model with applied filters is asked, and the walk
                            // stops there either way.
                            boolean hasDescendant = TreeTableUtils.hasDescendant(tableModel, (Row) node, false, true);
                            if (!hasDescendant) {
                                expandIcon = null;
                            }
                            break;
                        } else {
                            tableModel = ((FilterableTreeTableModel) tableModel).getActualModel();
                        }
                    } else {
                        tableModel = ((FilterableTreeTableModel) tableModel).getActualModel();
                    }
                }
            }

            if (expandIcon != null) {
                iconWidth = expandIcon.getIconWidth();
                iconHeight = expandIcon.getIconHeight();
            }
        }

        // Lines follow the same root-level rule as the icon.
        if (showTreeLines && (showRootHandles || node.getLevel() > 0)) {
            Expandable visitor = node.getParent();
            // Climbs the ancestors from the parent upward, and for each level i draws a
            // full-height vertical line if that ancestor has a visible sibling below it, so a
            // branch continues past this row.
            for (int i = node.getLevel() - 1; i >= 0; i--) {
                if (visitor.getParent() != null) {
                    // draw the vertical line of each ancestor level that has a visible sibling below
                    if (hasNextVisibleSibling((Row) visitor, model, actualModel)) {
                        int lineX;
                        if (showRootHandles) {// use middle of the icon
                            // With leftMargin 20, a margin of 20 and i = 1, this gives 20 + 10 - 1
                            // = 29; without root handles it gives 20 - 10 - 1 = 9.
                            lineX = i * leftMargin + getMargin() / 2 - 1; // minus one to align the center.
                        } else {
                            lineX = i * leftMargin - getMargin() / 2 - 1;
                        }

                        // When the value used its own bounds, the y is pushed down by half their
                        // height; with flags 1|2 the center only matters for the icon gap, which
                        // is 0 here.
                        paintTreeLines(g, new Point(leftToRight ? lineX : getWidth() - lineX,
                                        legPosition + (vtBounds != null ? vtBounds.height / 2 : 0)),
                                flagTop | flagBottom, getWidth(), getHeight(), leftMargin, leftToRight, 0, 0);
                    }
                    visitor = visitor.getParent();
                }
            }
            // An expanded parent gets a line going down from below its icon at the column of the
            // next level, leading to its first child.
            if (node instanceof Expandable && ((Expandable) node).hasChildren() && ((Expandable) node).isExpanded()) { // this line will go down
                int level = node.getLevel() + 1;
                if (showRootHandles) {// use middle of the icon
                    level = level * leftMargin + getMargin() / 2 - 1; // minus one to align the center.
                } else {
                    level = level * leftMargin - getMargin() / 2 - 1;
                }

                paintTreeLines(g,
                        new Point(leftToRight ? level : getWidth() - level,
                                legPosition + (vtBounds != null ? vtBounds.height / 2 : 0))
                        , flagBottom, getWidth(), getHeight(), leftMargin, leftToRight, iconWidth, iconHeight);
            }
            // A plain leaf, one that is not Expandable, gets flag 0 and draws nothing unless leaf
            // lines are shown.
            int flag = 0;
            if (node instanceof Expandable || showLeafTreeLines) {
                if (node instanceof Expandable && ((Expandable) node).hasChildren()) {
                    flag |= flagHorizontal;
                } else if (showLeafTreeLines) {
                    flag |= flagHorizontal;
                } else if (!hasNextVisibleSibling((Row) node, model, actualModel)) {
                    flag |= flagHorizontal;
                }

                // The top half is drawn after a visible sibling above, or always when the parent
                // is not a RootExpandableRow; the bottom half only when a visible sibling follows.
                if (node.getParent() != null) {
                    if (hasPreviousVisibleSibling((Row) node, model, actualModel)) {
                        flag |= flagTop;
                    } else if (!(node.getParent() instanceof RootExpandableRow)) {
                        flag |= flagTop;
                    }
                    if (hasNextVisibleSibling((Row) node, model, actualModel)) { // draw the bottom vertical line if there is next visible sibling
                        flag |= flagBottom;
                    }
                }
            }

            // Same column formula as the ancestors, using this node's indent.
            int lineX;
            if (showRootHandles) {// use middle of the icon
                lineX = indent + getMargin() / 2 - 1;// minus one to align the center.
            } else {
                lineX = indent - getMargin() / 2 - 1;
            }
            paintTreeLines(g, new Point(leftToRight ? lineX : getWidth() - lineX, legPosition), flag, getWidth(),
                    getHeight(), getMargin(), leftToRight, iconWidth, iconHeight);
        }

        // With root handles, indent 40, margin 20 and a 9-pixel icon, left is 40 + 5 = 45; without
        // them it is 40 - 14 = 26.
        if (expandIcon != null) {
            int left;
            if (showRootHandles) {
                left = indent + (getMargin() - expandIcon.getIconWidth()) / 2;
            } else {
                left = indent - (expandIcon.getIconWidth() + getMargin()) / 2;
            }
            if (!leftToRight) {
                // Right-to-left mirrors the position from the right edge and ignores
                // showRootHandles; for width 200 it gives 200 - 40 - 9 - 5 = 146.
                left = getWidth() - indent - expandIcon.getIconWidth();
                left -= (getMargin() - expandIcon.getIconWidth()) / 2;
            }

            // off is -1 for even heights and 0 for odd ones, matching the dy shift in
            // paintTreeLines; for height 20, leg 10 and icon height 9, top is 10 - 4 - 1 = 5.
            int off = -(getHeight() + 1) % 2;
            int top = legPosition - expandIcon.getIconHeight() / 2 + off;
            // Synth icons are painted through JdkSpecificClass with the table passed along instead
            // of paintIcon.
            if (JdkSpecificClass.isSynthIcon(expandIcon)) {
                JdkSpecificClass.paintTableCellIcon(table, expandIcon, g, left, top);
                return;
            }
            expandIcon.paintIcon(this, g, left, top);
        }
    }

    /**
     * Paints the value to the right of the indent and the handle area; it returns the bounds given
     * to the renderer component, or null when text is drawn directly.
     */
    private Rectangle paintValue(Graphics g, int leftMargin, boolean leftToRight, int indent, int legPosition) {
        int realIndent = showRootHandles ? indent + getMargin() : indent;
        int rightWidth = getWidth() - realIndent;
        if (rendererComponent != null) {
            if (table instanceof TreeTable && node instanceof Row) {
                // A TreeTable row may have its own indent, and the difference from leftMargin
                // moves the value's left edge while widening it by the same amount.
                int indentFix = leftMargin - ((TreeTable) table).getRowIndent((Row) node);
                realIndent -= indentFix;
                rightWidth += indentFix;
            }

            // Keeps the renderer's orientation in step with the table before each paint, since the
            // renderer may be shared.
            rendererComponent.applyComponentOrientation(table.getComponentOrientation());

            Rectangle vtBounds;
            if (leftToRight) {
                vtBounds = new Rectangle(realIndent, 0, rightWidth, getHeight());
            } else {
                vtBounds = new Rectangle(0, 0, rightWidth, getHeight());
            }

            // Shrinks the value to its preferred height and centers it on the leg, never above y =
            // 0. With a 30-pixel cell, a preferred height of 16 and leg 15, y is 7 and height 16.
            if (respectPreferredHeight) {
                int height = Math.min(rendererComponent.getPreferredSize().height, vtBounds.height);
                vtBounds.y = Math.max(0, legPosition - height / 2);
                vtBounds.height = height;
            }
            // The final true asks paintComponent to lay out the renderer at these bounds before
            // painting.
            paintComponent(g, rendererComponent, table, vtBounds.x, vtBounds.y, vtBounds.width, vtBounds.height, true);
            return vtBounds;
        } else {
            // The text path needs the table to be a CategorizedTable for the disabled color.
            g.setFont(table.getFont());

            // Selection wins; otherwise only an editable cell uses the normal foreground.
            if (isSelected()) {
                g.setColor(table.getSelectionForeground());
            } else if (this.expandableCell == null) {
                g.setColor(((CategorizedTable) table).getDisabledForeground());
            } else if (this.expandableCell.isEditable()) {
                g.setColor(table.getForeground());
            } else {
                g.setColor(((CategorizedTable) table).getDisabledForeground());
            }

            FontMetrics metrics = g.getFontMetrics();
            // Centers the font height vertically and drops the baseline one pixel below the
            // ascent.
            int top = (getHeight() - metrics.getHeight()) / 2;
            int y = top + metrics.getAscent() + 1;
            String valueToString = this.expandableCell != null ? this.expandableCell.toString() : "";
            int stringWidth = SwingUtilities.computeStringWidth(metrics, valueToString);
            // Keeps characters while the suffix width plus their widths stays within rightWidth.
            // With rightWidth 50, a 12-pixel suffix and 7-pixel characters, 12 + 35 = 47 fits and
            // the sixth character makes 54, so five characters are kept before the suffix.
            if (stringWidth > rightWidth) {
                // cut the string so that it fits together with the suffix
                String cannot_fit = decodeString(-31055, 27336);
                int cannot_fit_size = SwingUtilities.computeStringWidth(metrics, cannot_fit);
                int i = 0;
                while (i < valueToString.length()) {
                    cannot_fit_size += metrics.charWidth(valueToString.charAt(i));
                    if (cannot_fit_size > rightWidth) {
                        break;
                    }
                    i++;
                }
                valueToString = valueToString.substring(0, i) + cannot_fit;
                stringWidth = SwingUtilities.computeStringWidth(metrics, valueToString);
            }

            // Text starts one level's width past the indent, corrected by the row's own indent as
            // in the renderer branch.
            int left = indent + leftMargin;
            if (table instanceof TreeTable && node instanceof Row) {
                int indentFix = leftMargin - ((TreeTable) table).getRowIndent((Row) node);
                left -= indentFix;
            }
            // Right-to-left places the text so it ends at the mirrored left position.
            if (!leftToRight) {
                left = getWidth() - left - stringWidth;
            }

            JideSwingUtilities.drawString(table, g, valueToString, left, y);
            return null;
        }
    }

    /**
     * The first parameter is the expandable tree model and the second the table's model. When they
     * are the same object, including both null, the tree's sibling link decides.
     */
    private boolean hasNextVisibleSibling(Row row, IExpandableTreeTableModel actualModel, TableModel model) {
        if (model == actualModel) {
            return row.getNextSibling() != null;
        }
        ExpandableRow parent = (ExpandableRow) (row).getParent();
        int c = parent.getChildrenCount();
        // Maps the row through the expandable model to its index in the table's model; a negative
        // result means the row does not appear there.
        int n = actualModel.getRowIndex(row);
        int m = TableModelWrapperUtils.getRowAt(model, (TableModel) actualModel, n);
        // Scans the parent's children from the last, and any other child with a mapped index
        // greater than this row's counts as a visible sibling below.
        for (int i = c - 1; i >= 0; i--) {
            Row next = (Row) parent.getChildAt(i);
            if (next != row) {
                int n_ = actualModel.getRowIndex(next);
                int m_ = TableModelWrapperUtils.getRowAt(model, (TableModel) actualModel, n_);
                if (m_ >= 0 && m_ > m) { // a visible sibling below this row
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirrors hasNextVisibleSibling: it scans from the first child and looks for a mapped index
     * smaller than this row's.
     */
    private boolean hasPreviousVisibleSibling(Row row, IExpandableTreeTableModel actualModel, TableModel model) {
        if (model == actualModel) {
            return row.getPreviousSibling() != null;
        }
        ExpandableRow parent = (ExpandableRow) (row).getParent();
        int c = parent.getChildrenCount();
        int n = actualModel.getRowIndex(row);
        int m = TableModelWrapperUtils.getRowAt(model, (TableModel) actualModel, n);
        for (int i = 0; i < c; i++) {
            Row next = (Row) parent.getChildAt(i);
            if (next != row) {
                int n_ = actualModel.getRowIndex(next);
                int m_ = TableModelWrapperUtils.getRowAt(model, (TableModel) actualModel, n_);
                if (m_ >= 0 && m_ < m) { // a visible sibling above this row
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Paints the focus border while the panel's background is temporarily the selection
     * background, since a border may read it; finally restores the old background even if painting
     * throws.
     */
    protected void paintSelectionBorder(Graphics g) {
        Color background = super.getBackground();
        try {
            if (isSelected()) {
                super.setBackground(table.getSelectionBackground());
            }
            if (isHasFocus()) {
                Border border;
                if (isSelected()) {
                    // Selected and unselected cells look up different focus borders, and the
                    // lookup falls back to a third key when the chosen border is null.
                    border = UIDefaultsLookup.getBorder(decodeString(-31051, 20104));
                } else {
                    border = UIDefaultsLookup.getBorder(decodeString(-31054, -12551));
                }
                if (border == null) {
                    border = UIDefaultsLookup.getBorder(decodeString(-31050, -13924));
                }
                if (border != null) {
                    border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
                }
            }
        } finally {
            super.setBackground(background);
        }
    }

    /**
     * Skipped entirely when the superclass says the background should not be painted.
     */
    protected void paintBackground(Graphics g) {
        if (!isPaintBackground()) {
            return;
        }
        if (rendererComponent == null || !rendererComponent.isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            return;
        }
        // A background that was set explicitly on the renderer is used; a UIResource one from the
        // look and feel defers to the panel's own background.
        if (!(rendererComponent.getBackground() instanceof UIResource)) {
            g.setColor(rendererComponent.getBackground());
        } else {
            g.setColor(getBackground());
        }
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getMinimumSize() {
        // Zero minimum lets the column shrink below the indent and value width.
        return new Dimension(0, 0);
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    /**
     * The width is the indent plus the value's width; the height is the renderer's preferred
     * height, or the font height plus 2 in the text path.
     */
    @Override
    public Dimension getPreferredSize() {
        int level = node == null ? 0 : node.getLevel();
        // For level 2 and margin 16, the indent is 32 + 16 + 0 + 1 = 49.
        int indent = level * getMargin() + getMargin() + TEXT_ICON_GAP + 1;
        if (rendererComponent != null) {
            Dimension preferred = rendererComponent.getPreferredSize();
            // Sizes the renderer to the column width left after the indent before asking again, so
            // a renderer whose height depends on its width reports the height for that width.
            rendererComponent.setSize(getColumnWidth() - indent, preferred.height);
            preferred = rendererComponent.getPreferredSize();
            preferred.width += indent;
            return preferred;
        } else {
            // Without a renderer component this reads expandableCell directly, so one must be set.
            FontMetrics fontMetrics = getFontMetrics(table.getFont());
            int textWidth = SwingUtilities.computeStringWidth(fontMetrics, expandableCell.toString());
            return new Dimension(textWidth + indent,
                    fontMetrics.getHeight() + 2);
        }
    }

    /**
     * Paint the tree lines around the given center point.
     *
     * @param g           the graphics
     * @param center      the center point of the lines
     * @param flag        which lines to paint: top half, bottom half and/or horizontal line
     * @param width       the width of the cell
     * @param height      the height of the cell
     * @param indent      indent size
     * @param leftToRight if the orientation is left to right
     * @param iconWidth   the width of the expand icon
     * @param iconHeight  the height of the expand icon
     */
    void paintTreeLines(Graphics g, Point center, int flag, int width, int height, int indent, boolean leftToRight,
            int iconWidth, int iconHeight) {
        Color oldColor = g.getColor();
        g.setColor(treeLineColor);

        Stroke oldStroke = ((Graphics2D) g).getStroke();
        // dy is -1 for even heights and 0 for odd ones, moving the leg and the top line end up one
        // pixel on even-height cells.
        int dy = -(height + 1) % 2;
        if (useDashedLines) {
            ((Graphics2D) g).setStroke(dashStroke);
        }
        // Vertical halves stop iconHeight / 2 from the center, which leaves a gap for the icon;
        // with an icon height of 0 they meet at the center.
        if ((flag & flagTop) != 0) { // top half line
            g.drawLine(center.x, center.y - iconHeight / 2 + dy, center.x, 0);
        }
        if ((flag & flagBottom) != 0) {// bottom half line
            g.drawLine(center.x, center.y + iconHeight / 2, center.x, height);
        }
        if (useDashedLines) {
            ((Graphics2D) g).setStroke(dashStrokeOffset);
        }
        // The leg runs from the icon's edge to half an indent away from the center, toward the
        // value; right-to-left draws it mirrored and one pixel further left.
        if ((flag & flagHorizontal) != 0) { // horizontal line
            if (leftToRight) {
                g.drawLine(center.x + iconWidth / 2, center.y + dy, center.x + indent / 2, center.y + dy);
            } else {
                g.drawLine(center.x - iconWidth / 2 - 1, center.y + dy, center.x - indent / 2 - 1, center.y + dy);
            }
        }
        // The stroke is restored only when it was changed, and the color always.
        if (useDashedLines) {
            ((Graphics2D) g).setStroke(oldStroke);
        }
        g.setColor(oldColor);
    }

    /**
     * Forwards the font to the current renderer component so it paints the value with the same
     * font.
     */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (rendererComponent != null) {
            rendererComponent.setFont(font);
        }
    }

    /**
     * Delegates to the renderer's tooltip for the event, and returns an empty string when the
     * renderer is not a JComponent.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        Component renderer = rendererComponent;
        if (!(renderer instanceof JComponent)) {
            return "";
        }
        return ((JComponent) renderer).getToolTipText(event);
    }

    /**
     * Whether the expand icon is shown in the table if it is a CategorizedTable. It allows "expandable" feature but with expand icon hidden.
     *
     * @param table the table
     * @return true if expand icon should be visible. If it is not a CategorizedTable, return true too.
     */
    public boolean isExpandIconVisible(JTable table) {
        if (table instanceof CategorizedTable) {
            if (!((CategorizedTable) table).isExpandIconVisible()) {
                return false;
            }
        }
        return true; // if it is not a CategorizedTable, return true;
    }

    /**
     * Returns the cached string for a slot, decoding it on the first call. The first argument
     * picks the slot and the second supplies two key bytes.
     */
    private static String decodeString(int index, int key) {
        // Maps the first argument to a slot by XOR with a fixed constant and keeping the low 16
        // bits.
        int slot = (index ^ 0xFFFF86B2) & 0xFFFF;
        if (DECRYPTED_STRINGS[slot] == null) {
            char[] chars = ENCRYPTED_STRINGS[slot].toCharArray();
            int seed;
            // The low byte of the first stored character selects a seed from a 256-entry table.
            switch (chars[0] & 0xFF) {
                case 0: seed = 219; break;
                case 1: seed = 204; break;
                case 2: seed = 72; break;
                case 3: seed = 246; break;
                case 4: seed = 59; break;
                case 5: seed = 190; break;
                case 6: seed = 132; break;
                case 7: seed = 214; break;
                case 8: seed = 163; break;
                case 9: seed = 68; break;
                case 10: seed = 157; break;
                case 11: seed = 48; break;
                case 12: seed = 159; break;
                case 13: seed = 75; break;
                case 14: seed = 221; break;
                case 15: seed = 114; break;
                case 16: seed = 53; break;
                case 17: seed = 12; break;
                case 18: seed = 249; break;
                case 19: seed = 196; break;
                case 20: seed = 116; break;
                case 21: seed = 254; break;
                case 22: seed = 100; break;
                case 23: seed = 156; break;
                case 24: seed = 136; break;
                case 25: seed = 8; break;
                case 26: seed = 87; break;
                case 27: seed = 239; break;
                case 28: seed = 5; break;
                case 29: seed = 237; break;
                case 30: seed = 209; break;
                case 31: seed = 187; break;
                case 32: seed = 30; break;
                case 33: seed = 95; break;
                case 34: seed = 37; break;
                case 35: seed = 126; break;
                case 36: seed = 133; break;
                case 37: seed = 90; break;
                case 38: seed = 128; break;
                case 39: seed = 177; break;
                case 40: seed = 230; break;
                case 41: seed = 161; break;
                case 42: seed = 175; break;
                case 43: seed = 250; break;
                case 44: seed = 236; break;
                case 45: seed = 43; break;
                case 46: seed = 247; break;
                case 47: seed = 15; break;
                case 48: seed = 195; break;
                case 49: seed = 88; break;
                case 50: seed = 140; break;
                case 51: seed = 3; break;
                case 52: seed = 208; break;
                case 53: seed = 150; break;
                case 54: seed = 155; break;
                case 55: seed = 131; break;
                case 56: seed = 51; break;
                case 57: seed = 55; break;
                case 58: seed = 42; break;
                case 59: seed = 89; break;
                case 60: seed = 39; break;
                case 61: seed = 18; break;
                case 62: seed = 232; break;
                case 63: seed = 50; break;
                case 64: seed = 28; break;
                case 65: seed = 124; break;
                case 66: seed = 41; break;
                case 67: seed = 226; break;
                case 68: seed = 185; break;
                case 69: seed = 22; break;
                case 70: seed = 25; break;
                case 71: seed = 188; break;
                case 72: seed = 138; break;
                case 73: seed = 60; break;
                case 74: seed = 201; break;
                case 75: seed = 178; break;
                case 76: seed = 203; break;
                case 77: seed = 54; break;
                case 78: seed = 170; break;
                case 79: seed = 115; break;
                case 80: seed = 137; break;
                case 81: seed = 35; break;
                case 82: seed = 197; break;
                case 83: seed = 13; break;
                case 84: seed = 97; break;
                case 85: seed = 211; break;
                case 86: seed = 189; break;
                case 87: seed = 134; break;
                case 88: seed = 20; break;
                case 89: seed = 198; break;
                case 90: seed = 142; break;
                case 91: seed = 224; break;
                case 92: seed = 103; break;
                case 93: seed = 173; break;
                case 94: seed = 144; break;
                case 95: seed = 225; break;
                case 96: seed = 122; break;
                case 97: seed = 229; break;
                case 98: seed = 9; break;
                case 99: seed = 210; break;
                case 100: seed = 171; break;
                case 101: seed = 202; break;
                case 102: seed = 223; break;
                case 103: seed = 19; break;
                case 104: seed = 172; break;
                case 105: seed = 253; break;
                case 106: seed = 4; break;
                case 107: seed = 192; break;
                case 108: seed = 23; break;
                case 109: seed = 40; break;
                case 110: seed = 238; break;
                case 111: seed = 130; break;
                case 112: seed = 109; break;
                case 113: seed = 102; break;
                case 114: seed = 139; break;
                case 115: seed = 0; break;
                case 116: seed = 194; break;
                case 117: seed = 96; break;
                case 118: seed = 108; break;
                case 119: seed = 248; break;
                case 120: seed = 251; break;
                case 121: seed = 181; break;
                case 122: seed = 61; break;
                case 123: seed = 71; break;
                case 124: seed = 111; break;
                case 125: seed = 220; break;
                case 126: seed = 73; break;
                case 127: seed = 228; break;
                case 128: seed = 168; break;
                case 129: seed = 46; break;
                case 130: seed = 147; break;
                case 131: seed = 191; break;
                case 132: seed = 67; break;
                case 133: seed = 91; break;
                case 134: seed = 52; break;
                case 135: seed = 27; break;
                case 136: seed = 14; break;
                case 137: seed = 160; break;
                case 138: seed = 169; break;
                case 139: seed = 182; break;
                case 140: seed = 1; break;
                case 141: seed = 184; break;
                case 142: seed = 11; break;
                case 143: seed = 79; break;
                case 144: seed = 129; break;
                case 145: seed = 199; break;
                case 146: seed = 83; break;
                case 147: seed = 84; break;
                case 148: seed = 121; break;
                case 149: seed = 212; break;
                case 150: seed = 107; break;
                case 151: seed = 255; break;
                case 152: seed = 31; break;
                case 153: seed = 76; break;
                case 154: seed = 207; break;
                case 155: seed = 146; break;
                case 156: seed = 152; break;
                case 157: seed = 245; break;
                case 158: seed = 69; break;
                case 159: seed = 243; break;
                case 160: seed = 252; break;
                case 161: seed = 77; break;
                case 162: seed = 215; break;
                case 163: seed = 145; break;
                case 164: seed = 180; break;
                case 165: seed = 218; break;
                case 166: seed = 227; break;
                case 167: seed = 16; break;
                case 168: seed = 165; break;
                case 169: seed = 93; break;
                case 170: seed = 17; break;
                case 171: seed = 123; break;
                case 172: seed = 216; break;
                case 173: seed = 141; break;
                case 174: seed = 110; break;
                case 175: seed = 205; break;
                case 176: seed = 44; break;
                case 177: seed = 166; break;
                case 178: seed = 176; break;
                case 179: seed = 2; break;
                case 180: seed = 62; break;
                case 181: seed = 193; break;
                case 182: seed = 125; break;
                case 183: seed = 21; break;
                case 184: seed = 235; break;
                case 185: seed = 101; break;
                case 186: seed = 118; break;
                case 187: seed = 92; break;
                case 188: seed = 217; break;
                case 189: seed = 233; break;
                case 190: seed = 49; break;
                case 191: seed = 244; break;
                case 192: seed = 86; break;
                case 193: seed = 58; break;
                case 194: seed = 222; break;
                case 195: seed = 120; break;
                case 196: seed = 78; break;
                case 197: seed = 38; break;
                case 198: seed = 34; break;
                case 199: seed = 33; break;
                case 200: seed = 174; break;
                case 201: seed = 112; break;
                case 202: seed = 164; break;
                case 203: seed = 81; break;
                case 204: seed = 82; break;
                case 205: seed = 6; break;
                case 206: seed = 200; break;
                case 207: seed = 148; break;
                case 208: seed = 186; break;
                case 209: seed = 162; break;
                case 210: seed = 94; break;
                case 211: seed = 36; break;
                case 212: seed = 167; break;
                case 213: seed = 57; break;
                case 214: seed = 127; break;
                case 215: seed = 143; break;
                case 216: seed = 234; break;
                case 217: seed = 206; break;
                case 218: seed = 149; break;
                case 219: seed = 66; break;
                case 220: seed = 242; break;
                case 221: seed = 99; break;
                case 222: seed = 45; break;
                case 223: seed = 63; break;
                case 224: seed = 104; break;
                case 225: seed = 32; break;
                case 226: seed = 29; break;
                case 227: seed = 231; break;
                case 228: seed = 7; break;
                case 229: seed = 98; break;
                case 230: seed = 213; break;
                case 231: seed = 64; break;
                case 232: seed = 151; break;
                case 233: seed = 135; break;
                case 234: seed = 24; break;
                case 235: seed = 85; break;
                case 236: seed = 154; break;
                case 237: seed = 105; break;
                case 238: seed = 119; break;
                case 239: seed = 113; break;
                case 240: seed = 241; break;
                case 241: seed = 153; break;
                case 242: seed = 47; break;
                case 243: seed = 10; break;
                case 244: seed = 117; break;
                case 245: seed = 240; break;
                case 246: seed = 158; break;
                case 247: seed = 80; break;
                case 248: seed = 179; break;
                case 249: seed = 74; break;
                case 250: seed = 70; break;
                case 251: seed = 56; break;
                case 252: seed = 106; break;
                case 253: seed = 183; break;
                case 254: seed = 65; break;
                default: seed = 26; break;
            }
            // Both running keys are a key byte minus the seed, wrapped into 0 to 255. For a second
            // argument of 0x1234 and seed 0x40, the even key is 0x34 - 0x40 + 256 = 244 and the
            // odd key is 0x12 - 0x40 + 256 = 210.
            int evenKey = (key & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each use their own running key, so every character depends on
            // the characters decoded before it at positions of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // Rotates the 8-bit key right by three bits, then mixes in the character just
                    // decoded.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }
            // Interned and cached, so later calls with the same slot return this string without
            // decoding again.
            DECRYPTED_STRINGS[slot] = new String(chars).intern();
        }
        return DECRYPTED_STRINGS[slot];
    }
}
