/*
 * EditorFactory that returns a new DoubleEditor for every createEditor call.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class DoubleEditorFactory implements EditorFactory {
        public CellEditor createEditor() {
            return new DoubleEditor();
        }
    }
