package com.jidesoft.plaf.basic;

import com.jidesoft.grid.CellStyleTableHeader;
import com.jidesoft.grid.ColumnDraggableSupport;
import com.jidesoft.grid.FilterableTableHeaderCellDecorator;
import com.jidesoft.grid.HeaderLineWrapModel;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableHeaderCellDecorator;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.plaf.DelegateTableHeaderUI;
import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Basic implementation of TableHeaderUIDelegate and provide the rollover effect as well as drag and drop effect.
 */
public class BasicCellStyleTableHeaderUIDelegate extends TableHeaderUIDelegate implements TableModelListener, PropertyChangeListener, TableColumnModelListener {


    protected JTableHeader tableHeader;
    protected CellRendererPane rendererPane;

    protected int dragStartX;

    Point lastMousePoint; // last known mouse position, null after the mouse exits

    private Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

    StyledLabel[] headerLabels; // styled labels by model column, null where plain text is enough

    private int[] cachedHeights; // cached preferred heights by model column, -1 when not computed

    private static final String[] STRING_TABLE;
    private static final String[] STRING_CACHE;

    // builds the table of encoded strings that decode() resolves
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '!';
        int position = -1;
        int mask = 60;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 35;
                        break;
                    case 4:
                        key = 78;
                        break;
                    case 5:
                        key = 107;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0005';
            position = -1;
            mask = 49;
            lastBlock = true;
        }
        STRING_TABLE = decoded;
        STRING_CACHE = new String[18];
    }

    public BasicCellStyleTableHeaderUIDelegate(JTableHeader tableHeader, CellRendererPane rendererPane) {
        this.tableHeader = tableHeader;
        this.tableHeader.addPropertyChangeListener(decode(-19246, -16573), this);
        this.tableHeader.addPropertyChangeListener(decode(-19241, -30112), this);
        this.tableHeader.addPropertyChangeListener(decode(-19240, -22728), this);

        this.tableHeader.getColumnModel().addColumnModelListener(this);
        if (this.tableHeader.getTable() != null) {
            this.tableHeader.getTable().addPropertyChangeListener(decode(-19260, 24257), this);

            if (this.tableHeader.getTable().getModel() != null) {
                this.tableHeader.getTable().getModel().addTableModelListener(this);
            }
        }
        this.rendererPane = rendererPane;
    }

    @Override
    public void uninstallAllListeners() {
        if (tableHeader == null) return;

        tableHeader.removePropertyChangeListener(decode(-19248, 6454), this);
        tableHeader.removePropertyChangeListener(decode(-19238, 29675), this);
        tableHeader.removePropertyChangeListener(decode(-19239, 12524), this);

        tableHeader.getColumnModel().removeColumnModelListener(this);
        JTable table = tableHeader.getTable();
        if (table == null) return;
        tableHeader.getTable().removePropertyChangeListener(decode(-19245, -4716), this);
        TableModel model = tableHeader.getTable().getModel();
        if (model == null) return;
        tableHeader.getTable().getModel().removeTableModelListener(this);
    }

    public int viewIndexForColumn(TableColumn View_aColumn) {
        TableColumnModel cm = tableHeader.getColumnModel();
        for (int column_i = 0; column_i < cm.getColumnCount(); column_i++) {
            if (cm.getColumn(column_i) == View_aColumn) {
                return column_i;
            }
        }
        return -1;
    }

    protected TableCellRenderer getColumnRenderer(TableColumn column) {
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer == null) {
            renderer = tableHeader.getDefaultRenderer();
        }
        return renderer;
    }

    @SuppressWarnings("ConstantConditions")
    private Component getRendererComponent(int column) {
        TableColumn aColumn = tableHeader.getColumnModel().getColumn(column);
        TableCellRenderer renderer = aColumn.getHeaderRenderer();

        if (renderer == null) {
            renderer = tableHeader.getDefaultRenderer();
        }

        boolean hasFocus;

        if (tableHeader.isPaintingForPrint()) {
            hasFocus = false;
        }
        else {
            hasFocus = tableHeader.hasFocus();
            hasFocus = hasFocus ? true : false;
        }

        return renderer.getTableCellRendererComponent(tableHeader.getTable(), aColumn.getHeaderValue(), false, hasFocus, 0, column);
    }

    public Insets getBorderInsets(Graphics g, int column1, Rectangle bounds) {
        if (tableHeader instanceof CellStyleTableHeader) {
            Insets insets = new Insets(0, 0, 0, 0);

            Rectangle rest = new Rectangle(bounds);
            TableHeaderCellDecorator[] cellDecorators = ((CellStyleTableHeader) tableHeader).getCellDecorators();
            for (TableHeaderCellDecorator decorator : cellDecorators) {
                if (decorator != null) {
                    Insets borders = decorator.getInsets(g, tableHeader, column1, rest);
                    rest = applyInsets(rest, borders);
                    if (borders != null) {
                        insets.left += borders.left;
                        insets.right += borders.right;
                        insets.top += borders.top;
                        insets.bottom += borders.bottom;
                    }
                }
            }

            if (insets.top != 0 || insets.right != 0 || insets.bottom != 0 || insets.left != 0) {
                if (tableHeader.getComponentOrientation().isLeftToRight()) {
                    return insets;
                }
                else {
                    return new Insets(insets.top, insets.right, insets.bottom, insets.left);
                }
            }
        }
        return null;
    }

    Rectangle applyInsets(Rectangle bounds, Insets insets) {
        Rectangle rest = new Rectangle(bounds);
        if (insets != null) {
            if (tableHeader.getComponentOrientation().isLeftToRight()) {
                rest.x += insets.left;
            }
            else {
                rest.x += insets.right;
            }
            rest.width -= insets.left + insets.right;

            rest.y += insets.top;
            rest.height -= insets.top + insets.bottom;
        }
        return rest;
    }

    protected void paintCell(Graphics g, Rectangle cellRect, int column, Object value, boolean active, boolean pressed, boolean hasDecorators) {
        tableHeader.putClientProperty(decode(-19237, -28629), new Object[]{active, pressed});
        try {
            TableColumn aColumn = tableHeader.getColumnModel().getColumn(column);
            if (headerLabels == null || aColumn.getModelIndex() >= headerLabels.length) {
                rebuildHeaderLabels();
            }
            if (headerLabels != null && aColumn.getModelIndex() < headerLabels.length && aColumn.getModelIndex() >= 0) {
                TableCellRenderer renderer = getColumnRenderer(aColumn);
                if (renderer == null) return;
                Component rendererComponent = renderer.getTableCellRendererComponent(tableHeader.getTable(), value, active, pressed, 0, column);

                if (!tableHeader.isEnabled()) {
                    rendererComponent.setEnabled(tableHeader.isEnabled());
                }

                Insets cellBorderInsets = getBorderInsets(g, column, cellRect);
                Insets customizedBorderInsets = null;
                Border border = null;
                JPanel p = null;
                if (cellBorderInsets != null && rendererComponent instanceof JComponent) {
                    border = ((JComponent) rendererComponent).getBorder();
                    if (border != null) {
                        customizedBorderInsets = border.getBorderInsets(rendererComponent);
                    }

                    Border compound = createCompoundBorder(cellBorderInsets, border);

                    ((JComponent) rendererComponent).setBorder(compound);
                    if (((JComponent) rendererComponent).getBorder() == compound) {
                        customizedBorderInsets = ((JComponent) rendererComponent).getBorder().getBorderInsets(rendererComponent);
                    }
                    else {
                        customizedBorderInsets.right += cellBorderInsets.right;
                        customizedBorderInsets.left += cellBorderInsets.left;
                        customizedBorderInsets.top += cellBorderInsets.top;
                        customizedBorderInsets.bottom += cellBorderInsets.bottom;

                        // the renderer did not take the compound border, so a panel carries the cell insets instead
                        p = new JPanel(new BorderLayout());
                        p.add(rendererComponent);
                        p.setBorder(BorderFactory.createEmptyBorder(cellBorderInsets.top, cellBorderInsets.left, cellBorderInsets.bottom, cellBorderInsets.right));
                    }
                }

                StyledLabel styledLabel = headerLabels[aColumn.getModelIndex()];

                if (rendererComponent instanceof JLabel && !JideSwingUtilities.equals(((JLabel) rendererComponent).getText(), value)) {
                    StyledLabel newLabel = StyledLabelBuilder.createStyledLabel(((JLabel) rendererComponent).getText());
                    if (!JideSwingUtilities.equals(newLabel.getText(), ((JLabel) rendererComponent).getText())) {
                        styledLabel = newLabel;
                        headerLabels[aColumn.getModelIndex()] = newLabel;
                        updateHeaderLabels(true, true);
                    }
                }

                // clear text and icon so that only the styled label paints them
                Icon icon = null;
                if (styledLabel != null && rendererComponent instanceof JLabel && JideSwingUtilities.equals(value, aColumn.getHeaderValue())) {
                    ((JLabel) rendererComponent).setText("");
                    icon = ((JLabel) rendererComponent).getIcon();
                    ((JLabel) rendererComponent).setIcon(null);
                }

                int maxRowIndex = tableHeader instanceof NestedTableHeader ? ((NestedTableHeader) tableHeader).getRowCount() - 1 : 0;
                if (p != null) {
                    customizeRenderer(p, maxRowIndex, column, cellRect);
                    rendererPane.paintComponent(g, p, tableHeader, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
                    rendererPane.remove(p);
                    releaseCellComponent(p, maxRowIndex, column, cellRect);
                }
                else {
                    customizeRenderer(rendererComponent, maxRowIndex, column, cellRect);
                    rendererPane.paintComponent(g, rendererComponent, tableHeader, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
                    rendererPane.remove(rendererComponent);
                    releaseCellComponent(rendererComponent, maxRowIndex, column, cellRect);
                }

                if (icon != null && rendererComponent instanceof JLabel) { // restore the icon
                    ((JLabel) rendererComponent).setIcon(icon);
                }

                if (cellBorderInsets != null && rendererComponent instanceof JComponent) {
                    // restore the original border to JComponent again
                    ((JComponent) rendererComponent).setBorder(border);
                }

                if (tableHeader instanceof CellStyleTableHeader && hasDecorators) {
                    Rectangle rest = new Rectangle(cellRect);
                    TableHeaderCellDecorator[] cellDecorators = ((CellStyleTableHeader) tableHeader).getCellDecorators();
                    for (TableHeaderCellDecorator decorator : cellDecorators) {
                        if (decorator != null) {
                            Insets borders = decorator.getInsets(g, tableHeader, column, rest);
                            decorator.paint(g, tableHeader, column, borders == null ? new Rectangle(cellRect) : new Rectangle(rest), isPointInCell(lastMousePoint, rest, borders));
                            rest = applyInsets(rest, borders);
                        }
                    }
                }

                if (styledLabel != null && rendererComponent instanceof JLabel && JideSwingUtilities.equals(value, aColumn.getHeaderValue())) {
                    int columnLeft = cellRect.x;
                    int columnRight = cellRect.y;
                    int columnWidth = cellRect.width;
                    int columnHeight = cellRect.height;
                    if (customizedBorderInsets == null) {
                        customizedBorderInsets = ((JLabel) rendererComponent).getBorder() != null ? ((JLabel) rendererComponent).getBorder().getBorderInsets(rendererComponent) : null;
                    }
                    if (customizedBorderInsets != null) {
                        columnRight += customizedBorderInsets.top;
                        columnHeight -= customizedBorderInsets.top + customizedBorderInsets.bottom;
                        columnWidth -= customizedBorderInsets.left + customizedBorderInsets.right;

                        if (tableHeader.getComponentOrientation().isLeftToRight()) {
                            columnLeft += customizedBorderInsets.left;
                        }
                        else {
                            columnLeft += customizedBorderInsets.right;
                        }
                    }
                    styledLabel.setOpaque(false);
                    copyRendererStyle(rendererComponent, styledLabel);
                    styledLabel.setSize(columnWidth, columnHeight);
                    customizeRenderer(styledLabel, maxRowIndex, column, new Rectangle(columnLeft, columnRight, columnWidth, columnHeight));
                    int prefWidth = styledLabel.getPreferredWidth();
                    try {
                        styledLabel.setPreferredWidth(columnWidth);
                        rendererPane.paintComponent(g, styledLabel, tableHeader, columnLeft, columnRight, columnWidth, columnHeight);
                        rendererPane.remove(styledLabel);
                    }
                    finally {
                        styledLabel.setPreferredWidth(prefWidth);
                    }
                    releaseCellComponent(styledLabel, maxRowIndex, column, new Rectangle(columnLeft, columnRight, columnWidth, columnHeight));
                }
            }
            else {
                Component rendererComponent = getRendererComponent(column);
                rendererPane.paintComponent(g, rendererComponent, tableHeader, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
                rendererPane.remove(rendererComponent);
            }
        }
        finally {
            tableHeader.putClientProperty(decode(-19237, -28629), null);
        }
    }

    void copyRendererStyle(Component rendererComponent, StyledLabel styledLabel) {
        styledLabel.setFont(rendererComponent.getFont());
        styledLabel.setBackground(rendererComponent.getBackground());
        styledLabel.setForeground(rendererComponent.getForeground());
        if (!(rendererComponent instanceof JLabel)) return;
        styledLabel.setHorizontalAlignment(((JLabel) rendererComponent).getHorizontalAlignment());
        styledLabel.setVerticalAlignment(((JLabel) rendererComponent).getVerticalAlignment());
        styledLabel.setVerticalTextPosition(((JLabel) rendererComponent).getVerticalTextPosition());
        styledLabel.setIcon(((JLabel) rendererComponent).getIcon());
    }

    protected Border createCompoundBorder(Insets cellBorderInsets, Border customizedBorder) {
        return BorderFactory.createCompoundBorder(customizedBorder, BorderFactory.createEmptyBorder(cellBorderInsets.top, cellBorderInsets.left, cellBorderInsets.bottom, cellBorderInsets.right));
    }

    protected boolean isPointInCell(Point p, Rectangle cell, Insets insets) {
        if (p == null || cell == null)
            return false;
        else
            return cell.contains(p) & !applyInsets(cell, insets).contains(p);
    }

    protected void customizeRenderer(Component rendererComponent, int row, int column, Rectangle cell) {
        if (tableHeader instanceof CellStyleTableHeader) {
            ((CellStyleTableHeader) tableHeader).customizeRendererComponent(rendererComponent, row, column, cell);
        }
        else {
            rendererComponent.applyComponentOrientation(tableHeader.getComponentOrientation());
        }
    }

    protected void releaseCellComponent(Component rendererComponent, int row, int column, Rectangle cell) {
        if (tableHeader instanceof CellStyleTableHeader) {
            ((CellStyleTableHeader) tableHeader).releaseRendererComponent(rendererComponent, row, column, cell);
        }
    }

    /**
     * Paints the background of a column before its cell is painted. Does nothing by default.
     */
    protected void paintColumnBackground(Graphics g, TableColumn column, Rectangle cellRect) {

    }

    public void paint(Graphics g, JComponent c) {
        if (tableHeader.getClientProperty(decode(-19242, -3314)) != this) {
            tableHeader.putClientProperty(decode(-19234, 13987), this);
        }

        TableColumnModel cm = tableHeader.getColumnModel();
        if (cm == null) return;

        boolean ltr = tableHeader.getComponentOrientation().isLeftToRight();

        Rectangle clip = g.getClipBounds();
        Point left = clip.getLocation();
        Point right = new Point(clip.x + clip.width - 1, clip.y);
        int firstColumn = tableHeader instanceof CellStyleTableHeader ? ((CellStyleTableHeader) tableHeader).originalColumnAtPoint(ltr ? left : right) : tableHeader.columnAtPoint(ltr ? left : right);
        int lastColumn = tableHeader instanceof CellStyleTableHeader ? ((CellStyleTableHeader) tableHeader).originalColumnAtPoint(ltr ? right : left) : tableHeader.columnAtPoint(ltr ? right : left);

        if (firstColumn == -1) {
            firstColumn = 0;
        }

        if (lastColumn == -1) {
            lastColumn = cm.getColumnCount() - 1;
        }

        Dimension size = tableHeader.getSize();
        Rectangle cellRect = tableHeader.getHeaderRect(ltr ? firstColumn : lastColumn);

        Rectangle draggingColumnRect = null;
        TableColumn draggingColumn = tableHeader.getDraggedColumn();

        if (tableHeader.getComponentOrientation().isLeftToRight()) {
            int pos = 0;
            for (int column = firstColumn; column <= lastColumn; column++) {
                Rectangle r = tableHeader.getHeaderRect(column);
                cellRect.y = r.y;
                cellRect.height = r.height;

                TableColumn aColumn = cm.getColumn(column);
                cellRect.width = aColumn.getWidth() + pos;
                paintColumnBackground(g, aColumn, cellRect);
                if (aColumn != draggingColumn) {
                    paintCell(g, cellRect, column, aColumn.getHeaderValue(), false, false, true);
                }
                else {
                    draggingColumnRect = (Rectangle) cellRect.clone();
                }
                cellRect.x += cellRect.width;
            }
        }
        else {
            int column = lastColumn;
            while (column >= firstColumn) {
                Rectangle r = tableHeader.getHeaderRect(column);
                cellRect.y = r.y;
                cellRect.height = r.height;

                TableColumn aColumn = cm.getColumn(column);
                cellRect.width = aColumn.getWidth() + 0;
                paintColumnBackground(g, aColumn, cellRect);
                if (aColumn != draggingColumn) {
                    paintCell(g, cellRect, column, aColumn.getHeaderValue(), false, false, true);
                }
                else {
                    draggingColumnRect = (Rectangle) cellRect.clone();
                }
                cellRect.x += cellRect.width;
                column--;
            }
        }

        if (draggingColumn != null) {
            if (draggingColumnRect == null) return;
            int draggingColumnIndex = viewIndexForColumn(draggingColumn);
            cellRect = tableHeader.getHeaderRect(draggingColumnIndex);
            cellRect.y = draggingColumnRect.y;
            cellRect.height = draggingColumnRect.height;

            // Fill the place of the moving column with the parent's background.
            g.setColor(tableHeader.getParent().getBackground());
            g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
            cellRect.x += tableHeader.getDraggedDistance();

            // Draw the moving column.
            g.setColor(tableHeader.getBackground());
            g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);

            paintColumnBackground(g, draggingColumn, cellRect);
            paintCell(g, cellRect, draggingColumnIndex, draggingColumn.getHeaderValue(), false, false, true);
        }
    }

    protected int getMaxPreferredHeight() {
        int maxHeight = 0;
        TableColumnModel columnModel = tableHeader.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            int height = getPreferredHeight(i);
            maxHeight = Math.max(height, maxHeight);
        }
        return maxHeight;
    }

    private Dimension createDimension(long width) {
        if (width > Integer.MAX_VALUE) {
            width = Integer.MAX_VALUE;
        }
        return new Dimension((int) width, getMaxPreferredHeight());
    }

    public Dimension getPreferredSize(JComponent c) {
        long width = 0;
        for (Enumeration e = tableHeader.getColumnModel().getColumns(); e.hasMoreElements(); ) {
            TableColumn aColumn = (TableColumn) e.nextElement();
            width = width + aColumn.getPreferredWidth();
        }
        return createDimension(width);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        lastMousePoint = e.getPoint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        lastMousePoint = e.getPoint();
        int x = e.getX();
        TableColumn draggedColumn = null;
        TableColumn resizingColumn = tableHeader.getResizingColumn();
        if (resizingColumn != null) {
            int width = resizingColumn.getWidth();
            int delta = 0;
            if (tableHeader.getComponentOrientation().isLeftToRight()) {
                delta = x - dragStartX;
            }
            else {
                delta = dragStartX - x;
            }
            resizeColumn(resizingColumn, delta);

            Container container = tableHeader.getParent();
            if (container == null) return;
            container = tableHeader.getParent().getParent();
            if (container == null) return;
            if (!(container instanceof JScrollPane)) return;

            JTable mainTable = tableHeader.getTable();
            if (mainTable != null) {
                Object tableProperty = mainTable.getClientProperty(decode(-19233, 30468));
                boolean isChildTable;
                if (tableProperty instanceof TableScrollPane) {
                    isChildTable = ((TableScrollPane) tableProperty).getColumnFooterTable() == mainTable ||
                            ((TableScrollPane) tableProperty).getRowHeaderColumnFooterTable() == mainTable ||
                            ((TableScrollPane) tableProperty).getRowFooterColumnFooterTable() == mainTable;
                }
                else {
                    isChildTable = false;
                }

                boolean scrollPaneLTR = container.getComponentOrientation().isLeftToRight();
                if ((!scrollPaneLTR && !tableHeader.getComponentOrientation().isLeftToRight()) || isChildTable) {
                    JScrollPane scrollPane = (JScrollPane) container;
                    JViewport viewport = scrollPane.getViewport();

                    int viewportWidth = viewport.getWidth();
                    int diff = delta - width;
                    int newHeaderWidth = mainTable.getWidth() + diff;
                    Dimension tableSize = mainTable.getSize();
                    tableSize.width += diff;

                    // Resize a table
                    mainTable.setSize(tableSize);
                    if (newHeaderWidth >= viewportWidth &&
                            mainTable.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                        Point p = viewport.getViewPosition();
                        p.x = Math.max(0, Math.min(newHeaderWidth - viewportWidth, p.x + diff));
                        viewport.setViewPosition(p);

                        // Update the original X, since we are scrolling the
                        // viewport.
                        dragStartX += diff;
                    }
                }
            }
            updateRollover(e.getPoint());
            return;
        }
        else {
            draggedColumn = tableHeader.getDraggedColumn();
        }

        if (draggedColumn != null) {
            int column = viewIndexForColumn(draggedColumn);
            updateColumnDrag(column, x);
        }

        updateRollover(e.getPoint());
    }

    protected void updateColumnDrag(int column, int x) {
        int distance = x - dragStartX;
        int dragDirection = (distance < 0) ? -1 : +1;
        int newIndexDirection = tableHeader.getComponentOrientation().isLeftToRight() ? dragDirection : -dragDirection;
        int oldVisIndex = column + newIndexDirection;
        if (((0 <= oldVisIndex) && (oldVisIndex < tableHeader.getColumnModel().getColumnCount()))) {
            TableColumn oldDraggedColumn = tableHeader.getColumnModel().getColumn(oldVisIndex);
            if (oldDraggedColumn != null && isDraggableColumn(oldDraggedColumn.getModelIndex())) {
                int width = oldDraggedColumn.getWidth();
                if (Math.abs(distance) > width / 2) { // only when it passes the middle of the column
                    dragStartX += dragDirection * width;

                    tableHeader.setDraggedDistance(distance - (dragDirection * width));
                    tableHeader.getColumnModel().moveColumn(column, oldVisIndex);

                    updateColumnDrag(oldVisIndex, x);
                    return;
                }
            }
        }

        moveDraggedColumn(column, distance);
    }

    void moveDraggedColumn(int column, int distance) {
        tableHeader.setDraggedDistance(distance);
        if (column != -1) {
            tableHeader.getColumnModel().moveColumn(column, column);
        }
    }

    protected void resizeColumn(TableColumn resizingColumn, int x) {
        resizingColumn.setWidth(x);
    }

    /**
     * Checks if the column is draggable.
     *
     * @param modelColumn the model column.
     * @return true if it is draggable. Return false otherwise.
     */
    boolean isDraggableColumn(int modelColumn) {
        if (tableHeader == null) return true;
        JTable table = tableHeader.getTable();
        if (table == null) return true;
        TableModel model = TableModelWrapperUtils.getActualTableModel(tableHeader.getTable().getModel(), ColumnDraggableSupport.class);
        if (model instanceof ColumnDraggableSupport) {
            int actualColumn = TableModelWrapperUtils.getActualColumnAt(tableHeader.getTable().getModel(), modelColumn, model);
            if (actualColumn >= 0 && actualColumn < model.getColumnCount())
                return ((ColumnDraggableSupport) model).isColumnDraggable(actualColumn);
        }
        return true;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e) && tableHeader.getComponentPopupMenu() != null) {
            tableHeader.setDraggedColumn(null);
        }
        lastMousePoint = e.getPoint();
        tableHeader.setDraggedColumn(null);
        tableHeader.setResizingColumn(null);
        tableHeader.setDraggedDistance(0);

        Point p = e.getPoint();

        // Find out which column was selected.
        TableColumnModel columnModel = tableHeader.getColumnModel();
        int index = tableHeader instanceof CellStyleTableHeader ? ((CellStyleTableHeader) tableHeader).originalColumnAtPoint(p) : tableHeader.columnAtPoint(p);

        int startX = 0;
        // Nothing to resize or drag if we are not on a column.
        if (index != -1) {
            TableColumn resizingColumn = getResizingColumn(p, index);
            if (isColumnResizable(resizingColumn)) {
                tableHeader.setResizingColumn(resizingColumn);
                if (tableHeader.getComponentOrientation().isLeftToRight()) {
                    startX = p.x - resizingColumn.getWidth();
                }
                else {
                    startX = p.x + resizingColumn.getWidth();
                }
                onColumnPressed(p, resizingColumn);
            }
            else if (tableHeader.getReorderingAllowed()) {
                int headerHeight = tableHeader instanceof CellStyleTableHeader ? ((CellStyleTableHeader) tableHeader).getActualHeaderY() : 0;
                if (p.y >= headerHeight) {
                    TableColumn aColumn = columnModel.getColumn(index);
                    if (isDraggableColumn(aColumn.getModelIndex())) {
                        tableHeader.setDraggedColumn(aColumn);
                        startX = p.x;
                    }
                }
            }
        }
        dragStartX = startX;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Point point = e.getPoint();
        lastMousePoint = point;

        int col = tableHeader instanceof CellStyleTableHeader ? ((CellStyleTableHeader) tableHeader).originalColumnAtPoint(point) : tableHeader.columnAtPoint(point);
        Cursor defaultCursor = !(tableHeader instanceof CellStyleTableHeader) ? Cursor.getDefaultCursor() : ((CellStyleTableHeader) tableHeader).getDefaultCursor();
        if (isColumnResizable(getResizingColumn(point, col))) {
            if (tableHeader.getCursor() != resizeCursor)
                tableHeader.setCursor(resizeCursor);
        }
        else if (tableHeader.getCursor() != defaultCursor)
            tableHeader.setCursor(defaultCursor);
        updateRollover(e.getPoint());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        lastMousePoint = e.getPoint();

        updateRollover(e.getPoint());

        if (tableHeader.getReorderingAllowed()) {
            return;
        }
        else {
            tableHeader.invalidate();
        }
        tableHeader.repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        lastMousePoint = e.getPoint();

        updateRollover(e.getPoint());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        lastMousePoint = null;
        if (tableHeader.getUI() instanceof DelegateTableHeaderUI)
            ((DelegateTableHeaderUI) tableHeader.getUI()).setRolloverColumn(-1);
    }

    void updateRollover(Point point) {
        int oldRollover = tableHeader.getDraggedColumn() != null ? -1 : tableHeader.columnAtPoint(point);
        if (tableHeader.getUI() instanceof DelegateTableHeaderUI)
            ((DelegateTableHeaderUI) tableHeader.getUI()).setRolloverColumn(oldRollover);
    }

    private boolean isColumnResizable(TableColumn column) {
        if (column == null) return false;
        if (!tableHeader.getResizingAllowed()) return false;
        if (!column.getResizable()) return false;
        return true;
    }

    public TableColumn getResizingColumn(Point p, int column) {
        if (column < -1)
            return null;
        if (column >= tableHeader.getColumnModel().getColumnCount())
            return null;
        Rectangle headerRect = tableHeader.getHeaderRect(column);
        headerRect.grow(-3, 0);
        if (headerRect.contains(p))
            return null;
        int midPoint = headerRect.x + headerRect.width / 2;
        int columnIndex;
        if (tableHeader.getComponentOrientation().isLeftToRight()) {
            columnIndex = (p.x < midPoint) ? column - 1 : column;
        }
        else {
            columnIndex = (p.x < midPoint) ? column : column - 1;
        }
        if (columnIndex < 0)
            return null;
        if (columnIndex >= tableHeader.getColumnModel().getColumnCount())
            return null;
        return tableHeader.getColumnModel().getColumn(columnIndex);
    }

    /**
     * Called when the mouse is pressed on the resize area of a column.
     *
     * @param p           the point being pressed.
     * @param columnIndex the column that is going to be resized.
     */
    protected void onColumnPressed(Point p, TableColumn columnIndex) {

    }

    /**
     * Check if there is at least one column is styled by StyledLabelBuilder.
     *
     * @return true if yes. Otherwise false.
     */
    public boolean hasStyledLabelColumn() {
        if (headerLabels == null) return false;
        for (StyledLabel headerLabel : headerLabels) {
            if (headerLabel != null) {
                return true;
            }
        }
        return false;
    }

    private void rebuildHeaderLabels() {
        headerLabels = null;
        if (tableHeader.getTable() != null && tableHeader.getTable().getModel() != null) {
            TableModel model = tableHeader.getTable().getModel();
            HeaderLineWrapModel headerLineWrapTableModel = (HeaderLineWrapModel) TableModelWrapperUtils.getActualTableModel(model, HeaderLineWrapModel.class);
            headerLabels = new StyledLabel[model.getColumnCount()];
            for (int i = 0; i < headerLabels.length; i++) {

                int columnIndex = tableHeader.getTable().convertColumnIndexToView(i);
                String s = null;
                if (columnIndex >= 0 && columnIndex < tableHeader.getColumnModel().getColumnCount()) {
                    TableColumn column = tableHeader.getColumnModel().getColumn(columnIndex);
                    s = column.getHeaderValue() == null ? null : "" + column.getHeaderValue();
                }
                if (s == null) {
                    s = model.getColumnName(i);
                }

                if (s == null || s.trim().length() == 0) continue; // no label for null or blank header text

                StyledLabel styledLabel = StyledLabelBuilder.createStyledLabel(s);

                boolean lineWrap = false;
                if (headerLineWrapTableModel != null) {
                    if (headerLineWrapTableModel.getPreferredRows(i) >= 1) {
                        lineWrap = true;
                        styledLabel.setLineWrap(true);
                        if (styledLabel.getRows() <= 0) {
                            styledLabel.setRows(headerLineWrapTableModel.getPreferredRows(i));
                        }
                    }
                    if (headerLineWrapTableModel.getMaximumRows(i) >= 1) {
                        lineWrap = true;
                        styledLabel.setLineWrap(true);
                        if (styledLabel.getMaxRows() <= 0) {
                            styledLabel.setMaxRows(headerLineWrapTableModel.getMaximumRows(i));
                        }
                    }
                    if (headerLineWrapTableModel.getMinimumRows(i) >= 1) {
                        lineWrap = true;
                        styledLabel.setLineWrap(true);
                        if (styledLabel.getMinRows() <= 0) {
                            styledLabel.setMinRows(headerLineWrapTableModel.getMinimumRows(i));
                        }
                    }
                    if (headerLineWrapTableModel.getPreferredWidth(i) >= 1) {
                        lineWrap = true;
                        styledLabel.setLineWrap(true);
                        if (styledLabel.getPreferredWidth() <= 0) {
                            styledLabel.setPreferredWidth(headerLineWrapTableModel.getPreferredWidth(i));
                        }
                    }
                }

                if (lineWrap || !JideSwingUtilities.equals(s, styledLabel.getText())) {
                    headerLabels[i] = styledLabel;
                }
            }
        }
        else {
            headerLabels = new StyledLabel[0];
        }
    }

    /////////////////////////////// TableModelListener ///////////////////////////////
    @Override
    public void tableChanged(TableModelEvent e) {
        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW && e.getColumn() == -1 && e.getType() == TableModelEvent.UPDATE) {
            invalidateCache(true);
        }
    }

    ////////////////////////////// TableColumnModelListener///////////////////////////////////////
    @Override
    public void columnAdded(TableColumnModelEvent event) {
        updateHeaderLabels(true, false);
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        updateHeaderLabels(true, false);
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        if (hasStyledLabelColumn()) {
            updateHeaderLabels(true, true);
        }
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
    }

    //////////////////////////// end of TableColumnModelListener///////////////////////////////////////

    ////////////////////////////// PropertyChangeListener ///////////////////////////////////////
    @SuppressWarnings("ConstantConditions")
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (decode(-19246, -16573).equals(evt.getPropertyName())) {
            {
                Object oldTable = evt.getOldValue();
                if (oldTable instanceof JTable) {
                    ((JTable) oldTable).removePropertyChangeListener(decode(-19260, 24257), this);
                    if (((JTable) oldTable).getModel() != null) {
                        ((JTable) oldTable).getModel().removeTableModelListener(this);
                    }
                }

                Object newTable = evt.getNewValue();
                if (newTable instanceof JTable) {
                    ((JTable) newTable).removePropertyChangeListener(decode(-19260, 24257), this);
                    ((JTable) newTable).addPropertyChangeListener(decode(-19260, 24257), this);

                    if (((JTable) newTable).getModel() != null) {
                        ((JTable) newTable).getModel().removeTableModelListener(this);
                        ((JTable) newTable).getModel().addTableModelListener(this);
                    }
                    invalidateCache(true);
                }
                else {
                    invalidateCache(true);
                }
            }
        }
        else if (decode(-19241, -30112).equals(evt.getPropertyName())) {
            updateHeaderLabels(true, false);
        }
        else if (decode(-19260, 24257).equals(evt.getPropertyName())) {
            {
                Object oldModel = evt.getOldValue();
                if (oldModel instanceof TableModel) {
                    ((TableModel) oldModel).removeTableModelListener(this);
                }

                Object newModel = evt.getNewValue();
                if (newModel instanceof TableModel) {
                    ((TableModel) newModel).removeTableModelListener(this);
                    ((TableModel) newModel).addTableModelListener(this);
                }
                invalidateCache(true);
            }
        }
        else if (decode(-19240, -22728).equals(evt.getPropertyName())) {
            Object oldCM = evt.getOldValue();
            if (oldCM instanceof TableColumnModel) {
                ((TableColumnModel) oldCM).removeColumnModelListener(this);
            }

            Object newCM = evt.getNewValue();
            if (newCM instanceof TableColumnModel) {
                ((TableColumnModel) newCM).removeColumnModelListener(this);
            }
            else {
                return;
            }

            ((TableColumnModel) newCM).addColumnModelListener(this);
        }
    }

    void clearHeaderLabels() {
        headerLabels = null;
    }

    void updateHeaderLabels(boolean bUpdateTableCells, boolean bUpdateSize) {
        if (cachedHeights != null) {
            if (bUpdateSize && headerLabels != null && headerLabels.length == cachedHeights.length) {
                for (int i = 0; i < headerLabels.length; i++) {
                    if (headerLabels[i] != null) {
                        cachedHeights[i] = -1; // -1 forces the height to be computed again
                    }
                }
            }
            else {
                if (tableHeader != null && tableHeader.getTable() != null && tableHeader.getTable().getModel() != null) {
                    cachedHeights = new int[tableHeader.getTable().getModel().getColumnCount()];
                }
                Arrays.fill(cachedHeights, -1);
            }
        }
        if (!bUpdateTableCells) {
            return;
        }
        JTableHeader header = tableHeader;
        if (header == null) return;
        JTable table = tableHeader.getTable();
        if (table == null) return;
        Object tableProperty = table.getClientProperty(decode(-19247, -8822));
        if (!(tableProperty instanceof TableScrollPane)) return;

        tableProperty = table.getClientProperty(decode(-19233, 30468));
        JTable[] childTables = ((TableScrollPane) tableProperty).getAllChildTables();

        for (JTable childTable : childTables) {
            if (childTable != tableHeader.getTable() && childTable != null && childTable.getTableHeader() != null && childTable.getColumnCount() > 0 && childTable.getTableHeader().getUI() instanceof DelegateTableHeaderUI) {
                TableHeaderUIDelegate headerUIDelegate = ((DelegateTableHeaderUI) childTable.getTableHeader().getUI()).getHeaderUIDelegate();
                if (headerUIDelegate instanceof BasicCellStyleTableHeaderUIDelegate) {  // in case it was a default table header, its delegate is not BasicCellStyleTableHeaderUIDelegate
                    headerUIDelegate = ((DelegateTableHeaderUI) childTable.getTableHeader().getUI()).getHeaderUIDelegate();
                    ((BasicCellStyleTableHeaderUIDelegate) headerUIDelegate).updateHeaderLabels(false, true);
                }
            }
        }
    }

    public void invalidateCache(boolean bUpdateTableCells) {
        clearHeaderLabels();
        updateHeaderLabels(bUpdateTableCells, false);
    }

    /**
     * Gets the preferred height for a particular column. If the tableHeader's getTable is null, it will return -1.
     *
     * @param columnIndex the columnIndex of the column in TableHeader
     * @return the preferred height
     */
    public int getPreferredHeight(int columnIndex) {
        if (tableHeader.getTable() == null) return -1;
        final int convertedColumnIndex = tableHeader.getTable().convertColumnIndexToModel(columnIndex);
        if (cachedHeights == null || convertedColumnIndex >= cachedHeights.length) {
            cachedHeights = new int[tableHeader.getTable().getModel().getColumnCount()];
            Arrays.fill(cachedHeights, -1);
        }

        if (convertedColumnIndex < 0 || convertedColumnIndex >= cachedHeights.length) return -1;

        if (cachedHeights[convertedColumnIndex] >= 0) {
            return cachedHeights[convertedColumnIndex];
        }

        TableColumn aColumn = tableHeader.getColumnModel().getColumn(columnIndex);
        if (headerLabels == null || columnIndex >= headerLabels.length) {
            rebuildHeaderLabels();
        }

        TableCellRenderer renderer = getColumnRenderer(aColumn);
        if (renderer == null) return -1;
        Component rendererComponent = renderer.getTableCellRendererComponent(tableHeader.getTable(), aColumn.getHeaderValue(), false, false, 0, columnIndex);
        Dimension size = rendererComponent.getPreferredSize();
        if (headerLabels != null && convertedColumnIndex < headerLabels.length) {
            if (columnIndex < 0) {
                cachedHeights[convertedColumnIndex] = size.height;
            }
            else {
                StyledLabel styledLabel = headerLabels[aColumn.getModelIndex()];
                if (styledLabel != null && rendererComponent instanceof JLabel) {
                    int width = aColumn.getWidth();
                    Border border = ((JComponent) rendererComponent).getBorder();
                    Insets cellBorderInsets;
                    if (border == null) {
                        cellBorderInsets = UIManager.getInsets(decode(-19244, -19277));
                    }
                    else {
                        cellBorderInsets = border.getBorderInsets(rendererComponent);
                    }
                    if (cellBorderInsets != null) {
                        width -= cellBorderInsets.left + cellBorderInsets.right;
                    }
                    int prefWidth = styledLabel.getPreferredWidth();
                    try {
                        copyRendererStyle(rendererComponent, styledLabel);
                        styledLabel.setPreferredWidth(width);
                        styledLabel.setSize(new Dimension(width, 0));
                        size = styledLabel.getPreferredSize();
                    }
                    finally {
                        styledLabel.setPreferredWidth(prefWidth);
                    }

                    if (cellBorderInsets != null) {
                        size.height += cellBorderInsets.top + cellBorderInsets.bottom;
                    }
                }
                cachedHeights[convertedColumnIndex] = size.height;
            }
        }
        else {
            cachedHeights[convertedColumnIndex] = size.height;
        }
        return size.height;
    }

    @Override
    public int getPreferredWidth(int columnIndex) {
        Dimension size = new Dimension();

        tableHeader.putClientProperty(decode(-19259, -28814), new Object[]{false, false});
        try {
            TableColumn aColumn = tableHeader.getColumnModel().getColumn(columnIndex);
            if (headerLabels == null || aColumn.getModelIndex() >= headerLabels.length) {
                rebuildHeaderLabels();
            }

            if (headerLabels == null || aColumn.getModelIndex() >= headerLabels.length) {
                return aColumn.getPreferredWidth();
            }
            else {
                final Component rendererComponent;
                int row = 0;
                if (tableHeader instanceof NestedTableHeader) {
                    row = ((NestedTableHeader) tableHeader).getRowCount() - 1;
                }
                rendererComponent = getColumnRenderer(aColumn).getTableCellRendererComponent(tableHeader.getTable(), aColumn.getHeaderValue(), false, false, row, columnIndex);

                customizeRenderer(rendererComponent, row, columnIndex, new Rectangle());

                StyledLabel styledLabel = headerLabels[aColumn.getModelIndex()];
                if (styledLabel != null) {
                    if (!(rendererComponent instanceof JLabel)) {
                        size = rendererComponent.getPreferredSize();
                    }
                    else {
                        size = styledLabel.getPreferredSize();
                        Border border = ((JComponent) rendererComponent).getBorder();
                        Insets cellBorderInsets;
                        if (border == null) {
                            cellBorderInsets = UIManager.getInsets(decode(-19235, -11613));
                        }
                        else {
                            cellBorderInsets = border.getBorderInsets(rendererComponent);
                        }
                        if (cellBorderInsets != null) {
                            size.width += cellBorderInsets.left + cellBorderInsets.right;
                        }
                    }
                }
                else {
                    size = rendererComponent.getPreferredSize();
                }

                releaseCellComponent(rendererComponent, 0, columnIndex, new Rectangle());
                Rectangle position = new Rectangle(0, 0, size.width, size.height);
                // add the insets the cell decorators take
                if (tableHeader instanceof CellStyleTableHeader) {
                    for (TableHeaderCellDecorator cellDecorator : ((CellStyleTableHeader) tableHeader).getCellDecorators()) {
                        if (cellDecorator instanceof FilterableTableHeaderCellDecorator) {
                            tableHeader.putClientProperty(decode(-19243, -7732), new int[]{columnIndex, columnIndex});
                        }
                        try {
                            Insets decoratorInsets = cellDecorator.getInsets(null, tableHeader, columnIndex, position);
                            if (decoratorInsets != null) {
                                size.width += decoratorInsets.left + decoratorInsets.right;
                            }
                        }
                        finally {
                            tableHeader.putClientProperty(decode(-19236, -4921), null);
                        }
                    }
                }
            }
        }
        finally {
            tableHeader.putClientProperty(decode(-19237, -28629), null);
        }
        return size.width;
    }

    /**
     * Decodes the string stored at the given entry of the string table.
     */
    private static String decode(int id, int seed) {
        int index = (id ^ 0xffffb4d4) & 0xffff;
        if (STRING_CACHE[index] == null) {
            char[] chars = STRING_TABLE[index].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0: offset = 70; break;
                case 1: offset = 14; break;
                case 2: offset = 254; break;
                case 3: offset = 69; break;
                case 4: offset = 206; break;
                case 5: offset = 38; break;
                case 6: offset = 106; break;
                case 7: offset = 151; break;
                case 8: offset = 248; break;
                case 9: offset = 48; break;
                case 10: offset = 127; break;
                case 11: offset = 255; break;
                case 12: offset = 53; break;
                case 13: offset = 134; break;
                case 14: offset = 17; break;
                case 15: offset = 205; break;
                case 16: offset = 102; break;
                case 17: offset = 110; break;
                case 18: offset = 121; break;
                case 19: offset = 173; break;
                case 20: offset = 233; break;
                case 21: offset = 58; break;
                case 22: offset = 217; break;
                case 23: offset = 196; break;
                case 24: offset = 120; break;
                case 25: offset = 186; break;
                case 26: offset = 67; break;
                case 27: offset = 215; break;
                case 28: offset = 241; break;
                case 29: offset = 11; break;
                case 30: offset = 122; break;
                case 31: offset = 203; break;
                case 32: offset = 42; break;
                case 33: offset = 61; break;
                case 34: offset = 77; break;
                case 35: offset = 207; break;
                case 36: offset = 76; break;
                case 37: offset = 135; break;
                case 38: offset = 16; break;
                case 39: offset = 150; break;
                case 40: offset = 202; break;
                case 41: offset = 209; break;
                case 42: offset = 23; break;
                case 43: offset = 39; break;
                case 44: offset = 119; break;
                case 45: offset = 236; break;
                case 46: offset = 166; break;
                case 47: offset = 223; break;
                case 48: offset = 204; break;
                case 49: offset = 160; break;
                case 50: offset = 174; break;
                case 51: offset = 227; break;
                case 52: offset = 54; break;
                case 53: offset = 37; break;
                case 54: offset = 96; break;
                case 55: offset = 100; break;
                case 56: offset = 41; break;
                case 57: offset = 180; break;
                case 58: offset = 136; break;
                case 59: offset = 22; break;
                case 60: offset = 199; break;
                case 61: offset = 157; break;
                case 62: offset = 81; break;
                case 63: offset = 234; break;
                case 64: offset = 222; break;
                case 65: offset = 132; break;
                case 66: offset = 131; break;
                case 67: offset = 141; break;
                case 68: offset = 197; break;
                case 69: offset = 112; break;
                case 70: offset = 88; break;
                case 71: offset = 146; break;
                case 72: offset = 26; break;
                case 73: offset = 231; break;
                case 74: offset = 97; break;
                case 75: offset = 64; break;
                case 76: offset = 240; break;
                case 77: offset = 113; break;
                case 78: offset = 83; break;
                case 79: offset = 208; break;
                case 80: offset = 104; break;
                case 81: offset = 9; break;
                case 82: offset = 192; break;
                case 83: offset = 89; break;
                case 84: offset = 152; break;
                case 85: offset = 31; break;
                case 86: offset = 198; break;
                case 87: offset = 8; break;
                case 88: offset = 250; break;
                case 89: offset = 191; break;
                case 90: offset = 235; break;
                case 91: offset = 156; break;
                case 92: offset = 0; break;
                case 93: offset = 2; break;
                case 94: offset = 25; break;
                case 95: offset = 211; break;
                case 96: offset = 36; break;
                case 97: offset = 247; break;
                case 98: offset = 57; break;
                case 99: offset = 63; break;
                case 100: offset = 147; break;
                case 101: offset = 243; break;
                case 102: offset = 138; break;
                case 103: offset = 78; break;
                case 104: offset = 49; break;
                case 105: offset = 74; break;
                case 106: offset = 245; break;
                case 107: offset = 249; break;
                case 108: offset = 253; break;
                case 109: offset = 176; break;
                case 110: offset = 13; break;
                case 111: offset = 252; break;
                case 112: offset = 75; break;
                case 113: offset = 10; break;
                case 114: offset = 94; break;
                case 115: offset = 56; break;
                case 116: offset = 220; break;
                case 117: offset = 182; break;
                case 118: offset = 149; break;
                case 119: offset = 125; break;
                case 120: offset = 92; break;
                case 121: offset = 35; break;
                case 122: offset = 167; break;
                case 123: offset = 168; break;
                case 124: offset = 20; break;
                case 125: offset = 79; break;
                case 126: offset = 68; break;
                case 127: offset = 137; break;
                case 128: offset = 45; break;
                case 129: offset = 85; break;
                case 130: offset = 19; break;
                case 131: offset = 158; break;
                case 132: offset = 98; break;
                case 133: offset = 28; break;
                case 134: offset = 18; break;
                case 135: offset = 59; break;
                case 136: offset = 123; break;
                case 137: offset = 169; break;
                case 138: offset = 213; break;
                case 139: offset = 177; break;
                case 140: offset = 218; break;
                case 141: offset = 145; break;
                case 142: offset = 153; break;
                case 143: offset = 154; break;
                case 144: offset = 232; break;
                case 145: offset = 114; break;
                case 146: offset = 221; break;
                case 147: offset = 44; break;
                case 148: offset = 27; break;
                case 149: offset = 201; break;
                case 150: offset = 143; break;
                case 151: offset = 82; break;
                case 152: offset = 73; break;
                case 153: offset = 242; break;
                case 154: offset = 93; break;
                case 155: offset = 170; break;
                case 156: offset = 133; break;
                case 157: offset = 40; break;
                case 158: offset = 80; break;
                case 159: offset = 238; break;
                case 160: offset = 117; break;
                case 161: offset = 164; break;
                case 162: offset = 1; break;
                case 163: offset = 124; break;
                case 164: offset = 193; break;
                case 165: offset = 185; break;
                case 166: offset = 5; break;
                case 167: offset = 128; break;
                case 168: offset = 142; break;
                case 169: offset = 155; break;
                case 170: offset = 72; break;
                case 171: offset = 65; break;
                case 172: offset = 165; break;
                case 173: offset = 251; break;
                case 174: offset = 90; break;
                case 175: offset = 195; break;
                case 176: offset = 224; break;
                case 177: offset = 194; break;
                case 178: offset = 246; break;
                case 179: offset = 33; break;
                case 180: offset = 86; break;
                case 181: offset = 126; break;
                case 182: offset = 43; break;
                case 183: offset = 111; break;
                case 184: offset = 237; break;
                case 185: offset = 24; break;
                case 186: offset = 230; break;
                case 187: offset = 144; break;
                case 188: offset = 87; break;
                case 189: offset = 6; break;
                case 190: offset = 159; break;
                case 191: offset = 4; break;
                case 192: offset = 139; break;
                case 193: offset = 184; break;
                case 194: offset = 163; break;
                case 195: offset = 107; break;
                case 196: offset = 46; break;
                case 197: offset = 30; break;
                case 198: offset = 50; break;
                case 199: offset = 140; break;
                case 200: offset = 225; break;
                case 201: offset = 52; break;
                case 202: offset = 226; break;
                case 203: offset = 62; break;
                case 204: offset = 210; break;
                case 205: offset = 244; break;
                case 206: offset = 47; break;
                case 207: offset = 188; break;
                case 208: offset = 130; break;
                case 209: offset = 15; break;
                case 210: offset = 161; break;
                case 211: offset = 60; break;
                case 212: offset = 178; break;
                case 213: offset = 189; break;
                case 214: offset = 84; break;
                case 215: offset = 109; break;
                case 216: offset = 12; break;
                case 217: offset = 66; break;
                case 218: offset = 115; break;
                case 219: offset = 212; break;
                case 220: offset = 116; break;
                case 221: offset = 239; break;
                case 222: offset = 181; break;
                case 223: offset = 91; break;
                case 224: offset = 55; break;
                case 225: offset = 99; break;
                case 226: offset = 3; break;
                case 227: offset = 183; break;
                case 228: offset = 32; break;
                case 229: offset = 228; break;
                case 230: offset = 105; break;
                case 231: offset = 129; break;
                case 232: offset = 118; break;
                case 233: offset = 214; break;
                case 234: offset = 71; break;
                case 235: offset = 29; break;
                case 236: offset = 179; break;
                case 237: offset = 148; break;
                case 238: offset = 108; break;
                case 239: offset = 229; break;
                case 240: offset = 51; break;
                case 241: offset = 216; break;
                case 242: offset = 175; break;
                case 243: offset = 101; break;
                case 244: offset = 171; break;
                case 245: offset = 219; break;
                case 246: offset = 34; break;
                case 247: offset = 172; break;
                case 248: offset = 7; break;
                case 249: offset = 95; break;
                case 250: offset = 21; break;
                case 251: offset = 162; break;
                case 252: offset = 190; break;
                case 253: offset = 187; break;
                case 254: offset = 200; break;
                default: offset = 103; break;
            }
            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            STRING_CACHE[index] = new String(chars).intern();
        }
        return STRING_CACHE[index];
    }
}
