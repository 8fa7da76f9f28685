/*
 * List editor for an EditorStyleSpinner that copies the model value into its text field on
 * changes, except while the owning cell editor's style is 2.
 */
package com.jidesoft.grid;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

class EditorStyleListSpinnerEditor extends JSpinner.ListEditor {

    private final EditorStyleSpinner owner;

    EditorStyleListSpinnerEditor(EditorStyleSpinner owner, JSpinner spinner) {
        super(spinner);
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        if (this.owner.editor.getEditorStyle() != 2) {
            super.stateChanged(e);
        }
    }
}
