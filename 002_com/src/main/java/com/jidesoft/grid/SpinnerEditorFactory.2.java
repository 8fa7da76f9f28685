package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Returns a new SpinnerCellEditor2 on every call, so editors are never shared.
 */
final class SpinnerEditorFactory implements EditorFactory {
        public CellEditor createEditor() {
            return new SpinnerCellEditor2();
        }
    }
