/*
 * Spinner that SpinnerCellEditor creates by default: it keeps a link to the cell editor and builds
 * one of four editors by model type. Those editors check the cell editor's style on every change.
 */
package com.jidesoft.grid;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

class ModelEditorSpinner extends JSpinner {

    final SpinnerCellEditor editor;

    ModelEditorSpinner(SpinnerCellEditor editor, SpinnerModel model) {
        super(model);
        // Assigned after super(model), which has already called createEditor, so editors must not
        // read this field in their constructors.
        this.editor = editor;
    }

    protected JComponent createEditor(SpinnerModel model) {
        if (model instanceof SpinnerDateModel) {
            return new DateSpinnerEditor(this, this);
        }
        else if (model instanceof SpinnerListModel) {
            return new ListSpinnerEditor(this, this);
        }
        else if (model instanceof SpinnerNumberModel) {
            return new NumberSpinnerEditor(this, this);
        }
        else {
            return new DefaultSpinnerEditor(this, this);
        }
    }
}
