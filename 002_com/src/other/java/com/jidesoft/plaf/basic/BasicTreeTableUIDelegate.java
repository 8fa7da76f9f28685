/*
 * Draws tree connector lines and expand/collapse handles on top of a TreeTable, after the
 * cell-span base class has painted the cells. paint works out the row range from the clip and
 * calls paintTreeLines at offset zero, or leaves that to paintSpanDraggedArea, which shifts the
 * lines by the drag distance while the tree column is being dragged. paintTreeLines walks each row
 * in the range. For each ancestor level it draws a vertical line, then a horizontal stub to the
 * row, then an optional handle icon. Two maps built for each call carry state from row to row,
 * keyed by level: the last row an earlier vertical line already reaches, and that line's top y.
 * When a parent row is not shown in the table, findSiblingRow translates rows through the source
 * model's RowLookup.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.GridNode;
import com.jidesoft.grid.GridRow;
import com.jidesoft.grid.Observer;
import com.jidesoft.grid.RowLookup;
import com.jidesoft.grid.GridCellRenderer;
import com.jidesoft.grid.SourceProvider;
import com.jidesoft.grid.TreeLineCellRenderer;
import com.jidesoft.grid.TreeRowUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.utils.Platform;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import sun.swing.plaf.synth.SynthIcon;

/**
 * BasicTreeTableUIDelegate.
 */
