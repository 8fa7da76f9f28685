/*
 * Number editor for an EditorStyleSpinner that copies the model value into its text field on
 * changes, except while the owning cell editor's style is 2.
 */
package com.jidesoft.grid;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

class EditorStyleNumberSpinnerEditor extends JSpinner.NumberEditor {

    private final EditorStyleSpinner owner;

    EditorStyleNumberSpinnerEditor(EditorStyleSpinner owner, JSpinner spinner) {
        super(spinner);
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        if (this.owner.editor.getEditorStyle() != 2) {
            super.stateChanged(e);
        }
    }
}
