/*
 * Single-method callback interface whose valueChanged receives a CellEditorInfo.
 */
package com.jidesoft.grid;

public interface CellValueListener {
    void valueChanged(CellEditorInfo editorInfo);
}
