/*
 * Table header that draws sort indicators for a SortableTable and sizes its height to the tallest
 * header renderer. Each paint first stores the view indexes of the sorted columns as client
 * properties on the table, then paints the header, then draws one sort icon per sorted column
 * through the theme painter. The preferred height is cached in cachedHeight and cleared whenever a
 * column is added or removed.
 */
package com.jidesoft.grid;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.ThemePainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SortableTableHeader extends cg {
    /**
     * -1 means not yet computed; any other value is the tallest renderer height found by
     * getMaxHeaderHeight.
     */
    private int cachedHeight = -1;

    /**
     * Constructs a SortableTableHeader object with the given column model.
     * 
     * @param cm
     *            the column model.
     */
    public SortableTableHeader(TableColumnModel cm) {
        super(cm);
    }

    /**
     * Paints the table header.
     * 
     * @param graphics
     *            the Graphics object to paint.
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        // The client properties must be set before the base paint reads them, and the arrows come
        // last so they sit on top of the painted header.
        updateSortState();
        super.paintComponent(graphics);
        paintSortArrows(graphics);
    }

    /**
     * Stores the sort entries' model indexes converted to view indexes, in sort order. If model
     * column 3 is shown at view position 1 and is the only entry, the property becomes [1]. A
     * hidden column converts to -1 and stays in the array. With no model or no entries, the
     * property is cleared.
     */
    private void updateSortState() {
        JTable table = getTable();
        SortableTable sortableTable = table instanceof SortableTable ? (SortableTable) getTable() : null;
        if (sortableTable == null) {
            return;
        }
        dw sortableTableModel = sortableTable.aL();
        if (sortableTableModel == null) {
            sortableTable.putClientProperty("SORTABLE_TABLE_SORTED_COLUMNS", null);
            return;
        }
        List sortedColumns = sortableTableModel.a();
        if (sortedColumns.size() == 0) {
            sortableTable.putClientProperty("SORTABLE_TABLE_SORTED_COLUMNS", null);
            return;
        }

        int[] sortedViewColumns = new int[sortedColumns.size()];
        for (int i = 0, n = sortedColumns.size(); i < n; i++) {
            sortedViewColumns[i] = sortableTable.convertColumnIndexToView(((dx) sortedColumns.get(i)).a());
        }
        sortableTable.putClientProperty("SORTABLE_TABLE_SORTED_COLUMNS", sortedViewColumns);
        // Set only when sorted columns exist; nothing here sets it back to false.
        sortableTable.putClientProperty("SORTABLE_TABLE_PAINT_SORT_BACKGROUND", true);
    }

    /**
     * Paints the sort arrows.
     * 
     * @param graphics
     *            the Graphics object to paint.
     */
    protected void paintSortArrows(Graphics graphics) {
        JTable table = getTable();
        SortableTable sortableTable = table instanceof SortableTable ? (SortableTable) getTable() : null;
        if (sortableTable == null) {
            return;
        }
        dw sortModel = sortableTable.aL();
        if (sortModel == null) {
            return;
        }
        List sortedColumns = sortModel.a();
        if (sortedColumns.size() == 0)
            return;
        TableColumn draggedColumn = getDraggedColumn();
        for (int i = 0; i < sortedColumns.size(); i++) {
            dx entry = (dx) sortedColumns.get(i);
            int columnIndex = entry.a();
            if (columnIndex < 0) {
                continue;
            }
            // The column being dragged has its rectangle shifted by the drag distance, so its icon
            // moves with it.
            boolean dragged = draggedColumn != null && draggedColumn.getModelIndex() == columnIndex;
            int index = sortableTable.convertColumnIndexToView(columnIndex);
            // Sorted columns that are not shown in the view get no icon.
            if (index == -1) {
                continue;
            }
            boolean visible = entry.b();
            Rectangle rectangle = getHeaderRect(index);
            if (dragged) {
                rectangle.x += getDraggedDistance();
            }
            // When aK() is true, each entry passes its position in the sort list. Otherwise the
            // position is passed only when more than one column is sorted, so a single sorted
            // column passes -1.
            paintSortIcon(this, sortableTable, graphics, rectangle, sortableTable.aK() ? i : (sortedColumns.size() > 1 ? i : -1), visible);
        }
    }

    protected void paintSortIcon(JComponent c, SortableTable table, Graphics g, Rectangle rect, int sortIndex, boolean isAscending) {
        Icon icon = getSortIcon(table, isAscending);
        boolean isFilterable = table.aI();
        Color foreground = table.aN() != null ? table.aN() : c.getForeground();

        // Nothing is drawn unless the "Theme.painter" default is a ThemePainter. The state passed
        // to it is 1 for ascending and 2 for descending.
        Object painter = UIDefaultsLookup.get("Theme.painter");
        if (!(painter instanceof ThemePainter))
            return;

        JTableHeader header = table.getTableHeader();

        // paint ascending/descending icon
        ((ThemePainter) painter).paintSortableTableHeaderColumn(header, g, rect, 0, 0, isAscending ? 1 : 2, icon, sortIndex, foreground, isFilterable);
    }

    protected Icon getSortIcon(SortableTable table, boolean isAscending) {
        return table.p(isAscending);
    }

    /**
     * Builds the header renderer component for a view column, using the column's own renderer or
     * the header's default, with row -1.
     */
    private Component getHeaderRendererComponent(int column) {
        TableColumnModel colModel = getColumnModel();
        TableColumn col = colModel.getColumn(column);
        TableCellRenderer hr = col.getHeaderRenderer();
        if (hr == null) {
            hr = getDefaultRenderer();
        }

        return hr.getTableCellRendererComponent(getTable(), col.getHeaderValue(), false, false, -1, column);
    }

    /**
     * Computed lazily as the largest preferred height among all header renderers, and kept until
     * resetHeight. With no columns, it is 0.
     */
    private int getMaxHeaderHeight() {
        if (cachedHeight == -1) {
            cachedHeight = 0;
            TableColumnModel colModel = getColumnModel();
            for (int i = 0; i < colModel.getColumnCount(); i++) {
                int height = getHeaderRendererComponent(i).getPreferredSize().height;
                cachedHeight = Math.max(cachedHeight, height);
            }
        }
        return cachedHeight;
    }
    
    public Dimension getBasePreferredSize() {
    	return super.getPreferredSize();
    }

    /*
     * Uses the height of the tallest header renderer unless the preferred size
     * has been set explicitly.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = getBasePreferredSize();
        // A base size with zero width or height is returned unchanged, as is one set explicitly
        // while N.m() is true. Otherwise only the height is replaced: a base of 300x20 with
        // renderers 18 and 32 high gives 300x32.
        if (size.width != 0 && size.height != 0 && !(com.jidesoft.utils.N.m() && isPreferredSizeSet())) {
            int height = getMaxHeaderHeight();
            size = new Dimension(size.width, height);
        }

        return size;
    }

    /**
     * The next getPreferredSize call measures the renderers again.
     */
    void resetHeight() {
        cachedHeight = -1;
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
        // Only adding or removing columns clears the cache here. A changed header value or
        // renderer on an existing column keeps the old height.
        resetHeight();
        super.columnAdded(e);
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        resetHeight();
        super.columnRemoved(e);
    }

}