public class BasicTreeTableUIDelegate extends BasicCellSpanTableUIDelegate {
    /**
     * Zero-length dashes with square caps draw 1-pixel dots two units apart. This stroke, with
     * phase 1, is used for the vertical lines.
     */
    final private static BasicStroke dashedPhaseStroke = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0F, new float[]{0.0F, 2.0F, 0.0F, 2.0F}, 1.0F);
    /**
     * Same dot pattern with phase 0, used for the horizontal stubs so they can be lined up against
     * the vertical dots.
     */
    final private static BasicStroke dashedStroke = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0F, new float[]{0.0F, 2.0F, 0.0F, 2.0F}, 0.0F);

    /**
     * Constructs a BasicTreeTableUIDelegate
     *
     * @param table the table who has this delegate.
     * @param rendererPane the cell render pane.
     */
    public BasicTreeTableUIDelegate(JTable table, CellRendererPane rendererPane) {
        super(table, rendererPane);
    }

    /**
     * Paints entire table including tree lines.
     *
     * @param g       the <code>Graphics</code> object
     * @param c       the component
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // Cells are painted first, so the lines and handles below are drawn over them.
        super.paint(g, c);

        // Other tables get only the base painting.
        if (!(table instanceof TreeTable))
            return;

        TreeTable treeTable = (TreeTable) table;

        // choose to paint lines or not on TreeTable.
        Object treeLinesChoice = treeTable.getClientProperty("TreeTable.paintTreeLineOnTreeTable");
        // Lines are on by default; only a Boolean client property can turn them off, and any other
        // value is ignored.
        boolean paintTreeLinesOnTreeTable = true;
        if (treeLinesChoice instanceof Boolean) {
            paintTreeLinesOnTreeTable = (Boolean) treeLinesChoice;
        }
        if (!paintTreeLinesOnTreeTable)
            return;

        Rectangle clip = g.getClipBounds();
        Rectangle bounds = treeTable.getBounds();
        // Moved to the origin so it can be compared with the clip, which is in the table's own
        // coordinates.
        bounds.x = 0;
        bounds.y = 0;

        int rowCount = treeTable.getRowCount();
        if (rowCount <= 0)
            return;
        int columnCount = treeTable.getColumnCount();
        if (columnCount <= 0)
            return;
        if (!bounds.intersects(clip)) {
            return;
        }

        Point upperLeft = clip.getLocation();
        Point lowerRight = new Point(clip.x + clip.width - 1,
                clip.y + clip.height - 1);

        // Rows at the clip's corners. A start of 0 or less is clamped to 0. An end of 0 or less is
        // treated as open-ended, so painting then runs through the last row.
        int startingRow = treeTable.getRawRowAt(upperLeft);
        int endingRow = treeTable.getRawRowAt(lowerRight);
        if (startingRow <= 0) {
            startingRow = 0;
        }
        if (endingRow <= 0) {
            endingRow = treeTable.getRowCount() - 1;
        }
        JTableHeader header = treeTable.getTableHeader();
        // The header can be absent, and then no column counts as dragged.
        TableColumn draggedColumn = header == null ? null : header.getDraggedColumn();
        int expandableColumnIndex = ((TreeTable) table).getExpandableColumn();
        // The lines belong to the dragged column when its model index is the expandable column, or
        // when the expandable column is -1 and the dragged column sits at view index 0. In those
        // cases they are drawn only by paintSpanDraggedArea, at the dragged position; otherwise
        // they are drawn here unshifted.
        if (draggedColumn == null) {
            paintTreeLines(g, startingRow, endingRow, 0);
        }
        else if (draggedColumn.getModelIndex() != expandableColumnIndex
                && (expandableColumnIndex != -1
                || treeTable.convertColumnIndexToView(draggedColumn.getModelIndex()) != 0)) {
            paintTreeLines(g, startingRow, endingRow, 0);
        }
        if (draggedColumn != null) {
            // header is non-null here, because draggedColumn is only set when a header exists.
            int draggedDistance = header.getDraggedDistance();
            paintSpanDraggedArea(g, startingRow, endingRow, draggedColumn, draggedDistance);
        }
    }

    @Override
    public void paintSpanDraggedArea(Graphics g, int startingRow, int endingRow, TableColumn draggedColumn, int draggedDistance) {
        // The base draws the dragged column's cells first; the tree lines are then redrawn over
        // them, shifted by draggedDistance, when that column holds the tree.
        super.paintSpanDraggedArea(g, startingRow, endingRow, draggedColumn, draggedDistance);
        int index = ((TreeTable) table).getExpandableColumn();
        int modelIndex = draggedColumn.getModelIndex();

        if (index == modelIndex) {
            paintTreeLines(g, startingRow, endingRow, draggedDistance);
            return;
        }
        else if (index == -1) {
            // With no explicit expandable column (-1), the column shown first in view order is
            // taken to hold the tree.
            index = table.convertColumnIndexToView(modelIndex);
            if (index == 0) {
                paintTreeLines(g, startingRow, endingRow, draggedDistance);
            }
        }
    }

    /**
     * Find the row index of sibling nodes.
     *
     * @param table   the table model
     * @param row     the row
     * @param sibling the sibling node
     * @param rowIndex the row index
     * @return the row index of the sibling node.
     */
    private int findSiblingRow(RowLookup table, Observer row, Observer sibling, int rowIndex) {
        // find the row # of the sibling row
        TreeTable treeTable = (TreeTable) this.table;
        // When the parent row is shown in the tree table, rowIndex is returned unchanged. The
        // translation below only happens for parents missing from the table.
        int rowIndexInTreeTable = treeTable.indexOfNode((GridRow) row);
        if (rowIndexInTreeTable < 0) {
            if (sibling == null) {
                // With no known sibling, this climbs from the node at rowIndex until it finds an
                // ancestor whose parent is row. That ancestor is the child of row on the path; it
                // is null if row is not an ancestor.
                Observer node = (Observer) treeTable.getNodeAtRow(rowIndex);
                Observer parent;
                while (node != null) {
                    parent = node.getParent();
                    if (parent == row) {
                        break;
                    }
                    node = node.getParent();
                }
                sibling = node;
            }
            if (sibling != null) {
                // The sibling and the parent are placed in the lookup model the same way: index
                // plus row offset plus one. Equal positions mean the sibling's own table index is
                // the answer.
                int siblingRow = table.indexOfRow((GridRow) sibling) + TreeRowUtils.getRowOffset((TableModel) table, (GridRow) sibling, false, false) + 1;
                int parentRow = table.indexOfRow((GridRow) row) + TreeRowUtils.getRowOffset((TableModel) table, (GridRow) row, false, false) + 1;
                if (siblingRow == parentRow) {
                    return treeTable.indexOfNode((GridRow) sibling);
                }
                // Otherwise the lookup row at the sibling's position is mapped back to the tree
                // table. It is used only if that row is shown, else rowIndex stands.
                int siblingRowInTreeTable = treeTable.indexOfNode(table.getRowAt(siblingRow));
                if (siblingRowInTreeTable >= 0) {
                    rowIndex = siblingRowInTreeTable;
                }
            }
        }

        return rowIndex;
    }

    private void paintTreeLines(Graphics g, int startingRow, int endingRow, int draggedDistance) {
        TreeTable treeTable = (TreeTable) table;
        // Keyed by level. This one holds the last row a vertical line at that level already
        // reaches, so later rows in the loop skip redrawing it.
        Map parentWithStartRow = new HashMap();
        // Keyed by level. This one holds the top y of the vertical line at that level, used below
        // to line up the dots of the horizontal stubs.
        Map parentWithLineY = new HashMap();

        int w = treeTable.getWidth();
        final boolean leftToRight = treeTable.getComponentOrientation().isLeftToRight();
        boolean showHandle = treeTable.isExpandIconVisible();
        final int expandableColumn = treeTable.getExpandableColumnIndex();
        final int nestedIndent = treeTable.getIndent();
        final boolean isDashedLine = UIDefaultsLookup.getBoolean("Tree.lineTypeDashed");
        final boolean showsRootHandles = treeTable.isShowsRootHandles();
        final boolean aquaLaf = treeTable.isAquaLaf();
        final boolean isLeafLinesPainted = treeTable.isLeafLinesPainted();
        final Color hashColor = treeTable.getHashColor();
        // A column index outside the table means nothing can be located, so nothing is drawn.
        if (expandableColumn < 0 || expandableColumn >= treeTable.getColumnCount()) {
            // invalid column index
            return;
        }

        // table renderer
        TableCellRenderer tableRenderer = treeTable.getCellRenderer(startingRow, expandableColumn);
        // Only the starting row's renderer is checked. It decides for every row in the range
        // whether lines are drawn at all.
        Component component = tableRenderer.getTableCellRendererComponent(treeTable, treeTable.getValueAt(startingRow, expandableColumn), false, false, startingRow, expandableColumn);

        if (component instanceof GridCellRenderer) {
            // no tree lines are painted here for a GridCellRenderer
            return;
        }
        else if (!(component instanceof TreeLineCellRenderer)) {
            // we only support TreeLineCellRenderer for the expandable column.
            return;
        }

        // calculate the x offset before expandable column.
        int x = draggedDistance;
        // Sums the widths of the columns before the tree column, in column-model order, on top of
        // the drag offset. For example, drag 5 and widths 100 and 80 give x = 185 for column 2.
        for (int column = 0; column < expandableColumn; column++) {
            x += treeTable.getColumnModel().getColumn(column).getWidth();
        }
        Rectangle clip = g.getClipBounds();
        int clip_right = clip.x + clip.width;
        int clip_bottom = clip.y + clip.height;
        // The clip's right and bottom edges are exclusive; they bound the drawing below.
        for (int row = startingRow; row <= endingRow; row++) {
            GridRow rowObj = treeTable.getNodeAtRow(row);
            if (rowObj == null) {
                // Rows without a node get no lines or handle.
                continue;
            }
            int depth = rowObj.getDepth();
            int indent = depth * nestedIndent;
            int rowHeight = treeTable.getRowHeight(row);
            int halfIndex = treeTable.getHalfIndex(rowHeight);
            Rectangle rect = treeTable.getCellRect(row, expandableColumn, false);
            // The cell's right edge, mirrored against the table width in right-to-left layout.
            int right = leftToRight ? rect.x + rect.width : (w - rect.x - 1);

            Icon icon = null;
            // A handle needs all of these: handles enabled, an Observer row with isAllSelected,
            // and a root handle or depth above 0. Multi-selectable rows with a selected count and
            // child rows get the expanded icon. Rows that are not multi-selectable get the
            // collapsed icon. Any other row gets none.
            if (showHandle && rowObj instanceof Observer && ((Observer) rowObj).isAllSelected() && (showsRootHandles || depth > 0)) {
                if (((Observer) rowObj).isMultiSelectable() && ((Observer) rowObj).getSelectedCount() > 0 && TreeRowUtils.countChildRows(treeTable.getModel(), rowObj) > 0) {
                    icon = treeTable.getExpandedIcon(row);
                }
                else if (!((Observer) rowObj).isMultiSelectable()) {
                    icon = treeTable.getCollapsedIcon(row);
                }
            }
            // Lines are drawn only when isAquaLaf() is true, and for root rows only when root
            // handles are shown.
            if (aquaLaf && (showsRootHandles || depth > 0)) {
                // Color and stroke are saved before switching to the hash color and the dashed
                // stroke.
                Color oldColor = g.getColor();
                Stroke oldStroke = ((Graphics2D) g).getStroke();
                g.setColor(hashColor);
                if (isDashedLine) {
                    ((Graphics2D) g).setStroke(dashedPhaseStroke);
                }
                Observer parent;
                Observer lastParent = null;
                // An expanded, multi-selectable, fully selected row that has child rows also draws
                // its own line down to its children. It therefore starts at itself, one level
                // deeper; otherwise it starts at its parent.
                if (rowObj instanceof Observer && ((Observer) rowObj).isShowingChildren() && ((Observer) rowObj).isMultiSelectable() && ((Observer) rowObj).isAllSelected() && TreeRowUtils.countChildRows(table.getModel(), rowObj) > 0) {
                    parent = (Observer) rowObj;
                    depth++;
                }
                else {
                    parent = (Observer) rowObj.getParent();
                }
                // Climbs the ancestor chain one level per step, from depth down to 0. lastParent
                // keeps the previous step's node, which is the child of the current parent on this
                // path.
                for (int level = depth; level >= 0 && parent != null; level--, lastParent = parent, parent = (Observer) parent.getParent()) {
                    // Vertical line x for a level. With root handles it is level*indent+7,
                    // otherwise level*indent-9, plus x. For example, level 1, indent 20 and x 185
                    // give 212 with root handles.
                    int lineX = (showsRootHandles ? level * nestedIndent + 8 - 1 : level * nestedIndent - 8 - 1) + x;
                    // Mirrored for right-to-left only when strictly inside the tree cell; values
                    // outside are used as they are.
                    if (lineX < right - 1 && lineX > x) {
                        lineX = leftToRight ? lineX : w - lineX;
                    }
                    if (lineX < clip.x || lineX >= clip_right) {
                        // outside the clip
                        continue;
                    }
                    // A line at this level already reaches this row from an earlier row, so it is
                    // not drawn again.
                    Integer startRowObj = (Integer) parentWithStartRow.get(level);
                    if (startRowObj != null && startRowObj >= row) {
                        continue;
                    }
                    if (!(parent instanceof GridRow)) {
                        continue;
                    }

                    int parentRow = treeTable.indexOfNode((GridRow) parent);
                    // First guess at where the parent's line ends: the parent's row plus its row
                    // offset in the model.
                    int lastChildRow = parentRow + TreeRowUtils.getRowOffset(treeTable.getModel(), (GridRow) parent, false, false);
                    // the parent row is not shown in the table, so the line starts at the top
                    boolean parentOutsideTable = false;
                    // The parent is not shown, so its line starts at the table's top. At level 0
                    // this is undone when the source's first row is shown. The end row is then
                    // re-derived through findSiblingRow.
                    if (parentRow < 0 && treeTable.getModel() instanceof SourceProvider) {
                        parentOutsideTable = true;
                        GridNode rows = ((SourceProvider) treeTable.getModel()).getItemModel();
                        if (rows != null) {
                            TableModel model = rows.getTableModel();
                            if (model instanceof RowLookup) {
                                RowLookup lookup = (RowLookup) model;
                                if (level == 0 && treeTable.indexOfNode(lookup.getRowAt(0)) >= 0) {
                                    parentOutsideTable = false;
                                }
                                lastChildRow = findSiblingRow(lookup, parent, lastParent, lastChildRow);
                            }
                        }
                    }

                    // A negative end means no row can be found for the line's end, so this level
                    // is skipped.
                    if (lastChildRow < 0) {
                        continue;
                    }

                    // Clamped so the line never runs past the last table row.
                    if (lastChildRow >= treeTable.getRowCount()) {
                        lastChildRow = treeTable.getRowCount() - 1;
                    }
                    if (parentOutsideTable) {
                        parentRow = 0;
                        // Marks the line as reaching at least the current row, so rows it covers
                        // skip it.
                        parentWithStartRow.put(level, Math.max(lastChildRow, row));
                    }
                    else if (treeTable.getModel() instanceof SourceProvider) {
                        GridNode rows = ((SourceProvider) treeTable.getModel()).getItemModel();
                        if (rows != null) {
                            TableModel model = rows.getTableModel();
                            if (model instanceof RowLookup) {
                                lastChildRow = findSiblingRow((RowLookup) model, parent, lastParent, lastChildRow);
                            }
                        }
                    }
                    else {
                        // For a plain model, the coverage is recorded first. Then the code climbs
                        // from the last row's parent to the direct child of parent, so the line
                        // ends at that child's row and not at a deeper descendant.
                        GridRow lastRowObj = treeTable.getNodeAtRow(lastChildRow);
                        parentWithStartRow.put(level, lastChildRow); // used for last row of depth calculation above
                        // find the direct child of the parent that contains the last row
                        Observer ancestor = lastRowObj.getParent();
                        if (ancestor != parent) {
                            while (ancestor != null && ancestor.getParent() != parent) {
                                ancestor = ancestor.getParent();
                            }
                            if (ancestor instanceof GridRow) {
                                lastChildRow = treeTable.indexOfNode((GridRow) ancestor);
                            }
                        }
                    }
                    // At the row's own level the line must reach at least the current row.
                    if (level == depth && lastChildRow < row) {
                        lastChildRow = row;
                    }

                    if (lastChildRow < 0) {
                        continue;
                    }
                    int top;
                    // Normally the top is the middle of the parent's row. A missing parent, or
                    // level 0, uses half of a row height measured from y = 0.
                    if (level != 0) {
                        if (parentRow < 0) {
                            top = treeTable.getHalfIndex(treeTable.getRowHeight(Math.max(parentRow, 0)));
                        }
                        else {
                            top = treeTable.getCellRect(parentRow, expandableColumn, true).y + treeTable.getHalfIndex(treeTable.getRowHeight(parentRow));
                        }
                    }
                    else {
                        top = treeTable.getHalfIndex(treeTable.getRowHeight(Math.max(parentRow, 0)));
                    }
                    // remove empty space between the parent row and its children
                    if (isLeafLinesPainted && parentRow >= 0) {
                        Rectangle bigRect = treeTable.getCellRect(parentRow, expandableColumn, false);
                        TableCellRenderer parentTableRenderer = treeTable.getCellRenderer(parentRow, expandableColumn);
                        Component parentComponent = parentTableRenderer.getTableCellRendererComponent(treeTable, treeTable.getValueAt(parentRow, expandableColumn), false, false, parentRow, expandableColumn);
                        int diff = (bigRect.height - parentComponent.getPreferredSize().height) / 2;
                        top -= diff;
                    }
                    // A parent outside the table starts its line at the very top.
                    if (parentOutsideTable) {
                        top = 0;
                    }
                    Rectangle childRect = treeTable.getCellRect(lastChildRow, expandableColumn, true);
                    // The line ends at the middle of the last child row found above.
                    int lineBottom = childRect.y + treeTable.getHalfIndex(treeTable.getRowHeight(lastChildRow));
                    // on the last table row, extend the line to the bottom of the cell if more children of the parent follow
                    if (lastChildRow == treeTable.getRowCount() - 1 && treeTable.getModel() instanceof SourceProvider) {
                        GridNode rows = ((SourceProvider) treeTable.getModel()).getItemModel();
                        if (rows != null) {
                            TableModel model = rows.getTableModel();
                            if (model instanceof RowLookup) {
                                int nextLevelStartRow = rows.getStartRow(lastChildRow);
                                Observer next = (Observer) ((RowLookup) model).getRowAt(nextLevelStartRow + 1);
                                while (next != null) {
                                    Observer pp = next.getParent();
                                    if (pp == parent) {
                                        lineBottom = childRect.y + childRect.height;
                                        break;
                                    }
                                    next = next.getParent();
                                }
                                // The top is recorded on every path, so the stub below can line up
                                // with it.
                                parentWithLineY.put(level, top);
                            }
                            else {
                                parentWithLineY.put(level, top);
                            }
                        }
                        else {
                            parentWithLineY.put(level, top);
                        }
                    }
                    else {
                        parentWithLineY.put(level, top);
                    }
                    // Skipped when the whole line lies above the clip; otherwise it is clamped to
                    // the clip vertically.
                    if (top < clip.y && lineBottom < clip.y) {
                        continue;
                    }
                    if (top < clip_bottom || lineBottom < clip_bottom) {
                        g.drawLine(lineX, Math.max(top, clip.y), lineX, Math.min(lineBottom, clip_bottom));
                    }
                }
                // Rows not visible in the tree get no horizontal stub.
                boolean visible = treeTable.isRowVisibleInTree(row);
                if (!visible) {
                    continue;
                }
                if (isDashedLine) {
                    ((Graphics2D) g).setStroke(dashedStroke);
                }
                // The stub is drawn at the middle of the row.
                int start = treeTable.getCellRect(row, expandableColumn, true).y + halfIndex;
                Integer parentLineY = (Integer) parentWithLineY.get(depth);
                // When the distance to the top of the recorded vertical line is even, the stub
                // moves up one pixel, which keeps it at an odd offset from that line's top.
                if (isDashedLine && parentLineY != null) {
                    if ((start - parentLineY) % 2 == 0) {
                        start--;
                    }
                }
                // Same x formula as the vertical lines, at the row's original depth. The stub is
                // half an indent long and clipped at the cell's right edge. For example, indent 40
                // and x 185 with root handles give 232 to 242 when the nested indent is 20.
                int lineX = (showsRootHandles ? indent + 8 - 1 : indent - 8 - 1) + x;
                int lineRight = lineX + nestedIndent / 2;
                // A stub that would start at or past the cell's right edge is not drawn.
                if (lineX < right - 1) {
                    if (lineRight > right) {
                        lineRight = right;
                    }
                    lineX = leftToRight ? lineX : w - lineX;
                    lineRight = leftToRight ? lineRight : w - lineRight;
                    g.drawLine(lineX, start, lineRight, start);
                }
                if (isDashedLine) {
                    ((Graphics2D) g).setStroke(oldStroke);
                }
                g.setColor(oldColor);
            }

            if (icon != null) {
                // With root handles, the icon is centered in a 16-pixel slot starting at the
                // indent; otherwise the slot ends at the indent. For example, a 9-wide icon at
                // indent 40 gives 43 or 28.
                int handleX = showsRootHandles ? (indent + (16 - icon.getIconWidth()) / 2) : (indent - (icon.getIconWidth() + 16) / 2);
                handleX += x;
                // A handle starting beyond the cell's right edge is skipped.
                if (handleX >= right)
                    continue;
                int iconWidth = icon.getIconWidth();
                int iconHeight = icon.getIconHeight();
                // Java's remainder keeps the sign of the dividend. Even row heights give -1
                // (height 20 gives -21 % 2 = -1) and odd heights give 0, so even rows move the
                // icon up one pixel. The icon is centered on the row middle.
                int handleY = (-(rowHeight + 1) % 2) + treeTable.getCellRect(row, expandableColumn, true).y + halfIndex - iconHeight / 2;
                // Synth icons get a tree-cell SynthContext so the style's own size is used. Both
                // paths mirror x for right-to-left layout.
                if (icon instanceof SynthIcon && Platform.useSynthIcons()) {
                    SynthContext context = new SynthContext(table, Region.TREE_CELL, SynthLookAndFeel.getStyle(table, Region.TREE_CELL), 0);
                    ((SynthIcon) icon).paintIcon(context, g, leftToRight ? handleX : w - handleX - icon.getIconWidth(), handleY, ((SynthIcon) icon).getIconWidth(context), ((SynthIcon) icon).getIconHeight(context));
                }
                else {
                    icon.paintIcon(table, g, leftToRight ? handleX : w - handleX - icon.getIconWidth(), handleY);
                }
                // If the icon's right edge passes the cell edge, the next column's cell is filled
                // with its renderer background and painted again, covering the part of the icon
                // that spills over.
                handleX += iconWidth;
                if (handleX >= right) {
                    // the handle reaches into the next column, so that cell is painted again
                    if (expandableColumn + 1 < table.getColumnCount()) {
                        Component rendererComponent = table.prepareRenderer(table.getCellRenderer(row, expandableColumn + 1), row, expandableColumn + 1);
                        g.setColor(rendererComponent.getBackground());
                        rect = table.getCellRect(row, expandableColumn + 1, false);
                        g.fillRect(rect.x, rect.y, rect.width, rect.height);
                        super.paintCell(g, rect, row, expandableColumn + 1);
                    }
                }
            }
        }
    }
}
