/*
 * EditorFactory that returns a new FloatColumnType for each createEditor call.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class FloatEditorFactory implements EditorFactory {
        public CellEditor createEditor() {
            return new FloatColumnType();
        }
    }
