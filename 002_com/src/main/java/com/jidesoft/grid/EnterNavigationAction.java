package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;

/**
 * An action that processes the Enter key in the first column. When there is a companion table, the
 * first column is selected and Enter is pressed, the selection moves to the last column of the companion table.
 */
class EnterNavigationAction extends AbstractAction {
    /**
     * Fallback action, run whenever this action neither moves the selection nor forwards the key.
     */
    private final Action delegate;
    private String actionKey;
    JTable table;
    private JTable companionTable;
    private boolean wrap;

    /**
     * Construct an EnterNavigationAction.
     *
     * @param action         the action to call when the Enter key is not handled here.
     * @param actionKey      the action key
     * @param table          the JTable on which the Enter is pressed
     * @param companionTable the associated JTable of main table
     * @param wrap           whether the row in the companion table is taken from the helper instead of the selection.
     */
    EnterNavigationAction(Action action, String actionKey, JTable table, JTable companionTable, boolean wrap) {
        delegate = action;
        this.actionKey = actionKey;
        this.companionTable = companionTable;
        this.table = table;
        this.wrap = wrap;
    }

    /**
     * Checked in order: a multi-selectable tree row goes to the delegate, a companion with columns
     * gets the selection, and a companion with no columns gets its own Enter action.
     */
    public void actionPerformed(ActionEvent e) {
        if (isFirstColumnSelected() && companionTable != null && this.table instanceof TreeTable) {
            int expandableColumn = ((TreeTable) this.table).getExpandableColumn();
            // A multi-selectable row keeps Enter for the delegate only when there is no expandable
            // column (-1) or it is shown at view column 0.
            if (expandableColumn == -1 || this.table.convertColumnIndexToView(expandableColumn) == 0) {
                int rowIndex = this.table.getSelectedRow();
                GridRow currentNode = (GridRow) ((TreeTable) this.table).getNodeAtRow(rowIndex);
                if (currentNode instanceof Observer) {
                    boolean selectable = ((Observer) currentNode).isMultiSelectable();
                    if (selectable) {
                        delegate.actionPerformed(e);
                        return;
                    }
                }
            }
        }
        if (isFirstColumnSelected() && companionTable != null && companionTable.getColumnCount() > 0) {
            try {
                boolean cancelled;
                // Both editing stops must succeed. A false result or a CellEditorException leaves
                // focus and selection in this table.
                if (this.table.isEditing()) {
                    cancelled = this.table.getCellEditor().stopCellEditing();
                    if (!cancelled) {
                        return;
                    }
                }
                cancelled = TableSupport.finishEditing(this.table);
                if (!cancelled) {
                    return;
                }
            }
            catch (CellEditorException e1) {
                return;
            }
            companionTable.requestFocus();

            // The companion is synchronized with this table before its selection is changed.
            if (this.table instanceof GridHost && companionTable instanceof GridHost) {
                ((GridHost) companionTable).synchronizeWith((GridHost) this.table);
            }
            // With wrap, the row comes from TableSupport. Otherwise it is the selected row, then
            // the editing row, then 0 when both are -1.
            if (wrap) {
                companionTable.changeSelection(
                        TableSupport.getCompanionRow(this.table, companionTable), companionTable.getColumnCount() - 1,
                        false, false);
            }
            else {
                int row = this.table.getSelectedRow();
                int row1 = row >= 0 ? row : this.table.getEditingRow();
                row1 = row1 >= 0 ? row1 : 0;
                // The target is always the companion's last column, e.g. column 4 of a 5-column
                // companion.
                companionTable.changeSelection(row1, companionTable.getColumnCount() - 1, false, false);
            }
            if (companionTable instanceof GridHost) {
                ((GridHost) companionTable).afterChangeSelection();
            }
            return;
        }
        if (isFirstColumnSelected() && companionTable != null && companionTable.getColumnCount() == 0) { // the companion table has no columns
            // The companion's Enter action under the same key takes over. A chained
            // EnterNavigationAction with no further companion falls back to this delegate.
            final Action action = companionTable.getActionMap().get(actionKey);
            if (action instanceof EnterNavigationAction) {
                if (((EnterNavigationAction) action).companionTable != null) { // try to finish at second table
                    action.actionPerformed(e);
                    return;
                }
                else { // no further companion table. We will stop it here.
                    delegate.actionPerformed(e);
                    return;
                }
            }
            else { // will handle the Enter key at second table
                action.actionPerformed(e);
                return;
            }
        }
        delegate.actionPerformed(e);
    }

    /**
     * The selected column is a view index, so 0 means the leftmost displayed column. When nothing
     * is selected it is -1, which never counts.
     */
    boolean isFirstColumnSelected() {
        return table.getSelectedColumn() == 0;
    }
}
