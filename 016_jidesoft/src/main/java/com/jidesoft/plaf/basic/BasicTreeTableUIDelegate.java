/*
 * Paints tree-table decorations over the cell-span table painting: the vertical and horizontal
 * connector lines and the expand/collapse handles in the expandable column, for the rows inside
 * the clip. paint works out the visible row range and any column being dragged. It then calls
 * paintTreeLines directly, or through paintSpanDraggedArea so the lines follow the expandable
 * column by the drag distance. paintTreeLines walks each row and climbs its ancestors one level at
 * a time, using two per-call maps keyed by level that record how far a vertical line already
 * reaches and where it began. resolveRowIndex helps pick a line's last row when the table model
 * wraps an indexed-row model over a tree model, and decryptString supplies the property and
 * UI-default keys from a table filled in the static initializer.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ITreeTableModel;
import com.jidesoft.grid.IndexedRowTableModelWrapper;
import com.jidesoft.grid.MarginExpandablePanel;
import com.jidesoft.grid.RendererWrapper;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeExpandablePanel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableUtils;
import com.jidesoft.grid.WrapperOfIndexdRowTableModelWrapper;
import com.jidesoft.jdk.JdkSpecificClass;
import com.jidesoft.plaf.UIDefaultsLookup;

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
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * UI Delegate for TreeTables.
 */
public class BasicTreeTableUIDelegate extends BasicCellSpanTableUIDelegate {

    /**
     * One-pixel, square-capped stroke whose dash array is zero-length dashes 2 pixels apart, so
     * each square cap becomes a single dot and a line is drawn as every other pixel. The phase of
     * 1.0 shifts the dots one pixel along the line, which puts them at odd offsets from the line's
     * start; paintTreeLines uses it for the vertical lines.
     */
    private static final BasicStroke dashStroke;
    /**
     * Same dotted pattern with phase 0, so the first dot falls exactly on the start point;
     * paintTreeLines switches to it for horizontal legs when dashed lines are on.
     */
    private static final BasicStroke dashStrokeNoPhase;
    /**
     * Lookup table read by index in decryptString, with two entries, assigned once at the end of
     * the static initializer.
     */
    private static final String[] encryptedStrings;
    /**
     * Cache parallel to the table above and also two entries long; an entry stays null until
     * decryptString first produces it, and after that the cached interned string is returned.
     */
    private static final String[] decryptedStringCache;

