package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

/**
 * Action that adds another sort criterion row to the sort item editor and lays the panel out
 * again.
 */
class TableSortItemEditor$1 extends AbstractAction {
    final ResourceBundle resourceBundle;
    final TableSortItemEditor editor;

    TableSortItemEditor$1(TableSortItemEditor editor, String name, ResourceBundle resourceBundle) {
        this.editor = editor;
        this.resourceBundle = resourceBundle;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The first row gets the sort-by label at container position 0. Later rows get the
        // then-sort-by label and go in at position size minus one, so with two rows the new one is
        // placed at index 1.
        if (editor.sortItemEditors.size() == 0) {
            editor.add(editor.createSortItemEditor(resourceBundle.getString("SortItemEditor.sortBy")), 0);
        } else {
            editor.add(editor.createSortItemEditor(resourceBundle.getString("SortItemEditor.thenSortBy")), editor.sortItemEditors.size() - 1);
        }
        // Revalidating makes the layout take up the added component.
        editor.revalidate();
    }
}
