/*
 * Draws sort icons, and optionally sort-order numbers, over the header of a SortableTable once the
 * normal header is painted. paintComponent calls paintRowNumbers, which walks the model's
 * sorted-column list in sort order. For each column it finds the header cell in view coordinates
 * and passes the cell, its position in the list and its visibility flag to paintCell. paintCell
 * gets the icon through the overridable getSortIcon. It centres the content on the Windows look
 * and feel and right-aligns it otherwise.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.CellValues;
import com.jidesoft.utils.Platform;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RowNumberHeader extends TableHeaderBase {
    /**
     * Static pixel offsets shared by all instances: topMargin moves the icon up from vertical
     * centre, or down from the cell top on Windows; rightMargin keeps content off the right edge;
     * iconGap separates icon and number.
     */
    public static int topMargin = 3;
    public static int rightMargin = 5;
    public static int iconGap = 1;

    public RowNumberHeader(TableColumnModel model) {
        super(model);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // The header is painted first so the icons end up on top of it.
        super.paintComponent(graphics);

        paintRowNumbers(graphics);
    }


    private void paintRowNumbers(Graphics g) {
        final JTable table = getTable();
        final SortableTable sortableTable = table instanceof SortableTable ? (SortableTable) table : null;
        // Nothing is drawn unless the table is a SortableTable whose model has at least one sorted
        // column.
        if (sortableTable == null) {
            return;
        }
        final FilterableTableModel sortableTableModel = sortableTable.getSortableTableModel();
        if (sortableTableModel == null) {
            return;
        }
        List sortedList = sortableTableModel.getSortedColumns();
        if (sortedList.size() == 0) {
            return;
        }

        TableColumn draggedColumn = getDraggedColumn();
        // i is the column's place in the sort order and reaches paintCell as row, shown as i + 1.
        for (int i = 0; i < sortedList.size(); i++) {
            ColumnEntry entry = (ColumnEntry) sortedList.get(i);
            int modelIndex = entry.getIndex();
            // Entries with a negative model index are skipped.
            if (modelIndex < 0) {
                continue;
            }

            boolean columnDragged;
            int viewIndex;
            if (draggedColumn != null) {
                int draggedIndex = draggedColumn.getModelIndex();
                columnDragged = draggedIndex == modelIndex;
                viewIndex = table.convertColumnIndexToView(modelIndex);
            }
            else {
                columnDragged = false;
                viewIndex = table.convertColumnIndexToView(modelIndex);
            }

            Rectangle cellRect = new Rectangle();
            // A sorted column absent from the view converts to -1 and gets no icon.
            if (viewIndex != -1) {
                int viewOrder;
                boolean visible = entry.isVisible();
                int total = 0;
                // The cell's x is the sum of the widths of the view columns to its left; widths 80
                // and 60 before view index 2 give x = 140.
                for (int j = 0; j < viewIndex; j++) {
                    TableColumn column = getColumnModel().getColumn(j);
                    total += column.getWidth();
                }
                viewOrder = total;
                cellRect.x = viewOrder;
                // A column being dragged moves its icon by the drag distance.
                if (columnDragged) {
                    cellRect.x = cellRect.x + getDraggedDistance();
                }

                TableColumn column = getColumnModel().getColumn(viewIndex);
                cellRect.width = column.getWidth();

                Enumeration en = getCellSizers(column);
                Dimension headerPreferredSize = getSize();

                cellRect.y = getY();
                cellRect.height = getHeight();
                // Each cell sizer stacked in the header takes its preferred height off the top,
                // and the icon cell is what lies below. A header 40 high with sizers of 12 and 10
                // gives y = 22 and height 18.
                if (en != null) {
                    int headerHeight = 0;
                    while (en.hasMoreElements()) {
                        CellSizer sizer = (CellSizer) en.nextElement();
                        Rectangle headerRect = new Rectangle(cellRect);
                        Dimension size = sizer.getPreferredSize(getTable());
                        headerRect.width = size.width;
                        headerRect.height = size.height;

                        headerHeight += headerRect.height;
                        cellRect.height = headerPreferredSize.height - headerHeight;
                        cellRect.y = headerHeight;
                    }
                    paintCell(this, sortableTable, g, cellRect, i, visible);
                }
                else {
                    paintCell(this, sortableTable, g, cellRect, i, visible);
                }
            }
        }
    }

    protected void paintCell(JComponent c, SortableTable table, Graphics g, Rectangle cellRect, int row, boolean visible) {
        Icon icon = getSortIcon(table, visible);
        int cellHeight = cellRect.height;
        // Centres the icon vertically, then lifts it by topMargin; a cell 20 high at y 0 with an
        // 8-high icon gives 0 + 6 - 3 = 3.
        int y = cellRect.y + (cellHeight - icon.getIconHeight()) / 2 - topMargin;
        // The number is drawn only when the table enables sort-order numbers; it is row + 1 in a
        // plain font three points smaller.
        if (table.isShowSortOrderNumber() && row != -1) {

            Font font = g.getFont();
            Font f = g.getFont().deriveFont(Font.PLAIN, font.getSize() - 3);
            String s = "" + (row + 1);
            int w = SwingUtilities.computeStringWidth(getFontMetrics(f), s);

            g.setFont(f);
            Color color = g.getColor();
            g.setColor(table.getSortOrderForeground() != null ? table.getSortOrderForeground() : c.getForeground());
            // Centres icon, gap and number as one group. Only the Windows placement uses x, with
            // the number following the icon. Elsewhere the number is right-aligned inside
            // rightMargin and the icon sits iconGap to its left.
            int x = cellRect.x + cellRect.width / 2 - (icon.getIconWidth() + iconGap + w) / 2;
            if (Platform.isWindows() && UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
                CellValues.drawString(table, g, s, x + iconGap + icon.getIconWidth(), cellRect.y + topMargin + getFontMetrics(f).getAscent() - 2);
            }
            else {
                CellValues.drawString(table, g, s, cellRect.x + cellRect.width - w - rightMargin, y + icon.getIconHeight() / 2 + 1);
            }
            // The saved colour and font are restored before the icon is drawn so later header
            // painting is unaffected.
            g.setColor(color);
            g.setFont(font);

            if (Platform.isWindows() && UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
                icon.paintIcon(this, g, x, cellRect.y + topMargin);
            }
            else {
                icon.paintIcon(this, g, cellRect.x + cellRect.width - icon.getIconWidth() - w - rightMargin - iconGap, y);
            }
        }
        else if (Platform.isWindows() && UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
            // Without a number, the icon is centred horizontally on Windows and right-aligned
            // inside rightMargin elsewhere.
            icon.paintIcon(this, g, cellRect.x + cellRect.width / 2 - icon.getIconWidth() / 2, cellRect.y + topMargin);
        }
        else {
            icon.paintIcon(this, g, cellRect.x + cellRect.width - icon.getIconWidth() - rightMargin, y);
        }
    }

    /**
     * Subclasses can override this; by default the table picks the icon from the column's
     * visibility flag.
     */
    protected Icon getSortIcon(SortableTable table, boolean visible) {
        return table.getSortIcon(visible);
    }
}