    static {
        // Builds the two-entry table in chunks: each chunk of data is copied, its characters are
        // XORed one at a time, and the interned result goes into the next slot of strings. The
        // length of each later chunk is read from the character just after the previous chunk.
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk; later lengths come from data itself.
        char chunkLength = '"';
        // Starts at -1 because the loop increments it before the first substring, so the first
        // chunk begins at offset 0 and each later chunk begins one past its length character.
        int position = -1;
        outer:
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            // Fixed value mixed into every character transform; it is never changed, which matters
            // for the loop exit below.
            int key = 15;
            int state;
            // State 0 transforms the character at index and state 1 checks whether the chunk is
            // finished; a chunk longer than one character starts with the check.
            if (charCount <= 1) {
                state = 0;
            }
            else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        // The mask cycles with index modulo 7, so characters seven positions apart
                        // get the same mask.
                        switch (index % 7) {
                            case 0:
                                mask = 44;
                                break;
                            case 1:
                                mask = 111;
                                break;
                            case 2:
                                mask = 16;
                                break;
                            case 3:
                                mask = 63;
                                break;
                            case 4:
                                mask = 51;
                                break;
                            case 5:
                                mask = 86;
                                break;
                            default:
                                mask = 119;
                                break;
                        }
                        // Each character is XORed with key combined with the position mask, in
                        // place in the chunk buffer.
                        target[targetIndex] = (char) (current ^ (currentKey ^ mask));
                        index++;
                        // key is fixed at a non-zero value, so this break is taken after every
                        // character and each state-0 pass handles exactly one character.
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        targetIndex = key;
                    }
                    state = 1;
                    continue;
                }
                // The chunk is done once index has reached its length.
                if (limit <= index) {
                    strings[count++] = new String(buffer).intern();
                    // Moves position past the chunk; while data remains, the next chunk length is
                    // read from the character at the new position and the outer loop repeats.
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        break;
                    }
                    // Only reached after the last chunk: the final static fields are assigned
                    // here, once, together with both strokes, and the labelled break leaves the
                    // initializer.
                    encryptedStrings = strings;
                    decryptedStringCache = new String[2];
                    dashStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0f, new float[]{0.0f, 2.0f, 0.0f, 2.0f}, 1.0f);
                    dashStrokeNoPhase = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0f, new float[]{0.0f, 2.0f, 0.0f, 2.0f}, 0.0f);
                    break outer;
                }
                state = 0;
            }
        }
    }

    /**
     * The table is kept by the superclass; the painting methods here cast it to TreeTable, so they
     * expect a TreeTable to have been given.
     */
    public BasicTreeTableUIDelegate(JTable table, CellRendererPane cellRendererPane) {
        super(table, cellRendererPane);
    }

    /**
     * Paint the TreeTable.
     *
     * @param g graphics object
     * @param c component
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // Fetched once per call; the code below branches on whether this array is null, and the
        // non-null branches carry the full set of checks.
        AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
        // Cell content is painted first so the lines and handles drawn afterwards land on top of
        // it.
        super.paint(g, c);
        JTable currentTable = this.table;
        if (filters != null) {
            // A plain JTable gets only the base painting.
            if (!(currentTable instanceof TreeTable)) {
                return;
            }
            currentTable = this.table;
        }
        TreeTable treeTable = (TreeTable) currentTable;
        // Tree lines are painted by default: a missing or non-Boolean property leaves painting on,
        // and only a Boolean false turns it off.
        Object clientProperty = treeTable.getClientProperty(decryptString(-24500, 7473));
        boolean enabled = clientProperty instanceof Boolean;
        propertyCheck:
        {
            if (filters != null) {
                if (!enabled) {
                    break propertyCheck;
                }
                enabled = (Boolean) clientProperty;
            }
            if (!enabled) {
                return;
            }
        }

        // The table bounds are moved to the origin so they are in the same coordinates as the clip
        // they are tested against.
        Rectangle clip = g.getClipBounds();
        Rectangle bounds = treeTable.getBounds();
        bounds.y = 0;
        bounds.x = 0;
        // With no rows, or in the next step no columns, nothing is painted; count is reused for
        // each test.
        int count = treeTable.getRowCount();
        if (filters != null) {
            if (count <= 0) {
                return;
            }
            count = treeTable.getColumnCount();
        }
        Rectangle startArea;
        areaCheck:
        {
            if (filters != null) {
                if (count <= 0) {
                    return;
                }
                startArea = bounds;
                if (filters == null) {
                    break areaCheck;
                }
                // count becomes 1 only when the visible table area overlaps the clip, so a clip
                // outside the table returns below.
                count = startArea.intersects(clip) ? 1 : 0;
            }
            if (count == 0) {
                return;
            }
            // The row range always comes from the clip, whichever branch ran.
            startArea = clip;
        }
        Point location = startArea.getLocation();
        // Bottom-right pixel inside the clip; the minus one keeps it on the last covered row
        // rather than the next one.
        Point endPoint = new Point(clip.x + clip.width - 1, clip.y + clip.height - 1);
        int startRow = treeTable.originalRowAtPoint(location);
        int endRow = treeTable.originalRowAtPoint(endPoint);
        int rowValue = startRow;
        if (filters != null) {
            // A start row of zero or less becomes row 0.
            if (rowValue <= 0) {
                startRow = 0;
            }
            rowValue = endRow;
        }
        if (filters != null) {
            // An end row of zero or less is replaced by the last row index; for example, a clip
            // reaching below the last of 10 rows gives 9.
            if (rowValue <= 0) {
                rowValue = treeTable.getRowCount() - 1;
                endRow = rowValue;
            }
        }
        else {
            endRow = rowValue;
        }

        // The header can be null, for example when the table is not inside a scroll pane, and then
        // no column counts as dragged.
        JTableHeader tableHeader = treeTable.getTableHeader();
        TableColumn draggedColumn;
        if (filters != null) {
            if (tableHeader == null) {
                draggedColumn = null;
            }
            else {
                draggedColumn = tableHeader.getDraggedColumn();
            }
        }
        else {
            draggedColumn = tableHeader.getDraggedColumn();
        }
        // The expandable column is a model index here, which is why it is compared with
        // getModelIndex of the dragged column.
        int expandableColumnIndex = ((TreeTable) this.table).getExpandableColumn();
        treeLines:
        {
            // With no drag in progress the lines are painted once with no horizontal offset.
            if (filters != null) {
                if (draggedColumn == null) {
                    paintTreeLines(g, startRow, endRow, 0);
                    break treeLines;
                }
            }
            // During a drag the lines are painted here only when the dragged column is not the one
            // carrying the tree; paintSpanDraggedArea paints the opposite cases, so the lines are
            // drawn once and move with the column.
            if (filters != null) {
                if (draggedColumn.getModelIndex() != expandableColumnIndex) {
                    int convertedColumnIndex = expandableColumnIndex;
                    if (filters != null) {
                        // When an expandable column is set, a different dragged column never
                        // affects the tree, so lines are painted in place.
                        if (convertedColumnIndex != -1) {
                            paintTreeLines(g, startRow, endRow, 0);
                            break treeLines;
                        }
                        // With the expandable column at -1, the dragged column counts as the tree
                        // column when it sits at view position 0.
                        convertedColumnIndex = treeTable.convertColumnIndexToView(draggedColumn.getModelIndex());
                    }
                    if (convertedColumnIndex != 0) {
                        paintTreeLines(g, startRow, endRow, 0);
                    }
                }
            }
        }
        // The dragged column's area is painted over the rest, and in this class that includes the
        // tree lines when the tree column is the one moving.
        if (draggedColumn != null) {
            paintSpanDraggedArea(g, startRow, endRow, draggedColumn, tableHeader.getDraggedDistance());
        }
    }

    /**
     * Paints the dragged column through the superclass, then redraws the tree lines shifted by
     * distance when the moving column carries the tree. That holds when its model index equals the
     * expandable column, or when the expandable column is -1 and the dragged column is at view
     * position 0. These are exactly the cases paint leaves out.
     */
    @Override
    public void paintSpanDraggedArea(Graphics g, int startRow, int endRow, TableColumn dragged, int distance) {
        super.paintSpanDraggedArea(g, startRow, endRow, dragged, distance);
        AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
        int expandableColumnIndex = ((TreeTable) table).getExpandableColumn();
        int modelIndex = dragged.getModelIndex();
        int first = expandableColumnIndex;
        int second = modelIndex;
        columnCheck:
        {
            if (filters != null) {
                if (first == second) {
                    paintTreeLines(g, startRow, endRow, distance);
                    return;
                }
                first = expandableColumnIndex;
                if (filters == null) {
                    break columnCheck;
                }
                // -1 is compared with the expandable column so the view-position test below runs
                // only when no expandable column is set.
                second = -1;
            }
            if (first != second) {
                return;
            }
            if (filters == null) {
                paintTreeLines(g, startRow, endRow, distance);
                return;
            }
            // View position of the dragged column; only position 0 gets the shifted lines.
            first = this.table.convertColumnIndexToView(modelIndex);
        }
        if (first != 0) {
            return;
        }
        paintTreeLines(g, startRow, endRow, distance);
    }

    /**
     * Refines the view row where a vertical line for lastRow should end when lastRow itself is not
     * in the view, using the tree model behind an indexed-row wrapper. row is the child of lastRow
     * handled one level deeper, or null, and rowIndex is the current end estimate, which is
     * returned unchanged when lastRow is in the view or no better row is found.
     */
    private int resolveRowIndex(ITreeTableModel model, Expandable lastRow, Expandable row, int rowIndex) {
        AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
        TreeTable table = (TreeTable) this.table;
        // A negative index means lastRow is not among the rows the table currently shows.
        int viewRowIndex = table.getRowIndex((Row) lastRow);
        if (filters != null) {
            if (viewRowIndex < 0) {
                Expandable current = row;
                search:
                {
                    if (filters != null) {
                        // Without a known child, the child of lastRow is found by climbing from
                        // the row shown at rowIndex until its parent is lastRow; if the climb
                        // reaches the top, row ends up null.
                        if (current == null) {
                            // walk up from the row until its parent is lastRow
                            row = (Expandable) table.getRowAt(rowIndex);
                            do {
                                if (row == null) {
                                    break;
                                }
                                current = row.getParent();
                                if (filters == null || filters == null) {
                                    break search;
                                }
                                if (current == lastRow) {
                                    break;
                                }
                                row = row.getParent();
                            }
                            while (filters != null);
                        }
                        current = row;
                    }
                }
                int result;
                if (current != null) {
                    // Model index just past the subtree of row, compared below with the index just
                    // past the subtree of lastRow. For example, with lastRow at 10 with 5
                    // descendants and row at 11 with 2, the values are 14 and 16.
                    int lastRowIndex = model.getRowIndex((Row) row)
                            + TreeTableUtils.getDescendantCount((TableModel) model, (Row) row, false, false) + 1;
                    int rootRowIndex = model.getRowIndex((Row) lastRow)
                            + TreeTableUtils.getDescendantCount((TableModel) model, (Row) lastRow, false, false) + 1;
                    int index = lastRowIndex;
                    if (filters != null) {
                        // Equal values mean row's subtree is the last one under lastRow, so the
                        // line ends on row itself.
                        if (index == rootRowIndex) {
                            rowIndex = table.getRowIndex((Row) row);
                            if (filters != null) {
                                return rowIndex;
                            }
                        }
                        // Otherwise the end moves to the view row of the model row just after
                        // row's subtree, which is the next sibling; in the example that is the
                        // view index of model row 14.
                        index = table.getRowIndex(model.getRowAt(lastRowIndex));
                    }
                    result = index;
                    if (filters == null) {
                        return result;
                    }
                    // A negative view index means that sibling is not shown either, and the
                    // incoming estimate is kept.
                    if (result >= 0) {
                        rowIndex = index;
                    }
                }
                result = rowIndex;
                return result;
            }
            viewRowIndex = rowIndex;
        }
        return viewRowIndex;
    }

    /**
     * Draws, for each row from startRow to endRow, the vertical lines of every ancestor level, its
     * horizontal leg and its expand/collapse handle, offset horizontally by distance. Color and
     * stroke are set on g for the lines and put back afterwards.
     */
    private void paintTreeLines(Graphics g, int startRow, int endRow, int distance) {
        TreeTable treeTable = (TreeTable) this.table;
        AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
        // Both maps are fresh for each call, so nothing carries over between paints. The first
        // holds, per level, the last view row a vertical line was drawn down to, and lets later
        // rows skip redrawing it. The second holds the y where that line began, used to line up
        // the dots of horizontal legs.
        Map showVerticalTreeLineRows = new HashMap<>(); // level -> end row
        Map showVerticalTreeLineBeginningY = new HashMap<>(); // level -> begin Y

        int treeTableWidth = treeTable.getWidth();
        // The booleans are turned into 0 or 1 ints and tested for non-zero below; leftToRight 0
        // means x values are mirrored as width minus x.
        int leftToRight = treeTable.getComponentOrientation().isLeftToRight() ? 1 : 0;
        int expandIconVisible = treeTable.isExpandIconVisible() ? 1 : 0;
        int expandableColumn = treeTable.getExpandableColumnViewIndex();
        int indent = treeTable.getIndent();
        int dashedLines = UIDefaultsLookup.getBoolean(decryptString(-24499, 16164)) ? 1 : 0;
        int showsRootHandles = treeTable.getShowsRootHandles() ? 1 : 0;
        int showTreeLines = treeTable.isShowTreeLines() ? 1 : 0;
        int withMargin = treeTable.isRespectRenderPreferredHeight() ? 1 : 0;
        Color treeLineColor = treeTable.getTreeLineColor();

        // check expandable
        if (filters != null) {
            if (expandableColumn < 0) {
                return;
            }
        }
        // Only a view index inside the column range has a renderer and cell geometry to work with.
        if (expandableColumn < treeTable.getColumnCount()) {
            // When the first row's renderer is a MarginExpandablePanel, this method draws nothing
            // at all.
            int left = treeTable.getCellRenderer(startRow, expandableColumn)
                    .getTableCellRendererComponent(treeTable, treeTable.getValueAt(startRow, expandableColumn), false, false, startRow,
                            expandableColumn) instanceof MarginExpandablePanel ? 1 : 0;
            if (filters != null) {
                if (left != 0) {
                    return;
                }
                // left becomes the x where the expandable column starts plus the drag offset; for
                // example, no drag and columns of widths 80 and 60 before it give 140.
                left = distance;
            }
            int column = 0;
            while (column < expandableColumn) {
                left += treeTable.getColumnModel().getColumn(column).getWidth();
                column++;
                if (filters == null) {
                    break;
                }
            }

            // Right and bottom edges of the clip, used to skip lines that cannot be seen.
            Rectangle clip = g.getClipBounds();
            int rightBoundary = clip.x + clip.width;
            int bottomBoundary = clip.y + clip.height;

            int row = startRow;
            // The end row is inclusive.
            while (row <= endRow) {
                Row rowObj = treeTable.getRowAt(row);
                rowStep:
                {
                    rowBody:
                    {
                        if (filters != null) {
                            // A missing row object skips straight to the next row.
                            if (rowObj == null) {
                                break rowBody;
                            }
                        }
                        int level = rowObj.getLevel();
                        // Indent of the row's own level; for example, level 2 with an indent of 16
                        // gives 32.
                        int x = level * indent;
                        int viewRowHeight = treeTable.getRowHeight(row);
                        // Vertical offset of the horizontal leg inside a row of this height, also
                        // used to centre the handle.
                        int horizontalLegPosition = treeTable.getHorizontalLegPosition(viewRowHeight);
                        Rectangle cellRect = treeTable.getCellRect(row, expandableColumn, false);
                        int xBoundary;
                        // xBoundary is the right edge of the expandable cell, or its mirrored
                        // position in right-to-left layouts, and stops legs and handles from
                        // running into the next column.
                        if (filters != null) {
                            if (leftToRight != 0) {
                                xBoundary = cellRect.x + cellRect.width;
                            }
                            else {
                                xBoundary = treeTableWidth - cellRect.x - 1;
                            }
                        }
                        else {
                            xBoundary = leftToRight - 1;
                        }

                        // -- choose the expand/collapse handle
                        Icon expandedIcon = null;
                        // A handle is chosen only when expand icons are visible, the row is an
                        // Expandable with children, and it is either below root level or root
                        // handles are shown.
                        int iconCheck = expandIconVisible;
                        int lineCheck;
                        iconBlock:
                        {
                            if (filters != null) {
                                if (iconCheck == 0) {
                                    lineCheck = showTreeLines;
                                    break iconBlock;
                                }
                                iconCheck = rowObj instanceof Expandable ? 1 : 0;
                            }
                            if (filters != null) {
                                if (iconCheck == 0) {
                                    lineCheck = showTreeLines;
                                    break iconBlock;
                                }
                                iconCheck = ((Expandable) rowObj).hasChildren() ? 1 : 0;
                            }
                            if (filters != null) {
                                if (iconCheck == 0) {
                                    lineCheck = showTreeLines;
                                    break iconBlock;
                                }
                                iconCheck = showsRootHandles;
                            }
                            if (filters != null) {
                                if (iconCheck == 0) {
                                    iconCheck = level;
                                    if (filters != null) {
                                        if (iconCheck <= 0) {
                                            lineCheck = showTreeLines;
                                            break iconBlock;
                                        }
                                        iconCheck = ((Expandable) rowObj).isExpanded() ? 1 : 0;
                                    }
                                }
                                else {
                                    iconCheck = ((Expandable) rowObj).isExpanded() ? 1 : 0;
                                }
                            }
                            iconChoice:
                            {
                                // An expanded row gets the expanded icon only when it has more
                                // than zero children; an expanded row with none gets no handle.
                                if (filters != null) {
                                    if (iconCheck != 0) {
                                        iconCheck = ((Expandable) rowObj).getChildrenCount();
                                        if (filters != null) {
                                            if (iconCheck > 0) {
                                                expandedIcon = treeTable.getExpandedIcon(row);
                                                break iconChoice;
                                            }
                                            iconCheck = ((Expandable) rowObj).isExpanded() ? 1 : 0;
                                        }
                                    }
                                    else {
                                        iconCheck = ((Expandable) rowObj).isExpanded() ? 1 : 0;
                                    }
                                }
                                // A collapsed row gets the collapsed icon.
                                if (iconCheck == 0) {
                                    expandedIcon = treeTable.getCollapsedIcon(row);
                                }
                            }
                            if (expandedIcon != null) {
                                // The table can still veto the chosen handle for this row, which
                                // leaves only the lines.
                                lineCheck = treeTable.shouldDisplayExpandIcon(rowObj) ? 1 : 0;
                                if (filters != null) {
                                    if (lineCheck == 0) {
                                        expandedIcon = null;
                                    }
                                    lineCheck = showTreeLines;
                                }
                            }
                            else {
                                lineCheck = showTreeLines;
                            }
                        }

                        linesBlock:
                        {
                            if (filters != null) {
                                // Nothing but the handle is drawn when tree lines are off.
                                if (lineCheck == 0) {
                                    break linesBlock;
                                }
                                lineCheck = showsRootHandles;
                            }
                            rootCheck:
                            {
                                if (filters != null) {
                                    // Without root handles, rows at level 0 get no lines.
                                    if (lineCheck != 0) {
                                        break rootCheck;
                                    }
                                    lineCheck = level;
                                }
                                if (lineCheck <= 0) {
                                    break linesBlock;
                                }
                            }
                            // A root row without a handle gets lines only when the renderer is a
                            // TreeExpandablePanel and not a MarginExpandablePanel; otherwise the
                            // rest of the row, lines and handle both, is skipped.
                            if (expandedIcon == null && level <= 0) {
                                Component component = treeTable.getCellRenderer(startRow, expandableColumn)
                                        .getTableCellRendererComponent(treeTable, treeTable.getValueAt(row, expandableColumn),
                                                false, false, row, expandableColumn);
                                if (filters == null) {
                                    break rowStep;
                                }
                                if (component instanceof MarginExpandablePanel
                                        || !(component instanceof TreeExpandablePanel)) {
                                    break rowBody;
                                }
                            }

                            // Color and stroke are saved so the cells painted after this row are
                            // unaffected; the dotted stroke is used only when the UI default for
                            // dashed lines is on.
                            Color oldColor = g.getColor();
                            Stroke oldStroke = ((Graphics2D) g).getStroke();
                            if (filters != null) {
                                g.setColor(treeLineColor);
                                if (dashedLines != 0) {
                                    ((Graphics2D) g).setStroke(dashStroke);
                                }
                            }
                            else {
                                ((Graphics2D) g).setStroke(dashStroke);
                            }

                            // The ancestor handled one level deeper in the loop below; it is
                            // passed to resolveRowIndex as the known child.
                            Expandable previousRow = null;
                            Expandable alignToRow;
                            alignBlock:
                            {
                                Expandable candidate;
                                if (filters != null) {
                                    if (rowObj instanceof Expandable) {
                                        candidate = (Expandable) rowObj;
                                        if (filters != null) {
                                            // An expanded row with children also starts a vertical
                                            // line of its own down to its children, so the line is
                                            // anchored on the row itself and level goes up by one;
                                            // every other row starts from its parent.
                                            if (candidate.isExpandable()) {
                                                candidate = (Expandable) rowObj;
                                                if (filters != null) {
                                                    if (candidate.isExpanded()) {
                                                        candidate = (Expandable) rowObj;
                                                        if (filters != null) {
                                                            if (candidate.hasChildren()
                                                                    && TreeTableUtils.getChildrenCount(this.table.getModel(),
                                                                    rowObj) > 0) {
                                                                alignToRow = (Expandable) rowObj;
                                                                level++;
                                                                if (filters != null) {
                                                                    break alignBlock;
                                                                }
                                                            }
                                                            candidate = rowObj.getParent();
                                                        }
                                                    }
                                                    else {
                                                        candidate = rowObj.getParent();
                                                    }
                                                }
                                            }
                                            else {
                                                candidate = rowObj.getParent();
                                            }
                                        }
                                    }
                                    else {
                                        candidate = rowObj.getParent();
                                    }
                                }
                                else {
                                    candidate = rowObj.getParent();
                                }
                                alignToRow = candidate;
                            }

                            // -- Draw the vertical lines for each level
                            int align = level;
                            // Walks from the deepest level down to 0, moving alignToRow to its
                            // parent each time; the loop ends when align drops below 0 or
                            // alignToRow runs out of parents.
                            Object beginningY;
                            while (true) {
                                if (align >= 0) {
                                    beginningY = alignToRow;
                                    if (filters == null) {
                                        break;
                                    }
                                    if (beginningY != null) {
                                        int rootHandleCheck = showsRootHandles;
                                        int lineOffset;
                                        if (filters != null) {
                                            if (rootHandleCheck != 0) {
                                                // x of the vertical line for this level, equal to
                                                // the x where horizontal legs of rows at that level
                                                // begin; for example, level 1, indent 16, root
                                                // handles on and left 140 give 16 + 7 + 140 = 163.
                                                lineOffset = align * indent + 8 - 1;
                                            }
                                            else {
                                                rootHandleCheck = align * indent - 8;
                                                lineOffset = rootHandleCheck - 1;
                                            }
                                        }
                                        else {
                                            lineOffset = rootHandleCheck - 1;
                                        }
                                        int lineX = lineOffset + left;
                                        int compareLeft = lineX;
                                        int compareRight = xBoundary - 1;
                                        // The line is mirrored for right-to-left only when it lies
                                        // right of left and before the cell's right edge, and then
                                        // it is drawn only when its x falls inside the clip
                                        // horizontally.
                                        if (filters != null) {
                                            if (compareLeft < compareRight) {
                                                compareLeft = lineX;
                                                compareRight = left;
                                                if (filters != null) {
                                                    if (compareLeft > compareRight) {
                                                        compareLeft = leftToRight;
                                                        if (filters != null) {
                                                            if (compareLeft == 0) {
                                                                lineX = treeTableWidth - lineX;
                                                            }
                                                            compareLeft = lineX;
                                                        }
                                                    }
                                                    else {
                                                        compareLeft = lineX;
                                                    }
                                                    compareRight = clip.x;
                                                }
                                            }
                                            else {
                                                compareLeft = lineX;
                                                compareRight = clip.x;
                                            }
                                        }
                                        lineBlock:
                                        {
                                            if (filters != null) {
                                                if (compareLeft < compareRight) {
                                                    break lineBlock;
                                                }
                                                compareLeft = lineX;
                                                compareRight = rightBoundary;
                                            }
                                            if (compareLeft < compareRight) {
                                                // If a line at this level was already drawn down to
                                                // this row or further, it is not drawn again.
                                                Integer storedEndRow = (Integer) showVerticalTreeLineRows.get(align);
                                                int storedCheck;
                                                storedBlock:
                                                {
                                                    if (filters != null) {
                                                        if (storedEndRow == null) {
                                                            storedCheck = alignToRow instanceof Row ? 1 : 0;
                                                            break storedBlock;
                                                        }
                                                    }
                                                    storedCheck = storedEndRow;
                                                    if (filters != null) {
                                                        if (storedCheck >= row) {
                                                            break lineBlock;
                                                        }
                                                        storedCheck = alignToRow instanceof Row ? 1 : 0;
                                                    }
                                                }
                                                if (filters != null) {
                                                    if (storedCheck == 0) {
                                                        break lineBlock;
                                                    }
                                                    // The line's anchor row; a negative index means that
                                                    // ancestor is not shown.
                                                    storedCheck = treeTable.getRowIndex((Row) alignToRow);
                                                }
                                                int parentRowIndex = storedCheck;
                                                // Initial end of the line: the last descendant of
                                                // the anchor; for example, an anchor at view row 3
                                                // with 4 descendants ends at 7.
                                                int lastRowIndex = parentRowIndex + TreeTableUtils.getDescendantCount(treeTable.getModel(),
                                                        (Row) alignToRow, false, false);
                                                int needFixRow = 0;
                                                int fixCheck = parentRowIndex;
                                                if (filters != null) {
                                                    // When the anchor is hidden and the model is an
                                                    // indexed-row wrapper over a tree model, the end row
                                                    // is resolved through that tree model. needFixRow
                                                    // marks that the line must start from the top of the
                                                    // table; for the top level it is cleared again when
                                                    // the model's first row is shown.
                                                    if (fixCheck < 0) {
                                                        fixCheck = treeTable.getModel() instanceof WrapperOfIndexdRowTableModelWrapper
                                                                ? 1 : 0;
                                                        if (filters != null) {
                                                            if (fixCheck != 0) {
                                                                fixCheck = 1;
                                                                if (filters != null) {
                                                                    needFixRow = fixCheck;
                                                                    IndexedRowTableModelWrapper wrapper = ((WrapperOfIndexdRowTableModelWrapper) treeTable.getModel())
                                                                            .getIndexedRowTableModelWrapper();
                                                                    if (wrapper != null) {
                                                                        TableModel actualModel = wrapper.getActualModel();
                                                                        fixCheck = actualModel instanceof ITreeTableModel ? 1
                                                                                : 0;
                                                                        if (filters != null) {
                                                                            if (fixCheck != 0) {
                                                                                ITreeTableModel model = (ITreeTableModel) actualModel;
                                                                                int resolvedIndex = align;
                                                                                if (filters != null) {
                                                                                    if (resolvedIndex == 0) {
                                                                                        resolvedIndex = treeTable.getRowIndex(model.getRowAt(0));
                                                                                        if (filters != null) {
                                                                                            if (resolvedIndex >= 0) {
                                                                                                needFixRow = 0;
                                                                                            }
                                                                                            resolvedIndex = resolveRowIndex(model, alignToRow, previousRow, lastRowIndex);
                                                                                        }
                                                                                    }
                                                                                    else {
                                                                                        resolvedIndex = resolveRowIndex(model, alignToRow, previousRow, lastRowIndex);
                                                                                    }
                                                                                }
                                                                                lastRowIndex = resolvedIndex;
                                                                            }
                                                                            fixCheck = lastRowIndex;
                                                                        }
                                                                    }
                                                                    else {
                                                                        fixCheck = lastRowIndex;
                                                                    }
                                                                }
                                                            }
                                                            else {
                                                                fixCheck = lastRowIndex;
                                                            }
                                                        }
                                                    }
                                                    else {
                                                        fixCheck = lastRowIndex;
                                                    }
                                                }
                                                if (filters != null) {
                                                    // A negative end row means nothing of this subtree
                                                    // is shown, so no line is drawn.
                                                    if (fixCheck < 0) {
                                                        break lineBlock;
                                                    }
                                                    fixCheck = lastRowIndex;
                                                }
                                                if (filters != null) {
                                                    // The end row is clamped to the last table row.
                                                    if (fixCheck >= treeTable.getRowCount()) {
                                                        lastRowIndex = treeTable.getRowCount() - 1;
                                                    }
                                                    fixCheck = needFixRow;
                                                }

                                                int beginCheck;
                                                beginBlock:
                                                {
                                                    endRowBlock:
                                                    {
                                                        TreeTable rowTable;
                                                        tableBlock:
                                                        {
                                                            if (filters != null) {
                                                                // For a hidden anchor the whole span up to the later
                                                                // of the end row and the current row is marked as
                                                                // done, and the line starts at row 0.
                                                                if (fixCheck != 0) {
                                                                    parentRowIndex = 0;
                                                                    showVerticalTreeLineRows.put(align, Math.max(lastRowIndex, row));
                                                                    if (filters != null) {
                                                                        break endRowBlock;
                                                                    }
                                                                }
                                                                rowTable = treeTable;
                                                                if (filters == null) {
                                                                    break tableBlock;
                                                                }
                                                                fixCheck = rowTable.getModel() instanceof WrapperOfIndexdRowTableModelWrapper
                                                                        ? 1 : 0;
                                                            }
                                                            // For other rows under an indexed-row wrapper, the
                                                            // end comes from resolveRowIndex and the climb below
                                                            // is skipped; no end row is recorded for this level
                                                            // then.
                                                            if (fixCheck != 0) {
                                                                IndexedRowTableModelWrapper wrapper = ((WrapperOfIndexdRowTableModelWrapper) treeTable.getModel())
                                                                        .getIndexedRowTableModelWrapper();
                                                                wrapperBlock:
                                                                {
                                                                    if (filters != null) {
                                                                        if (wrapper == null) {
                                                                            break wrapperBlock;
                                                                        }
                                                                    }
                                                                    TableModel actualModel = wrapper.getActualModel();
                                                                    if (filters != null) {
                                                                        if (actualModel instanceof ITreeTableModel) {
                                                                            // -- get the last row index of that root
                                                                            lastRowIndex = resolveRowIndex((ITreeTableModel) actualModel, alignToRow,
                                                                                    previousRow, lastRowIndex);
                                                                        }
                                                                    }
                                                                    else {
                                                                        lastRowIndex = resolveRowIndex((ITreeTableModel) actualModel, alignToRow,
                                                                                previousRow, lastRowIndex);
                                                                    }
                                                                }
                                                                if (filters != null) {
                                                                    break endRowBlock;
                                                                }
                                                            }
                                                            rowTable = treeTable;
                                                        }
                                                        // The whole subtree up to its last descendant is
                                                        // recorded as covered before the end row is moved up
                                                        // to the last direct child below.
                                                        Row lastRow = rowTable.getRowAt(lastRowIndex);
                                                        showVerticalTreeLineRows.put(align, lastRowIndex);

                                                        // move up from the last row to the child of alignToRow
                                                        Expandable parent = lastRow.getParent();
                                                        // Climbs from the last descendant until its parent
                                                        // is the anchor and makes that ancestor the end row,
                                                        // so the line stops at the anchor's last child
                                                        // instead of the deepest row. For example, anchor P
                                                        // at 3 with children A at 4 (rows 5 and 6 below it)
                                                        // and B at 7 (row 8 below it): the end moves from 8
                                                        // to 7.
                                                        Expandable current = parent;
                                                        Expandable stop = null;
                                                        int state;
                                                        if (filters != null) {
                                                            stop = alignToRow;
                                                            state = 0;
                                                        }
                                                        else {
                                                            state = 1;
                                                        }
                                                        while (true) {
                                                            parentStep:
                                                            {
                                                                if (state != 0) {
                                                                    if (current != null) {
                                                                        current = parent.getParent();
                                                                        if (filters != null) {
                                                                            stop = alignToRow;
                                                                            if (filters == null) {
                                                                                state = 0;
                                                                                continue;
                                                                            }
                                                                            if (current != stop) {
                                                                                parent = parent.getParent();
                                                                                if (filters != null) {
                                                                                    break parentStep;
                                                                                }
                                                                            }
                                                                            current = parent;
                                                                        }
                                                                    }
                                                                    else {
                                                                        current = parent;
                                                                    }
                                                                    beginCheck = current instanceof Row ? 1 : 0;
                                                                    if (filters != null) {
                                                                        if (beginCheck != 0) {
                                                                            lastRowIndex = treeTable.getRowIndex((Row) parent);
                                                                        }
                                                                        break;
                                                                    }
                                                                    break beginBlock;
                                                                }
                                                                // If the last descendant is itself a direct child of
                                                                // the anchor, the end row stays as it is.
                                                                if (current == stop) {
                                                                    break;
                                                                }
                                                            }
                                                            current = parent;
                                                            state = 1;
                                                        }
                                                    }
                                                    beginCheck = align;
                                                }
                                                if (filters != null) {
                                                    // The innermost level's line reaches at least down
                                                    // to the current row.
                                                    if (beginCheck == level) {
                                                        beginCheck = lastRowIndex;
                                                        if (filters != null) {
                                                            if (beginCheck < row) {
                                                                lastRowIndex = row;
                                                            }
                                                            beginCheck = lastRowIndex;
                                                        }
                                                    }
                                                    else {
                                                        beginCheck = lastRowIndex;
                                                    }
                                                }
                                                if (filters != null) {
                                                    // A negative end row leaves this level without a
                                                    // line.
                                                    if (beginCheck < 0) {
                                                        break lineBlock;
                                                    }
                                                    beginCheck = align;
                                                }

                                                // vertical line begins where horizontal legs begin
                                                if (filters != null) {
                                                    if (beginCheck != 0) {
                                                        // Below the top level the line starts at the
                                                        // anchor's vertical start position within its cell.
                                                        // When the anchor is hidden, only the leg offset of
                                                        // a row's height is used, without a cell y.
                                                        int startCheck = parentRowIndex;
                                                        if (filters != null) {
                                                            if (startCheck < 0) {
                                                                beginCheck = treeTable.getHorizontalLegPosition(treeTable.getRowHeight(Math.max(parentRowIndex,
                                                                        0)));
                                                            }
                                                            else {
                                                                startCheck = treeTable.getCellRect(parentRowIndex, expandableColumn,
                                                                        true).y;
                                                                beginCheck = startCheck
                                                                        + treeTable.getVerticalLineStartPosition(treeTable.getRowHeight(parentRowIndex));
                                                            }
                                                        }
                                                        else {
                                                            beginCheck = startCheck
                                                                    + treeTable.getVerticalLineStartPosition(treeTable.getRowHeight(parentRowIndex));
                                                        }
                                                    }
                                                    else {
                                                        // At the top level the start is the leg offset of
                                                        // the anchor's row height, or of row 0 when the
                                                        // anchor is hidden, not added to a cell y.
                                                        beginCheck = treeTable.getHorizontalLegPosition(treeTable.getRowHeight(Math.max(parentRowIndex, 0)));
                                                    }
                                                }
                                                int verticalLineStartY = beginCheck;
                                                int marginCheck = withMargin;
                                                if (filters != null) {
                                                    // When preferred renderer heights are respected, the
                                                    // start moves up by half the gap between cell and
                                                    // renderer height; for example, a 30-pixel cell with
                                                    // a 20-pixel renderer moves it up 5.
                                                    if (marginCheck != 0) {
                                                        marginCheck = parentRowIndex;
                                                        if (filters != null) {
                                                            if (marginCheck >= 0) {
                                                                verticalLineStartY -= (treeTable.getCellRect(parentRowIndex, expandableColumn,
                                                                        false).height - treeTable.getCellRenderer(parentRowIndex,
                                                                        expandableColumn)
                                                                        .getTableCellRendererComponent(treeTable,
                                                                                treeTable.getValueAt(parentRowIndex, expandableColumn),
                                                                                false, false, parentRowIndex, expandableColumn)
                                                                        .getPreferredSize().height) / 2;
                                                            }
                                                            marginCheck = needFixRow;
                                                        }
                                                    }
                                                    else {
                                                        marginCheck = needFixRow;
                                                    }
                                                }
                                                if (filters != null) {
                                                    // A line whose anchor is hidden starts at y 0, so it
                                                    // reaches in from above the first shown row.
                                                    if (marginCheck != 0) {
                                                        marginCheck = 0;
                                                        verticalLineStartY = marginCheck;
                                                    }
                                                }
                                                else {
                                                    verticalLineStartY = marginCheck;
                                                }

                                                // vertical line ends where horizontal legs end
                                                Rectangle endCellRect = treeTable.getCellRect(lastRowIndex, expandableColumn,
                                                        true);
                                                // The line ends at the leg of its end row.
                                                int endY = endCellRect.y + treeTable.getHorizontalLegPosition(treeTable.getRowHeight(lastRowIndex));
                                                int compareY = lastRowIndex;
                                                int compareLimit = treeTable.getRowCount() - 1;
                                                if (filters != null) {
                                                    lastRowCheck:
                                                    {
                                                        nextRowSearch:
                                                        {
                                                            // When the end row is the table's last row and the
                                                            // tree model has more rows after it, the ancestors
                                                            // of the next model row are checked. If one of them
                                                            // has the anchor as parent, the line runs to the
                                                            // bottom of the cell so it does not appear to end
                                                            // there.
                                                            if (compareY == compareLimit) {
                                                                compareY = treeTable.getModel() instanceof WrapperOfIndexdRowTableModelWrapper
                                                                        ? 1 : 0;
                                                                if (filters == null) {
                                                                    break lastRowCheck;
                                                                }
                                                                if (compareY != 0) {
                                                                    IndexedRowTableModelWrapper wrapper = ((WrapperOfIndexdRowTableModelWrapper) treeTable.getModel())
                                                                            .getIndexedRowTableModelWrapper();
                                                                    if (filters != null) {
                                                                        if (wrapper != null) {
                                                                            TableModel actualModel = wrapper.getActualModel();
                                                                            compareY = actualModel instanceof ITreeTableModel ? 1
                                                                                    : 0;
                                                                            if (filters == null) {
                                                                                break lastRowCheck;
                                                                            }
                                                                            if (compareY != 0) {
                                                                                // get first one next to current end
                                                                                Expandable nextRow = (Expandable) ((ITreeTableModel) actualModel)
                                                                                        .getRowAt(wrapper.getActualRowAt(lastRowIndex)
                                                                                                + 1);
                                                                                do {
                                                                                    if (nextRow == null) {
                                                                                        break;
                                                                                    }
                                                                                    Expandable nextParent = nextRow.getParent();
                                                                                    if (filters == null) {
                                                                                        break nextRowSearch;
                                                                                    }
                                                                                    if (filters != null) {
                                                                                        if (nextParent == alignToRow) {
                                                                                            endY = endCellRect.y + endCellRect.height;
                                                                                            if (filters != null) {
                                                                                                break;
                                                                                            }
                                                                                        }
                                                                                        nextParent = nextRow.getParent();
                                                                                    }
                                                                                    nextRow = nextParent;
                                                                                }
                                                                                while (filters != null);
                                                                                // The start y is recorded per level so the
                                                                                // horizontal legs of later rows can match the dot
                                                                                // pattern.
                                                                                showVerticalTreeLineBeginningY.put(align, verticalLineStartY);
                                                                            }
                                                                            else {
                                                                                showVerticalTreeLineBeginningY.put(align, verticalLineStartY);
                                                                            }
                                                                        }
                                                                        else {
                                                                            showVerticalTreeLineBeginningY.put(align, verticalLineStartY);
                                                                        }
                                                                    }
                                                                }
                                                                else {
                                                                    showVerticalTreeLineBeginningY.put(align, verticalLineStartY);
                                                                }
                                                            }
                                                            else {
                                                                showVerticalTreeLineBeginningY.put(align, verticalLineStartY);
                                                            }
                                                        }
                                                        compareY = verticalLineStartY;
                                                    }
                                                    compareLimit = clip.y;
                                                }

                                                // -- Draw the vertical line
                                                // only paint the line that is not out of current clip area
                                                if (filters != null) {
                                                    // A line lying completely above the clip is skipped;
                                                    // otherwise it is clamped to the clip vertically, so
                                                    // a line from 50 to 400 in a clip from 100 to 300 is
                                                    // drawn from 100 to 300.
                                                    if (compareY < compareLimit) {
                                                        compareY = endY;
                                                        compareLimit = clip.y;
                                                        if (filters != null) {
                                                            if (compareY < compareLimit) {
                                                                break lineBlock;
                                                            }
                                                            compareY = verticalLineStartY;
                                                            compareLimit = bottomBoundary;
                                                        }
                                                    }
                                                    else {
                                                        compareY = verticalLineStartY;
                                                        compareLimit = bottomBoundary;
                                                    }
                                                }
                                                if (filters != null) {
                                                    if (compareY < compareLimit) {
                                                        g.drawLine(lineX, Math.max(verticalLineStartY, clip.y), lineX,
                                                                Math.min(endY, bottomBoundary));
                                                        break lineBlock;
                                                    }
                                                    compareY = endY;
                                                    compareLimit = bottomBoundary;
                                                }
                                                if (compareY < compareLimit) {
                                                    g.drawLine(lineX, Math.max(verticalLineStartY, clip.y), lineX,
                                                            Math.min(endY, bottomBoundary));
                                                }
                                            }
                                        }
                                        // Next level up: the current anchor becomes the known
                                        // child for the resolveRowIndex calls there.
                                        align--;
                                        previousRow = alignToRow;
                                        alignToRow = alignToRow.getParent();
                                        if (filters != null) {
                                            continue;
                                        }
                                    }
                                }
                                // When the table says this row gets no leg, the rest of the row,
                                // including its handle, is skipped.
                                int paintLeg = treeTable.shouldPaintHorizontalLeg(row) ? 1 : 0;
                                if (filters != null) {
                                    if (paintLeg == 0) {
                                        break rowBody;
                                    }
                                    paintLeg = dashedLines;
                                }
                                if (filters != null) {
                                    // The leg is drawn with the phase-0 stroke so its first dot
                                    // falls on its start point.
                                    if (paintLeg != 0) {
                                        ((Graphics2D) g).setStroke(dashStrokeNoPhase);
                                    }
                                    paintLeg = treeTable.getCellRect(row, expandableColumn, true).y
                                            + horizontalLegPosition;
                                }
                                // align is reused to hold the absolute y of the leg, and
                                // beginningY the start y recorded for the row's level.
                                align = paintLeg;
                                beginningY = showVerticalTreeLineBeginningY.get(level);
                                break;
                            }

                            // -- Draw the horizontal line
                            Integer prevYInteger = (Integer) beginningY;
                            // Legs are drawn dotted or solid at this y, after the parity
                            // adjustment below.
                            int horizontalLineY = align;
                            int legCheck = dashedLines;
                            if (filters != null) {
                                if (legCheck != 0 && prevYInteger != null) {
                                    // The vertical line's dots sit at odd distances from its
                                    // start, so a leg at an even distance is moved up one pixel
                                    // onto a dotted row. For example, a start at 50 and a leg at
                                    // 70 is a distance of 20, which moves the leg to 69.
                                    legCheck = (horizontalLineY - prevYInteger.intValue()) % 2;
                                    if (filters != null) {
                                        if (legCheck == 0) {
                                            horizontalLineY--;
                                        }
                                        legCheck = showsRootHandles;
                                    }
                                }
                                else {
                                    legCheck = showsRootHandles;
                                }
                            }
                            int legOffset;
                            if (filters != null) {
                                if (legCheck != 0) {
                                    // The leg starts at the same x as the vertical line of the
                                    // row's level and is half an indent long; for example, x 32,
                                    // left 140 and indent 16 give a leg from 179 to 187.
                                    legOffset = x + 8 - 1;
                                }
                                else {
                                    legCheck = x - 8;
                                    legOffset = legCheck - 1;
                                }
                            }
                            else {
                                legOffset = legCheck - 1;
                            }
                            int x4 = legOffset + left;
                            int x5 = x4 + indent / 2;
                            int restoreCheck = x4;
                            if (filters != null) {
                                // A leg starting at or beyond the cell's right edge is not drawn,
                                // and a longer one is cut off at that edge.
                                if (restoreCheck < xBoundary - 1) {
                                    int mirrorCheck = x5;
                                    if (filters != null) {
                                        if (mirrorCheck > xBoundary) {
                                            x5 = xBoundary;
                                        }
                                        mirrorCheck = leftToRight;
                                    }
                                    if (filters != null) {
                                        // In right-to-left layouts both ends are mirrored across
                                        // the table width.
                                        if (mirrorCheck == 0) {
                                            x4 = treeTableWidth - x4;
                                            mirrorCheck = treeTableWidth - x5;
                                            x5 = mirrorCheck;
                                        }
                                    }
                                    else {
                                        x5 = mirrorCheck;
                                    }
                                    g.drawLine(x4, horizontalLineY, x5, horizontalLineY);
                                }
                                restoreCheck = dashedLines;
                            }
                            // The stroke was changed only for dashed lines, so only then is it put
                            // back.
                            if (restoreCheck != 0) {
                                ((Graphics2D) g).setStroke(oldStroke);
                            }
                            g.setColor(oldColor);
                        }

                        // -- Draw the expand/collapse handle after the lines so it is not overwritten
                        if (expandedIcon != null) {
                            // With root handles the handle is centred in a 16-pixel slot starting
                            // at the row's indent, and without them in the slot just before it.
                            // For example, x 32 and a 9-pixel icon give 32 + 3 = 35 with handles,
                            // and 32 - 12 = 20 without, before adding left.
                            int handleCheck = showsRootHandles;
                            int centerForNodeIcon;
                            if (filters != null) {
                                if (handleCheck != 0) {
                                    centerForNodeIcon = x + (16 - expandedIcon.getIconWidth()) / 2;
                                }
                                else {
                                    handleCheck = x;
                                    centerForNodeIcon = handleCheck - (expandedIcon.getIconWidth() + 16) / 2;
                                }
                            }
                            else {
                                centerForNodeIcon = handleCheck - (expandedIcon.getIconWidth() + 16) / 2;
                            }
                            int iconX = centerForNodeIcon + left;
                            if (filters == null) {
                                break rowStep;
                            }
                            // A handle starting beyond the cell's right edge is not drawn.
                            if (iconX < xBoundary) {
                                // Java's remainder keeps the sign, so this is -1 for even row
                                // heights and 0 for odd ones. For example, height 20, leg offset
                                // 10 and a 9-pixel icon put the icon 10 - 4 - 1 = 5 pixels below
                                // the row top.
                                int offset = -(viewRowHeight + 1) % 2;
                                int iconY = treeTable.getCellRect(row, expandableColumn, true).y + horizontalLegPosition
                                        - expandedIcon.getIconHeight() / 2 + offset;
                                Icon paintedIcon = expandedIcon;
                                iconPaint:
                                {
                                    if (filters != null) {
                                        // Synth icons are painted through JdkSpecificClass, other
                                        // icons with paintIcon, both at the same mirrored x.
                                        if (JdkSpecificClass.isSynthIcon(paintedIcon)) {
                                            int mirrorCheck = leftToRight;
                                            int paintX;
                                            if (filters != null) {
                                                if (mirrorCheck != 0) {
                                                    paintX = iconX;
                                                }
                                                else {
                                                    mirrorCheck = treeTableWidth - iconX;
                                                    // In right-to-left layouts the icon's left edge is
                                                    // the mirrored x less its width, so its right edge
                                                    // lands at the mirrored position.
                                                    paintX = mirrorCheck - expandedIcon.getIconWidth();
                                                }
                                            }
                                            else {
                                                paintX = mirrorCheck - expandedIcon.getIconWidth();
                                            }
                                            JdkSpecificClass.paintTableCellIcon(treeTable, expandedIcon, g, paintX, iconY);
                                            if (filters != null) {
                                                break iconPaint;
                                            }
                                        }
                                        paintedIcon = expandedIcon;
                                    }
                                    int mirrorCheck = leftToRight;
                                    int paintX;
                                    if (filters != null) {
                                        if (mirrorCheck != 0) {
                                            paintX = iconX;
                                        }
                                        else {
                                            mirrorCheck = treeTableWidth - iconX;
                                            paintX = mirrorCheck - expandedIcon.getIconWidth();
                                        }
                                    }
                                    else {
                                        paintX = mirrorCheck - expandedIcon.getIconWidth();
                                    }
                                    paintedIcon.paintIcon(treeTable, g, paintX, iconY);
                                }

                                // repaint the next cell when the icon reaches beyond the expandable column
                                int iconRight = iconX + expandedIcon.getIconWidth();
                                // The next cell is repainted only when the handle reaches the
                                // cell's right edge and a column follows the expandable one.
                                int limit = xBoundary;
                                if (filters != null) {
                                    if (iconRight < limit) {
                                        break rowBody;
                                    }
                                    iconRight = expandableColumn + 1;
                                    limit = treeTable.getColumnCount();
                                }
                                if (iconRight < limit) {
                                    // The next cell's renderer, unwrapped when wrapped, supplies
                                    // the fill colour; filling and then repainting that cell
                                    // covers the part of the handle that crossed into it.
                                    Component r = treeTable.prepareRenderer(treeTable.getCellRenderer(row,
                                            expandableColumn + 1), row, expandableColumn + 1);
                                    if (filters != null) {
                                        if (r instanceof RendererWrapper) {
                                            r = ((RendererWrapper) r).getActualRenderer();
                                        }
                                        g.setColor(r.getBackground());
                                    }
                                    Rectangle rect = treeTable.getCellRect(row, expandableColumn + 1, false);
                                    g.fillRect(rect.x, rect.y, rect.width, rect.height);
                                    super.paintCell(g, rect, row, expandableColumn + 1);
                                }
                            }
                        }
                    }
                    row++;
                }
                if (filters == null) {
                    break;
                }
            }
            return;
        }
    }

    /**
     * Returns the string for an id, producing it once and caching it. The low 16 bits of id XOR a
     * constant pick the table slot. A code taken from the table for the low byte of the first
     * character is subtracted from each byte of key to give the starting keys for even and odd
     * positions.
     */
    private static String decryptString(int id, int key) {
        int index = (id ^ 0xffffa04c) & 0xffff;
        // Each slot is produced only on first use; later calls return the cached interned string.
        if (decryptedStringCache[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int code;
            switch (chars[0] & 0xff) {
                case 0: code = 37; break;
                case 1: code = 243; break;
                case 2: code = 118; break;
                case 3: code = 155; break;
                case 4: code = 74; break;
                case 5: code = 17; break;
                case 6: code = 69; break;
                case 7: code = 163; break;
                case 8: code = 213; break;
                case 9: code = 193; break;
                case 10: code = 10; break;
                case 11: code = 167; break;
                case 12: code = 116; break;
                case 13: code = 5; break;
                case 14: code = 137; break;
                case 15: code = 173; break;
                case 16: code = 80; break;
                case 17: code = 190; break;
                case 18: code = 32; break;
                case 19: code = 168; break;
                case 20: code = 108; break;
                case 21: code = 121; break;
                case 22: code = 237; break;
                case 23: code = 86; break;
                case 24: code = 88; break;
                case 25: code = 128; break;
                case 26: code = 38; break;
                case 27: code = 53; break;
                case 28: code = 192; break;
                case 29: code = 133; break;
                case 30: code = 111; break;
                case 31: code = 220; break;
                case 32: code = 129; break;
                case 33: code = 222; break;
                case 34: code = 232; break;
                case 35: code = 165; break;
                case 36: code = 223; break;
                case 37: code = 154; break;
                case 38: code = 181; break;
                case 39: code = 104; break;
                case 40: code = 180; break;
                case 41: code = 40; break;
                case 42: code = 91; break;
                case 43: code = 55; break;
                case 44: code = 122; break;
                case 45: code = 234; break;
                case 46: code = 92; break;
                case 47: code = 94; break;
                case 48: code = 215; break;
                case 49: code = 170; break;
                case 50: code = 157; break;
                case 51: code = 242; break;
                case 52: code = 152; break;
                case 53: code = 35; break;
                case 54: code = 58; break;
                case 55: code = 228; break;
                case 56: code = 43; break;
                case 57: code = 162; break;
                case 58: code = 50; break;
                case 59: code = 204; break;
                case 60: code = 178; break;
                case 61: code = 151; break;
                case 62: code = 22; break;
                case 63: code = 191; break;
                case 64: code = 107; break;
                case 65: code = 117; break;
                case 66: code = 71; break;
                case 67: code = 0; break;
                case 68: code = 252; break;
                case 69: code = 233; break;
                case 70: code = 174; break;
                case 71: code = 46; break;
                case 72: code = 42; break;
                case 73: code = 20; break;
                case 74: code = 73; break;
                case 75: code = 112; break;
                case 76: code = 217; break;
                case 77: code = 208; break;
                case 78: code = 230; break;
                case 79: code = 182; break;
                case 80: code = 245; break;
                case 81: code = 83; break;
                case 82: code = 85; break;
                case 83: code = 175; break;
                case 84: code = 78; break;
                case 85: code = 197; break;
                case 86: code = 145; break;
                case 87: code = 211; break;
                case 88: code = 34; break;
                case 89: code = 131; break;
                case 90: code = 13; break;
                case 91: code = 82; break;
                case 92: code = 36; break;
                case 93: code = 177; break;
                case 94: code = 123; break;
                case 95: code = 119; break;
                case 96: code = 218; break;
                case 97: code = 240; break;
                case 98: code = 214; break;
                case 99: code = 189; break;
                case 100: code = 4; break;
                case 101: code = 6; break;
                case 102: code = 164; break;
                case 103: code = 61; break;
                case 104: code = 60; break;
                case 105: code = 199; break;
                case 106: code = 19; break;
                case 107: code = 23; break;
                case 108: code = 219; break;
                case 109: code = 236; break;
                case 110: code = 135; break;
                case 111: code = 209; break;
                case 112: code = 21; break;
                case 113: code = 65; break;
                case 114: code = 205; break;
                case 115: code = 63; break;
                case 116: code = 96; break;
                case 117: code = 231; break;
                case 118: code = 179; break;
                case 119: code = 207; break;
                case 120: code = 225; break;
                case 121: code = 11; break;
                case 122: code = 203; break;
                case 123: code = 201; break;
                case 124: code = 109; break;
                case 125: code = 171; break;
                case 126: code = 150; break;
                case 127: code = 70; break;
                case 128: code = 28; break;
                case 129: code = 26; break;
                case 130: code = 212; break;
                case 131: code = 54; break;
                case 132: code = 72; break;
                case 133: code = 142; break;
                case 134: code = 56; break;
                case 135: code = 113; break;
                case 136: code = 57; break;
                case 137: code = 103; break;
                case 138: code = 239; break;
                case 139: code = 147; break;
                case 140: code = 206; break;
                case 141: code = 253; break;
                case 142: code = 77; break;
                case 143: code = 224; break;
                case 144: code = 76; break;
                case 145: code = 221; break;
                case 146: code = 81; break;
                case 147: code = 188; break;
                case 148: code = 227; break;
                case 149: code = 195; break;
                case 150: code = 31; break;
                case 151: code = 156; break;
                case 152: code = 16; break;
                case 153: code = 169; break;
                case 154: code = 153; break;
                case 155: code = 98; break;
                case 156: code = 124; break;
                case 157: code = 149; break;
                case 158: code = 12; break;
                case 159: code = 254; break;
                case 160: code = 166; break;
                case 161: code = 18; break;
                case 162: code = 25; break;
                case 163: code = 97; break;
                case 164: code = 114; break;
                case 165: code = 132; break;
                case 166: code = 64; break;
                case 167: code = 143; break;
                case 168: code = 146; break;
                case 169: code = 115; break;
                case 170: code = 39; break;
                case 171: code = 130; break;
                case 172: code = 27; break;
                case 173: code = 120; break;
                case 174: code = 24; break;
                case 175: code = 62; break;
                case 176: code = 14; break;
                case 177: code = 187; break;
                case 178: code = 185; break;
                case 179: code = 106; break;
                case 180: code = 52; break;
                case 181: code = 7; break;
                case 182: code = 66; break;
                case 183: code = 200; break;
                case 184: code = 186; break;
                case 185: code = 79; break;
                case 186: code = 99; break;
                case 187: code = 41; break;
                case 188: code = 158; break;
                case 189: code = 196; break;
                case 190: code = 250; break;
                case 191: code = 136; break;
                case 192: code = 198; break;
                case 193: code = 248; break;
                case 194: code = 87; break;
                case 195: code = 93; break;
                case 196: code = 95; break;
                case 197: code = 8; break;
                case 198: code = 229; break;
                case 199: code = 44; break;
                case 200: code = 140; break;
                case 201: code = 183; break;
                case 202: code = 68; break;
                case 203: code = 1; break;
                case 204: code = 101; break;
                case 205: code = 160; break;
                case 206: code = 161; break;
                case 207: code = 51; break;
                case 208: code = 148; break;
                case 209: code = 159; break;
                case 210: code = 89; break;
                case 211: code = 33; break;
                case 212: code = 194; break;
                case 213: code = 84; break;
                case 214: code = 75; break;
                case 215: code = 3; break;
                case 216: code = 176; break;
                case 217: code = 184; break;
                case 218: code = 49; break;
                case 219: code = 246; break;
                case 220: code = 100; break;
                case 221: code = 15; break;
                case 222: code = 45; break;
                case 223: code = 29; break;
                case 224: code = 48; break;
                case 225: code = 67; break;
                case 226: code = 251; break;
                case 227: code = 144; break;
                case 228: code = 255; break;
                case 229: code = 210; break;
                case 230: code = 202; break;
                case 231: code = 59; break;
                case 232: code = 127; break;
                case 233: code = 172; break;
                case 234: code = 134; break;
                case 235: code = 125; break;
                case 236: code = 249; break;
                case 237: code = 90; break;
                case 238: code = 110; break;
                case 239: code = 241; break;
                case 240: code = 47; break;
                case 241: code = 244; break;
                case 242: code = 139; break;
                case 243: code = 238; break;
                case 244: code = 247; break;
                case 245: code = 216; break;
                case 246: code = 102; break;
                case 247: code = 2; break;
                case 248: code = 9; break;
                case 249: code = 235; break;
                case 250: code = 30; break;
                case 251: code = 105; break;
                case 252: code = 141; break;
                case 253: code = 226; break;
                case 254: code = 126; break;
                default: code = 138; break;
            }
            // A negative difference gets 256 added, so both starting keys stay in 0..255.
            int evenKey = (key & 0xff) - code;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - code;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each use their own rolling key. After each character the key
            // is rotated right by 3 within 8 bits, so binary 00000001 becomes 00100000, then XORed
            // with the character just produced.
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                }
                else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            // Interning lets callers compare the result by reference, and the cache keeps it for
            // later calls.
            decryptedStringCache[index] = new String(chars).intern();
        }
        return decryptedStringCache[index];
    }
}
