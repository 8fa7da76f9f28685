/*
 * Another EditorFactory building a fresh ShortType per createEditor call.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class ShortEditorFactoryAlt implements EditorFactory {
        public CellEditor createEditor() {
            return new ShortType();
        }
    }
