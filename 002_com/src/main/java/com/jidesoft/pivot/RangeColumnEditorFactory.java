/*
 * Supplies cell editors for the range column: each call wraps the component's rangeColumnModel in
 * a new SortableModelAdapter.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.EditorFactory;
import com.jidesoft.grid.SortableModelAdapter;

import javax.swing.CellEditor;

class RangeColumnEditorFactory implements EditorFactory {

    final PivotComponent model;

    RangeColumnEditorFactory(PivotComponent model) {
        this.model = model;
    }

    public CellEditor createEditor() {
        return new SortableModelAdapter(this.model.rangeColumnModel);
    }
}
