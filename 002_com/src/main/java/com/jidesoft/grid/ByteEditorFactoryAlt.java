/*
 * Second EditorFactory that likewise builds a fresh ByteColumnType per createEditor call.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class ByteEditorFactoryAlt implements EditorFactory {
        public CellEditor createEditor() {
            return new ByteColumnType();
        }
    }
