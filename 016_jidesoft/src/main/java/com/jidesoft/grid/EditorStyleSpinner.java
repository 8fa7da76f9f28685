/*
 * Spinner that keeps a link to its SpinnerCellEditor and picks one of four matching editors by
 * model type. Each of those editors reads the cell editor's style before it follows model changes.
 */
package com.jidesoft.grid;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

class EditorStyleSpinner extends JSpinner {

    final SpinnerCellEditor editor;

    EditorStyleSpinner(SpinnerCellEditor editor, SpinnerModel model) {
        super(model);
        // JSpinner's constructor already calls createEditor before this assignment, so the editors
        // built there must not read the editor field while they are being constructed.
        this.editor = editor;
    }

    protected JComponent createEditor(SpinnerModel model) {
        if (model instanceof SpinnerDateModel) {
            return new EditorStyleDateSpinnerEditor(this, this);
        }
        else if (model instanceof SpinnerListModel) {
            return new EditorStyleListSpinnerEditor(this, this);
        }
        else if (model instanceof SpinnerNumberModel) {
            return new EditorStyleNumberSpinnerEditor(this, this);
        }
        else {
            // A model that is not a date, list or number model gets the plain text editor.
            return new EditorStyleDefaultSpinnerEditor(this, this);
        }
    }
}
