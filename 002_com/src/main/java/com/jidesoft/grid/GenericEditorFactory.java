/*
 * EditorFactory that returns a new GenericCellEditor for each createEditor call.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class GenericEditorFactory implements EditorFactory {
        public CellEditor createEditor() {
            return new GenericCellEditor();
        }
    }
