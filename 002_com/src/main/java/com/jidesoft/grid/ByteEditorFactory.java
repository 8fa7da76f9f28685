/*
 * Factory whose createEditor returns a new ByteColumnType on every call.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class ByteEditorFactory implements EditorFactory {
        public CellEditor createEditor() {
            return new ByteColumnType();
        }
    }
