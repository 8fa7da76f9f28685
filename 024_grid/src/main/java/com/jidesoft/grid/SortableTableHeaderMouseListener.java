/*
 * Turns left clicks on a table header into sort actions. A press first ends any cell editing and
 * records whether a column resize is starting, and the later click toggles the sort of the clicked
 * model column. A click on a column that the group header lists as a group column flips that
 * group's order and regroups the model, putting back the table and sortable preferences read
 * before regrouping. Otherwise the click reaches the sortable table model only if the table is a
 * sortable, sorting-enabled SortableTable and the press did not start a resize. The columnResizing
 * flag links the two handlers, so a press must be handled before its click.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.SystemInfo;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class SortableTableHeaderMouseListener extends MouseInputAdapter {
    /**
     * Set by each handled press from whether the header has a resizing column and read by the next
     * click to skip sorting; a press that is filtered out leaves the previous value in place.
     */
    private boolean columnResizing;

    public SortableTableHeaderMouseListener() {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // Only unconsumed left presses coming from a header are handled; on macOS a press with
        // Control held is skipped.
        if(!e.isConsumed() && SwingUtilities.isLeftMouseButton(e) && (!SystemInfo.isMacOSX() || !e.isControlDown())
                && (e.getSource() instanceof JTableHeader)) {

            final JTableHeader originalHeader = (JTableHeader) e.getSource();
            if (!originalHeader.getTable().isEnabled()) {
                return; // we do nothing when the table is disabled
            }
            // With auto-filter and rollover both on, the press is left alone and editing is not
            // stopped.
            if (originalHeader instanceof AutoFilterTableHeader && ((AutoFilterTableHeader) originalHeader).isAutoFilterEnabled() && ((AutoFilterTableHeader) originalHeader).isRolloverEnabled()) {
                return;
            }
            // stop editing on the table and, if it is inside a TableScrollPane, on the table being edited there
            final JTable table = originalHeader.getTable();
            // Any editor is stopped on the press, before a click can sort.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            // The client property links a table to its TableScrollPane, whose editing table may be
            // a different table from this one, so its editor is stopped as well.
            Object tableScrollPane = table.getClientProperty("TableScrollPane.Parent");
            if (tableScrollPane instanceof TableScrollPane) {
                final JTable editingTable = ((TableScrollPane) tableScrollPane).getEditingTable();
                if (editingTable != null) {
                    editingTable.getCellEditor().stopCellEditing();
                }
            }
            // A press on a column border gives the header a resizing column, so a true value here
            // makes the coming click return before sorting.
            columnResizing = originalHeader.getResizingColumn() != null;
        }
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Shift and Alt clicks pass mousePressed but are excluded here, so they stop editing yet
        // never sort.
        if(!e.isConsumed() && SwingUtilities.isLeftMouseButton(e) && !e.isShiftDown() && !e.isAltDown()
                && (!SystemInfo.isMacOSX() || !e.isControlDown()) && (e.getSource() instanceof JTableHeader)) {

            final Cursor cursor = ((JTableHeader) e.getSource()).getCursor();
            // Compared by identity with the shared predefined cursor instance.
            if (cursor == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)) {
                return; // resizing. no sorting should be triggered, you can't have both at same time.
            }

            final JTableHeader header = (JTableHeader)e.getSource();
            final JTable table = header.getTable();

            final int column = header.columnAtPoint(e.getPoint());

            // columnAtPoint gives -1 when the point lies outside every column.
            if (column < 0) {
                return;
            }
            if (column >= table.getColumnCount()) {
                return;
            }

            // Columns may be reordered, so the view index is mapped to the model; if model column
            // 2 was dragged to view position 0, a click at 0 yields 2.
            int actualColumn = table.convertColumnIndexToModel(column);

            if (!table.isEnabled()) {
                return; // we do nothing when the table is disabled
            }

            // && binds tighter than ||, so this returns either for an auto-filter header without
            // the native renderer and with filter and rollover on, or for a nested header when the
            // point is off the original header row.
            if (header instanceof AutoFilterTableHeader && !((AutoFilterTableHeader)header).isUseNativeHeaderRenderer() && ((AutoFilterTableHeader)header).isAutoFilterEnabled() && ((AutoFilterTableHeader)header).isRolloverEnabled() ||
                    header instanceof NestedTableHeader && !((NestedTableHeader) header).isMouseOnOriginalTableHeader(e.getPoint()))
            {
                return;
            }

            TableModel actualModel = TableModelWrapperUtils.getActualTableModel(table.getModel(), DefaultGroupTableModel.class);
            if (actualModel instanceof DefaultGroupTableModel && ((DefaultGroupTableModel) actualModel).isDisplayGroupColumns()) {
                // With group columns displayed, the index is mapped through the group model to the
                // column of the model beneath it.
                actualColumn = ((DefaultGroupTableModel) actualModel).getActualColumnAt(actualColumn);
            }
            if (header instanceof GroupTableHeader) {
                GroupModelProvider groupModel = ((GroupTableHeader) header).getGroupModelProvider();
                if (groupModel instanceof DefaultGroupTableModel) {
                    // Maps the column into the group model's underlying model so it can be
                    // compared with the stored group column indices.
                    int modelIndex = TableModelWrapperUtils.getActualColumnAt(table.getModel(), actualColumn, ((DefaultGroupTableModel) groupModel).getActualModel());
                    int groupColumnCount = groupModel.getGroupColumnCount();
                    int[] groupColumns = new int[groupColumnCount];
                    int[] groupOrders = new int[groupColumnCount];
                    boolean found = false;
                    // Every group column and order is copied so they can be set back whole; only
                    // the matching entry gets a new order.
                    for (int i = 0; i < groupColumnCount; i++) {
                        groupColumns[i] = groupModel.getGroupColumnAt(i);
                        groupOrders[i] = groupModel.getGroupColumnOrder(i);
                        if (groupColumns[i] == modelIndex) {
                            found = true;
                            int order = ((GroupTableHeader) header).toggleSortOrder(groupOrders[i]);
                            if (order != groupOrders[i]) {
                                groupOrders[i] = order;
                            }
                            else {
                                // If toggling yields the same order, the click ends here and no
                                // plain sort happens either.
                                return;
                            }
                        }
                    }
                    if (found) {
                        // Preferences are read before regrouping and written back after it, so
                        // regrouping does not alter the stored table and sort settings.
                        String oldPreference = getTablePreference(table);
                        String oldSortablePreference = getSortablePreference(table);
                        // Groups are cleared, set again with the new orders, and groupAndRefresh
                        // rebuilds the rows.
                        groupModel.setGroupColumns(null, null);
                        groupModel.setGroupColumns(groupColumns, groupOrders);
                        groupModel.groupAndRefresh();
                        setTablePreference(table, oldPreference);
                        setSortablePreference(table, oldSortablePreference);
                        // A handled group column never reaches the sortable model toggle below.
                        return;
                    }
                }
            }
            if (!(table instanceof SortableTable)) {
                return;
            }

            final ISortableTableModel sortableTableModel = ((SortableTable) table).getSortableTableModel();
            if (!((SortableTable) table).isSortable()) {
                return;
            }
            if (columnResizing) { // columnResizing = true means resizing is going to happen.
                return;
            }
            if (!((SortableTable) table).isSortingEnabled()) {
                return;
            }

            // With the menu shortcut key held, the column is added to the existing sort columns
            // instead of replacing them.
            boolean addToExistingSort = JideSwingUtilities.isMenuShortcutKeyDown(e);
            toggleSortOrder(table, sortableTableModel, actualColumn, addToExistingSort);
        }
    }

    private String getTablePreference(JTable table) {
        TableScrollPane tableScrollPane = (TableScrollPane) table.getClientProperty("TableScrollPane.Parent");
        if (tableScrollPane == null) {
            // With no TableScrollPane parent, the preference is read from the table; otherwise
            // from the pane.
            return TableUtils.getTablePreferenceByName(table);
        }
        else {
            return TableUtils.getTablePreferenceByName(tableScrollPane);
        }
    }

    private void setTablePreference(JTable table, String preference) {
        TableScrollPane tableScrollPane = (TableScrollPane) table.getClientProperty("TableScrollPane.Parent");
        if (tableScrollPane == null) {
            TableUtils.setTablePreferenceByName(table, preference);
        }
        else {
            TableUtils.setTablePreferenceByName(tableScrollPane, preference, false);
        }
    }

    private String getSortablePreference(JTable table) {
        if (table instanceof SortableTable) {
            return TableUtils.getSortableTablePreference((SortableTable) table, true);
        }
        // A plain JTable has no sortable preference; setSortablePreference ignores null, so
        // nothing is written back for it.
        return null;
    }

    private void setSortablePreference(JTable table, String preference) {
        if (table instanceof SortableTable) {
            if (preference != null) {
                TableUtils.setSortableTablePreference((SortableTable) table, preference, true);
            }
        }
    }

    /**
     * Toggles the sort order of the column in the sortable table model and then makes sure the selected rows stay
     * visible, unless the table is a SortableTable that turned that off.
     *
     * @param table                    The table which shows the sortable table model.
     * @param sortableTableModel       The sortable table model.
     * @param column                   The column you want to toggle.
     * @param addToExistingSortColumns If true, this column will be added to the existing sort columns.
     */
    protected void toggleSortOrder(JTable table, ISortableTableModel sortableTableModel, int column, boolean addToExistingSortColumns) {
        // The model does the sort; the table is only used to decide whether to scroll the
        // selection into view.
        sortableTableModel.toggleSortOrder(column, addToExistingSortColumns);
        if (table instanceof SortableTable && !((SortableTable) table).isEnsureSelectedRowVisibleOnTogglingSort()) {
            return;
        }
        TableUtils.ensureRowSelectionVisible(table);
    }
}
