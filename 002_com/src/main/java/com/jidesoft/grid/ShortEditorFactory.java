/*
 * EditorFactory that returns a new ShortType for each createEditor call.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class ShortEditorFactory implements EditorFactory {
        public CellEditor createEditor() {
            return new ShortType();
        }
    }
