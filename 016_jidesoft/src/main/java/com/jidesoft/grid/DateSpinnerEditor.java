/*
 * Date editor for a ModelEditorSpinner that copies the model value into its text field on each
 * change, except while the owning cell editor's style is 2.
 */
package com.jidesoft.grid;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

class DateSpinnerEditor extends JSpinner.DateEditor {

    final ModelEditorSpinner owner;

    DateSpinnerEditor(ModelEditorSpinner owner, JSpinner spinner) {
        super(spinner);
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        if (owner.editor.getEditorStyle() != 2) {
            super.stateChanged(e);
        }
    }
}
