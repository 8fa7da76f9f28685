// Stand-in for com.jidesoft.combobox.EditorComboBox of 002's shrunk JIDE copy: the combo box base
// (AbstractEditorComboBox) its colour, table and string boxes extend; the popup type is given at
// construction and the editor is made when the box is first laid out.
package com.jidesoft.combobox;

public abstract class EditorComboBox extends AbstractEditorComboBox {
    protected EditorComboBox(int popupType) {
        super(popupType);
    }
}
