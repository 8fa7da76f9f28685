package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.SystemInfo;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;

/**
 * Mouse listener for a table header that toggles the sort order of the clicked column.<br> You can
 * subclass this class and override the toggleColumnSort method to change that behavior.
 */
public class SortableTableHeaderMouseListener extends MouseInputAdapter
{

    /**
     * We want to ignore all the event when the beginning of dragging.
     */
    private boolean columnResizing;

    private static final String scrollPaneKey = decode("");

    /**
     * Decodes a string stored in scrambled form.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (39 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (e.isConsumed() || !SwingUtilities.isLeftMouseButton(e) || SystemInfo.isMacOSX()
                && e.isControlDown()) {
            return;
        }
        if (e.getSource() instanceof JTableHeader) {
            JTableHeader header = (JTableHeader) e.getSource();
            if (!header.getTable().isEnabled()) {
                return;
            }
            if (header instanceof AutoFilterTableHeader
                    && ((AutoFilterTableHeader) header).isAutoFilterEnabled()
                    && ((AutoFilterTableHeader) header).isRolloverEnabled()) {
                return;
            }
            JTable table = header.getTable();
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            Object scrollPane = table.getClientProperty(scrollPaneKey);
            if (scrollPane instanceof TableScrollPane) {
                JTable editingTable = ((TableScrollPane) scrollPane).getEditingTable();
                if (editingTable != null) {
                    editingTable.getCellEditor().stopCellEditing();
                }
            }
            columnResizing = header.getResizingColumn() != null;
        }
    }

    /**
     * Toggles the sort order of the clicked column.
     *
     * @param e the MouseEvent happened on the SortableTableHeader
     */
    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (e.isConsumed()) {
            return;
        }
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        if (e.isShiftDown()) {
            return;
        }
        if (e.isAltDown()) {
            return;
        }
        if (SystemInfo.isMacOSX() && e.isControlDown()) {
            return;
        }
        if (e.getSource() instanceof JTableHeader) {
            if (((JTableHeader) e.getSource()).getCursor() == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)) {
                return;
            }
        }
        else {
            return;
        }
        JTableHeader header = (JTableHeader) e.getSource();
        JTable table = header.getTable();
        int column = header.columnAtPoint(e.getPoint());
        if (column < 0) {
            return;
        }
        if (column >= table.getColumnCount()) {
            return;
        }
        column = table.convertColumnIndexToModel(column);
        if (!table.isEnabled()) {
            return;
        }
        if (header instanceof AutoFilterTableHeader && !((AutoFilterTableHeader) header).isUseNativeHeaderRenderer()) {
            if (((AutoFilterTableHeader) header).isAutoFilterEnabled()
                    && ((AutoFilterTableHeader) header).isRolloverEnabled()) {
                return;
            }
        }
        if (header instanceof NestedTableHeader) {
            if (!((NestedTableHeader) header).isMouseOnOriginalTableHeader(e.getPoint())) {
                return;
            }
        }
        if (!(table instanceof SortableTable)) {
            return;
        }

        ISortableTableModel model = ((SortableTable) table).getSortableTableModel();
        if (!((SortableTable) table).isSortable() || columnResizing) {
            return;
        }
        if (!((SortableTable) table).isSortingEnabled()) {
            return;
        }
        boolean multiColumnSort = JideSwingUtilities.isMenuShortcutKeyDown(e);
        toggleColumnSort(table, model, column, multiColumnSort);
    }

    /**
     * It will toggle the sort order of this column specified by columnIndex.
     * <p/>
     * We provide this method so that you can easily override it. It toggles the sort order and then,
     * unless the table is a SortableTable that doesn't ensure the selected row is visible on toggling
     * sort, scrolls the row selection into view.
     * <p/>
     * If you only like to select the row in the column if it is a single column sort, you can do
     * something like below. <pre><code>
     * model.toggleSortOrder(column, multiColumnSort);
     * if (table instanceof SortableTable &&
     *     ((SortableTable) table).isEnsureSelectedRowVisibleOnTogglingSort() &&
     *     !multiColumnSort) { TableUtils.ensureRowSelectionVisible(table); } </code></pre>
     *
     * @param table           JTable object.
     * @param model           your sortable table model.
     * @param column          the column index in model index (you can get it by calling
     *                        <code>table.convertColumnIndexToModel(column)</code>)
     * @param multiColumnSort true if the menu shortcut key is down at the same time.
     */
    protected void toggleColumnSort(JTable table, ISortableTableModel model, int column,
                                    boolean multiColumnSort)
    {
        model.toggleSortOrder(column, multiColumnSort);
        if (table instanceof SortableTable && !((SortableTable) table).isEnsureSelectedRowVisibleOnTogglingSort()) {
            return;
        }
        TableUtils.ensureRowSelectionVisible(table);
    }
}
