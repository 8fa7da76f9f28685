package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Provides event handling for left, right arrow keys. On the main column, the right
 * arrow key acts on a row that is not expanded and the left arrow key on a row that
 * is expanded. Otherwise the wrapped action is performed.
 */
public class ExpandCollapseAction extends SpanAction {
    public ExpandCollapseAction(Action action, KeyStroke keyStroke) {
        super(action, keyStroke);
    }

    /**
     * Triggers when the keystroke event fired.
     *
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        // True means the key was handled here. Otherwise the wrapped action runs, as it does for
        // keys other than left and right.
        boolean ret = false;
        GridTable gridTable = ((GridTable) e.getSource());

        switch (keyStroke.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                ret = toggleGroup(gridTable, false);
                break;
            case KeyEvent.VK_RIGHT:
                ret = toggleGroup(gridTable, true);
                break;
        }
        if (!ret) {
            super.actionPerformed(e);
        }
    }

    /**
     * Acts only on a selected row whose selected column equals updateGridColor's result. Right
     * requires an editable, visible, unexpanded row; left requires an expanded one. Without a
     * RowDataModel it returns false.
     */
    private boolean toggleGroup(GridTable gridTable, boolean expand) {
        int row = gridTable.getSelectedRow();
        int column = gridTable.getSelectedColumn();
        if (row != -1) {
            int mainColumn = gridTable.updateGridColor();
            if (column == mainColumn) {
                RowDataModel rowDataModel = (RowDataModel) ModelUtils.findWrappedModel(gridTable.getModel(), RowDataModel.class);
                if (rowDataModel == null) {
                    return false;
                }
                // RowDataModel is queried with the converted row, while isExpanded and the
                // selection calls take the view row.
                int modelRow = ModelUtils.convertRowToType(gridTable.getModel(), row, RowDataModel.class);
                if (expand) {
                    if (rowDataModel.isRowEditable(modelRow)
                            && rowDataModel.isRowVisible(modelRow)
                            && !gridTable.isExpanded(row)) {
                        gridTable.selectRow(row);
                        return true;
                    }
                }
                else if (gridTable.isExpanded(row)) {
                    gridTable.deselectRow(row);
                    return true;
                }
            }
        }
        return false;
    }

}
