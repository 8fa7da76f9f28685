package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

import javax.swing.JCheckBox;

/**
 * Handler for a recursive component walk that sets each check box it finds to the sort-by text.
 * The item listener uses it on the new first row after the old first row is removed.
 */
class TableSortItemEditor$2$1 implements JideSwingUtilities.Handler {
    final TableSortItemEditor$2 outer;

    TableSortItemEditor$2$1(TableSortItemEditor$2 outer) {
        this.outer = outer;
    }

    @Override
    public boolean condition(Component comp) {
        return comp instanceof JCheckBox;
    }

    @Override
    public void action(Component comp) {
        ((JCheckBox) comp).setText(outer.resourceBundle.getString("SortItemEditor.sortBy"));
    }

    /**
     * Nothing needs doing after the walk.
     */
    @Override
    public void postAction(Component comp) {

    }
}
