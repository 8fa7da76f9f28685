package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Drops a sort row from the editor when the user clears its check box.
 */
class TableSortItemEditor$2 implements ItemListener {
    final SortItemEditor sortItemEditor;
    final ResourceBundle resourceBundle;
    final JPanel panel;
    final TableSortItemEditor editor;

    TableSortItemEditor$2(TableSortItemEditor editor, SortItemEditor sortItemEditor, ResourceBundle resourceBundle, JPanel panel) {
        this.editor = editor;
        this.sortItemEditor = sortItemEditor;
        this.resourceBundle = resourceBundle;
        this.panel = panel;
    }

    /**
     * Invoked when an item has been selected or deselected by the user. The code written for this method performs the operations that need to occur when an item is selected (or deselected).
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only deselection acts here; selecting the check box does nothing.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            // Removed from the list before relabeling, so index 0 is already the row that becomes
            // first.
            editor.sortItemEditors.remove(sortItemEditor);
            if (editor.sortItemEditors.size() > 0) {
                // If no rows remain, nothing is relabeled.
                JideSwingUtilities.setRecursively(((SortItemEditor) editor.sortItemEditors.get(0)).getParent(),
                        new TableSortItemEditor$2$1(this));
            }
            editor.remove(panel);
            // Revalidate so the layout closes the gap left by the removed panel.
            editor.revalidate();
        }
    }
}
