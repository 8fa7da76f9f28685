/*
 * Supplies cell editors for the base column: each createEditor call wraps the pivot component's
 * baseColumnModel in a new SortableModelAdapter.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.EditorFactory;
import com.jidesoft.grid.SortableModelAdapter;

import javax.swing.CellEditor;

class BaseColumnEditorFactory implements EditorFactory {

    final PivotComponent model;

    BaseColumnEditorFactory(PivotComponent model) {

        this.model = model;
    }

    public CellEditor createEditor() {
        return new SortableModelAdapter(model.baseColumnModel);
    }
}
