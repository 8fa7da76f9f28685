/*
 * Another EditorFactory producing a new DoubleEditor per createEditor call.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class DoubleEditorFactoryAlt implements EditorFactory {
        public CellEditor createEditor() {
            return new DoubleEditor();
        }
    }
