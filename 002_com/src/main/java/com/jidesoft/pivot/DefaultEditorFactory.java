/*
 * Editor factory that ignores the stored PivotComponent and returns a new, unconfigured
 * ObjectComboBox on every createEditor call.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.EditorFactory;
import com.jidesoft.grid.ObjectComboBox;

import javax.swing.CellEditor;

class DefaultEditorFactory implements EditorFactory {

    final PivotComponent model;

    DefaultEditorFactory(PivotComponent model) {
        this.model = model;
    }

    public CellEditor createEditor() {
        return new ObjectComboBox();
    }
}
