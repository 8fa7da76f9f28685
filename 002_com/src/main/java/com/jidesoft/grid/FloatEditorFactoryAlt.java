/*
 * Another EditorFactory building a fresh FloatColumnType per createEditor call.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class FloatEditorFactoryAlt implements EditorFactory {
        public CellEditor createEditor() {
            return new FloatColumnType();
        }
    }
